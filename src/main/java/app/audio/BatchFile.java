/*
 * One queued audio file: its Uri, display name and duration, plus a mutable status that starts at
 * 1 and progress that starts at 0.
 */
package app.audio;

import android.net.Uri;

public final class BatchFile {
    public final long durationMs;
    public int progress;
    public int status;
    public final String name;
    public final Uri uri;

    public BatchFile(Uri uri, String str, long j) {
        this.uri = uri;
        this.name = str;
        this.durationMs = j;
        this.status = 1;
        this.progress = 0;
    }
}
