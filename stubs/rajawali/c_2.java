// Stand-in for the Rajawali 3D engine's scene (short name c_2). No GL: a scene only holds the
// objects added to it.
package rajawali;

import java.util.ArrayList;
import java.util.List;

import rajawali.g.a_2;

public abstract class c_2 {
    public final List<a_2> children = new ArrayList<a_2>();

    /** Removes every object from the scene. */
    public void h() {
        children.clear();
    }
}
