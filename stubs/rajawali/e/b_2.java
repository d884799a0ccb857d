// Stand-in for the Rajawali 3D engine's material (short name b_2): its colour influence (d_3) and the
// textures it samples.
package rajawali.e;

import java.util.ArrayList;
import java.util.List;

import rajawali.e.d.i;

public class b_2 {
    public float d_3 = 1.0F;
    public final List<i> textures = new ArrayList<i>();

    /** Adds a texture; one already on the material is left as it is. The error the callers catch is not raised here. */
    public void a(i texture) throws rajawali.e.d.d.b_2 {
        if (!textures.contains(texture)) {
            textures.add(texture);
        }
    }

    public void b(i texture) {
        textures.remove(texture);
    }
}
