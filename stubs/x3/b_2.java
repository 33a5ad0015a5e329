// Stand-in for the consent SDK's failure listener: c gets the consent error.
package x3;

public interface b_2 {
    void c(x2.j0_2 error);
}
