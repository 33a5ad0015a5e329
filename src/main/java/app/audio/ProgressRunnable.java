package app.audio;

import com.valrolio.audiocliptune.MainActivity;

/**
 * Progress of a running job in the status line: modes 2 to 5 are conversions and 6 and 7 trims.
 * Even modes come from a ConversionProgressListener, odd ones from a ConversionResultListener.
 */
public final class ProgressRunnable implements Runnable {
    public final int progress;
    public final int mode;
    public final Object listener;

    public ProgressRunnable(int progress, int mode, Object listener) {
        this.progress = progress;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Object owner = this.listener;
        // Any listener that is not a ConversionProgressListener is cast to
        // ConversionResultListener, so any other type throws ClassCastException.
        MainActivity mainActivity = owner instanceof ConversionProgressListener ? ((ConversionProgressListener) owner).activity : ((ConversionResultListener) owner).activity;
        switch (this.mode) {
            case 6:
            case 7:
                mainActivity.setStatus("Trimming... " + this.progress + "%");
                return;
            // Every mode besides 6 and 7, including unknown ones, reports as converting.
            default:
                mainActivity.setStatus("Converting... " + this.progress + "%");
                return;
        }
    }
}
