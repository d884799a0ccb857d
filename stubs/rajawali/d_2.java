// Stand-in for the Rajawali 3D engine's plain scene (short name d_2): a scene with nothing beyond
// what every scene holds.
package rajawali;

public class d_2 extends c_2 {
}
