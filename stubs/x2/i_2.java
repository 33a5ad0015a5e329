// Stand-in for the consent SDK's holder of a form load's listeners.
package x2;

public final class i_2 {
    // The arguments are not used: the stand-in's form never loads.
    public i_2(x3.c_2 onLoaded, x3.b_2 onFailure) {
    }
}
