// Stand-in for the consent SDK's form loader. It holds no form (page is always empty), so
// MainActivity.showWebPage reports that none can be built; the form builder's provider is never
// reached.
package consent;

import java.util.concurrent.atomic.AtomicReference;

public final class FormLoader {
    public final Holder<FormBuilder> builder = new Holder<>(null);
    public final AtomicReference<FormPage> page = new AtomicReference<>();
}
