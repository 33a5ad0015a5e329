package provider;

/**
 * The Provider that ProviderFactory creates.
 */
public final class ProviderImpl implements Provider {
}
