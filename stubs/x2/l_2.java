// Stand-in for the consent SDK's form page: a is its base URL, b its HTML.
package x2;

public final class l_2 {
    public String a;
    public String b;
}
