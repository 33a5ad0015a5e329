// Stand-in for the consent SDK's request parameters (a is the one flag MainActivity sets).
package x3;

public final class a_2 {
    public boolean a;

    public a_2() {
    }

    public a_2(a_2 params) {
        this.a = params.a;
    }
}
