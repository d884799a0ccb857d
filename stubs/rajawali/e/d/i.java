// Stand-in for the Rajawali 3D engine's video texture (short name i): a texture fed by a MediaPlayer.
// No GL: the SurfaceTexture (a) that would carry the frames is never made, so it stays null.
package rajawali.e.d;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

public class i {
    public SurfaceTexture a;

    /** A texture of the given name fed by the player; without GL, neither is kept. */
    public i(String name, MediaPlayer player) {
    }
}
