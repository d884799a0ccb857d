/*
 * Checks that ItemDialog builds one row per option, with list items first, then confirm, then
 * cancel. A row click reaches whatever listener the holder has at the moment of the click. The
 * dialog is shown before any listener exists, and the listener is set only afterwards. So the
 * dialog must read it on each click rather than capture it when building rows.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ItemDialogTest {

    @Test
    public void everyRowHandsItsItemToTheListenerSetAtClickTime() {
        ItemDialog.Options options = new ItemDialog.Options();
        MenuItem share = new MenuItem(1, "Share", null);
        options.holder.items.add(share);
        options.confirm = new MenuItem(2, "OK", null);
        options.cancel = new MenuItem(3, "Cancel", null);
        ItemDialog dialog = new ItemDialog(Robolectric.buildActivity(Activity.class).setup().get(), options);
        dialog.show();
        // The dialog's content frame holds one ViewGroup whose children are the rows: share at 0,
        // confirm at 1, cancel at 2.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cancel", ((TextView) rows.getChildAt(2)).getText().toString());
        // With the listener still null, this click must neither throw nor record anything, so
        // picked stays empty until the listener is set.
        rows.getChildAt(0).performClick(); // no listener: ignored
        final List<MenuItem> picked = new ArrayList<>();
        // Set only after show(), so all three recorded clicks prove the listener is looked up when
        // a row is clicked.
        options.holder.listener = picked::add;
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
        }
        // The order matches the row indexes 0, 1, 2 clicked by the loop.
        assertEquals(Arrays.asList(share, options.confirm, options.cancel), picked);
    }
}
