// Small replacement for Glide's cross-fade animation factory (short name g.a.a_2): fades a loaded image in.
package com.bumptech.glide.g.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class a_2<T extends Drawable> {
    private final int duration;

    /** Fade length in milliseconds. */
    public a_2(int duration) {
        this.duration = duration;
    }

    /** Shows the drawable on the view, cross-fading from what the view shows now. */
    public void a(ImageView view, T drawable) {
        Drawable previous = view.getDrawable();
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, drawable});
        transition.setCrossFadeEnabled(true);
        view.setImageDrawable(transition);
        transition.startTransition(duration);
    }
}
