/*
 * Adapts FmuModule's no-argument provideProximusConnectOkHttpClient to a Dagger Factory. get()
 * calls the module method and throws if it returns null.
 */
package co.selrania.proximusfmu.core.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class FmuModule_ProvideProximusConnectOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final FmuModule module;

  public FmuModule_ProvideProximusConnectOkHttpClientFactory(FmuModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Each call invokes the module method again; this factory keeps no instance of its own.
    return Preconditions.checkNotNull(
        module.provideProximusConnectOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(FmuModule module) {
    return new FmuModule_ProvideProximusConnectOkHttpClientFactory(module);
  }

  /** Proxies {@link FmuModule#provideProximusConnectOkHttpClient()}. */
  public static OkHttpClient proxyProvideProximusConnectOkHttpClient(FmuModule instance) {
    // This path skips the null check that get() applies.
    return instance.provideProximusConnectOkHttpClient();
  }
}
