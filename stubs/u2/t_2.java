// Stand-in for a Google Mobile Ads SDK flag holder: d is off, so ConsentManager loads through
// u2.j_2.
package u2;

public final class t_2 {
    public static final k_2 d = new k_2(false);
}
