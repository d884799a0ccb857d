// Stand-in for the Rajawali 3D engine's texture error (short name b_2), which the app's code catches.
package rajawali.e.d.d;

public class b_2 extends Exception {
}
