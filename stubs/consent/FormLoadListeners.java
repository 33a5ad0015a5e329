// Stand-in for the consent SDK's holder of a form load's listeners: the failure listener receives
// a load failure.
package consent;

public final class FormLoadListeners {
    public final FailureListener failureListener;

    // The form-loaded listener is not kept: the stand-in's form never loads.
    public FormLoadListeners(FormLoadListener onLoaded, FailureListener onFailure) {
        this.failureListener = onFailure;
    }
}
