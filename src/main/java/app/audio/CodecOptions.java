package app.audio;

/**
 * Codec options of the export settings: the codec and the AAC profile. Both stay
 * null until fromFormat fills them for m4a.
 */
public final class CodecOptions {
    public final int id;
    public AudioCodec codec;
    public AacProfile aacProfile;

    /**
     * Only the id is set; codec and aacProfile start null.
     */
    public CodecOptions(int id) {
        this.id = id;
    }
}
