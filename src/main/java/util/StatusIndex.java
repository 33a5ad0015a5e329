package util;

/**
 * Maps a BatchFile status code to its position: 1 pending, 2 converting, 3 completed and 4 error
 * give 0 to 3, and any other code gives -1.
 */
public final class StatusIndex {
    public static int indexOf(int status) {
        switch (status) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                // Callers must check for -1 before using the result as an index.
                return -1;
        }
    }
}
