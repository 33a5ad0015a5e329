// Stand-in for the consent SDK's form loader. It holds no form (b is always empty), so
// MainActivity.showWebPage reports that none can be built; a (the form builder's provider) is
// never reached.
package x2;

import java.util.concurrent.atomic.AtomicReference;

public final class k_2 {
    public final f0_2 a = new f0_2(null);
    public final AtomicReference<Object> b = new AtomicReference<>();
}
