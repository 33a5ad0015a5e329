package app.audio;

import ads.OnInitializationCompleteListener;

/**
 * Implements OnInitializationCompleteListener and declares no members of its own.
 */
public final class InitCallback implements OnInitializationCompleteListener {
    // The argument is not used.
    public InitCallback(int i) {}
}
