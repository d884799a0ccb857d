// Stand-in for the Rajawali 3D engine's plane (short name a_2): a flat object with a material and a
// rotation about the Y axis. No GL: nothing is drawn.
package rajawali.g;

import rajawali.e.b_2;

public class a_2 {
    public b_2 material;
    public float rotY;

    /** Turns the plane half a turn about the Y axis, so its front faces the camera. */
    public void e() {
        rotY = (rotY + 180.0F) % 360.0F;
    }

    public void a(b_2 material) {
        this.material = material;
    }
}
