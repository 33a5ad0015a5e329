package app.audio;

/**
 * ID3 tag options for export; the version defaults to 2.
 */
public final class Id3Options {
    public int version = 2;
    // Encoder quality: 0 fast, 1 standard, 2 high.
    public int quality = 1;

    public Id3Options() {
    }
}
