package app.audio;

/**
 * Implements d2.b_2 and declares no members of its own.
 */
public final class InitCallback implements d2.b_2 {
    // The argument is not used.
    public InitCallback(int i) {}
}
