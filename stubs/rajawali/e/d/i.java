// Stand-in for the Rajawali 3D engine's video texture (short name i): a texture fed by a MediaPlayer.
// No GL: the SurfaceTexture (a) that would carry the frames is never made, so it stays null.
package rajawali.e.d;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

public class i {
    public final String name;
    public final MediaPlayer player;
    public SurfaceTexture a;

    public i(String name, MediaPlayer player) {
        this.name = name;
        this.player = player;
    }
}
