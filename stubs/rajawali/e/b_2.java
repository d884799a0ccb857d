// Stand-in for the Rajawali 3D engine's material (short name b_2): its colour influence (d_3) and the
// textures it samples, at most MAX_TEXTURES of them.
package rajawali.e;

import java.util.ArrayList;
import java.util.List;

import rajawali.e.d.i;

public class b_2 {
    /** The texture units every GL ES 2 device has. */
    public static final int MAX_TEXTURES = 8;

    public float d_3 = 1.0F;
    public final List<i> textures = new ArrayList<i>();

    /** Adds a texture; one already on the material is left as it is. */
    public void a(i texture) throws rajawali.e.d.d.b_2 {
        if (textures.contains(texture)) {
            return;
        }
        if (textures.size() == MAX_TEXTURES) {
            throw new rajawali.e.d.d.b_2("Maximum number of textures for this material has been reached: " + MAX_TEXTURES);
        }
        textures.add(texture);
    }

    public void b(i texture) {
        textures.remove(texture);
    }
}
