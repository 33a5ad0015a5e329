/*
 * Receives blocks of float samples tagged with a long value, or an error message.
 */
package app.audio;

public interface AudioDataListener {
    void onError(String str);

    void onSamples(float[] fArr, long j);
}
