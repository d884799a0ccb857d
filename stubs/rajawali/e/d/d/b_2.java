// Stand-in for the Rajawali 3D engine's texture error (short name b_2).
package rajawali.e.d.d;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
