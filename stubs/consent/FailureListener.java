// Stand-in for the consent SDK's failure listener: it gets the consent error.
package consent;

public interface FailureListener {
    void onFailure(FormError error);
}
