package provider;

/**
 * What ProviderFactory hands out.
 */
public interface Provider {
}
