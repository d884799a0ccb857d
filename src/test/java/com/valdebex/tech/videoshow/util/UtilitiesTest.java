/*
 * Robolectric tests of small helpers: FileUtil deleting files and trees, Md5Util, DisplayUtils,
 * rejection of empty or missing input, and the network type read from the shadow
 * ConnectivityManager.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.net.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void utilitiesDoWhatTheirNamesSay() throws Exception {
        File dir = Files.createTempDirectory("tree").toFile();
        new File(dir, "sub/deeper").mkdirs();
        File file = new File(dir, "sub/deeper/a.txt");
        file.createNewFile();
        assertTrue(FileUtil.deleteFile(file.getPath()));
        file.createNewFile();
        // For a directory holding a nested file the call returns false, yet the next line expects
        // the whole tree to be gone.
        assertFalse(FileUtil.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        // MD5 of abc as 32 uppercase hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5Hex("abc"));
        assertEquals(5, DisplayUtils.getDpOfFivePixels(context)); // 5.5 rounds down at density 1
    }

    @Test
    public void emptyMissingOrBadInputs() {
        assertFalse(FileUtil.deleteFile("/nonexistent/x"));
        assertNull(FileUtil.toFile(""));
        assertFalse(FileUtil.fileExists(null));
        // VideoMetadata must throw a RuntimeException for a null, empty or missing path; fail
        // names the path that got through.
        for (String path : new String[]{null, "", "/nonexistent.mp4"}) {
            try {
                new VideoMetadata(path);
                fail(path);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void networkTypePrefersWifiAndUnknownIsMinusOne() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, true));
        cm.setNetworkInfo(TYPE_MOBILE, info(TYPE_MOBILE, true));
        // With Wi-Fi and mobile both connected, Wi-Fi wins and the state is 1.
        assertEquals(1, DeviceInfo.getNetworkState(context));
        cm.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, false)); // Wi-Fi on, but not connected
        // With only mobile connected, the type is 0.
        assertEquals(0, NetworkUtils.getNetworkType(context));
        cm.setNetworkInfo(TYPE_MOBILE, null);
        // With no connected network at all, the type is -1.
        assertEquals(-1, NetworkUtils.getNetworkType(context));
    }

    /**
     * Builds a NetworkInfo whose detailed and plain states agree; it is always marked available,
     * so only the connected flag differs.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
