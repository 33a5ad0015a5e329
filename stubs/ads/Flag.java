// Stand-in for a Google Mobile Ads SDK flag: get() gives its value.
package ads;

public final class Flag<T> {
    public final T value;

    public Flag(T value) {
        this.value = value;
    }

    public final T get() {
        return this.value;
    }
}
