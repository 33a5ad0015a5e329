// Stand-in for the consent SDK's holder of a form load's listeners: b receives a load failure.
package x2;

public final class i_2 {
    public final x3.b_2 b;

    // The form-loaded listener is not kept: the stand-in's form never loads.
    public i_2(x3.c_2 onLoaded, x3.b_2 onFailure) {
        this.b = onFailure;
    }
}
