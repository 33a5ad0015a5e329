package host;

/**
 * Holds the batch screen for its file list; the remove button reads target back as the activity.
 */
public final class BatchHost {
    public final Object target;

    public BatchHost(Object target) {
        // Stored as given, without a type check, so readers cast it back.
        this.target = target;
    }
}
