// Stand-in for the consent SDK's provider: get() hands out the object it holds.
package consent;

public final class Holder<T> {
    public final T value;

    public Holder(T value) {
        this.value = value;
    }

    public final T get() {
        return this.value;
    }
}
