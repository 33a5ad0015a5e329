package app.audio;

/**
 * ID3 tag options for export; the version defaults to 2.
 */
public final class Id3Options {
    public int version = 2;

    public Id3Options() {
    }
}
