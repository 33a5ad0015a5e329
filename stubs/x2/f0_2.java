// Stand-in for the consent SDK's provider: d() hands out the object it holds.
package x2;

public final class f0_2 {
    public final Object value;

    public f0_2(Object value) {
        this.value = value;
    }

    public final Object d() {
        return this.value;
    }
}
