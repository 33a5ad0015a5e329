// Stand-in for a Google Mobile Ads SDK flag: c() gives its value.
package u2;

public final class k_2 {
    public final Object value;

    public k_2(Object value) {
        this.value = value;
    }

    public final Object c() {
        return this.value;
    }
}
