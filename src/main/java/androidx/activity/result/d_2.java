package androidx.activity.result;

/**
 * Codec options of the export settings: d holds the AudioCodec and f the AacProfile. Both stay
 * null until fromFormat fills them for m4a.
 */
public final class d_2 {
    public final int id;
    public Object d;
    public Object f;

    public d_2(int id) {
        this.id = id;
    }
}
