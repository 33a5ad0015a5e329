/*
 * Lists the two codecs an export can select, AAC and ALAC.
 */
package app.audio;

public enum AudioCodec {
    AAC,
    ALAC;

    AudioCodec() {
    }
}
