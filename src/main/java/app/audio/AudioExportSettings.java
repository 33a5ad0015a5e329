/*
 * Holds the export parameters for one audio file, with defaults of 192 kbps, 44100 Hz stereo and
 * no normalizing; fromFormat starts from those defaults and adjusts them for a named format.
 */
package app.audio;

public final class AudioExportSettings {
    public int bitrate = 192;
    public int sampleRate = 44100;
    public int channels = 2;
    public boolean normalize = false;

    public final Id3Options id3Options = new Id3Options();
    public final CodecOptions codecOptions = new CodecOptions(21);

    public AudioExportSettings() {
    }

    /**
     * Matching ignores case, so "MP3" and "mp3" give the same result. A name other than mp3, wav
     * or m4a returns the plain defaults, and a null name throws NullPointerException.
     */
    public static AudioExportSettings fromFormat(String str) {
        AudioExportSettings result = new AudioExportSettings();
        switch (str.toLowerCase()) {
            case "mp3":
                result.bitrate = 192;
                result.sampleRate = 44100;
                result.channels = 2;
                Id3Options id3Options = result.id3Options;
                id3Options.version = 2;
                break;
            case "wav":
                result.sampleRate = 44100;
                result.channels = 2;
                break;
            case "m4a":
                result.bitrate = 128;
                result.sampleRate = 44100;
                result.channels = 2;
                AudioCodec aacOutput = AudioCodec.AAC;
                CodecOptions codecOptions = result.codecOptions;
                codecOptions.codec = aacOutput;
                codecOptions.aacProfile = AacProfile.LC;
                break;
        };
        return result;
    }

    /**
     * Only the four scalar fields are printed; the ID3 and codec options are left out.
     */
    public final String toString() {
        return String.format("AudioExportSettings{bitrate=%d, sampleRate=%d, channels=%s, normalize=%b}", this.bitrate, this.sampleRate, this.channels, this.normalize);
    }
}
