/*
 * Returns a new ProviderImpl, typed as Provider, on each call.
 */
package factory;

import provider.Provider;
import provider.ProviderImpl;

public class ProviderFactory {
    public Provider create() {
        return new ProviderImpl();
    }
}
