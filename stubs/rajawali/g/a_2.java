// Stand-in for the Rajawali 3D engine's plane (short name a_2): a flat object with a material.
// No GL: nothing is drawn or turned.
package rajawali.g;

import rajawali.e.b_2;

public class a_2 {
    public b_2 material;

    /** Would turn the plane half a turn about the Y axis; with nothing drawn, nothing turns. */
    public void e() {
    }

    public void a(b_2 material) {
        this.material = material;
    }
}
