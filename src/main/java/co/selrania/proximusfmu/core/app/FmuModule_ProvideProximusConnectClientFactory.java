/*
 * Wraps FmuModule's ProximusConnectClient provider method as a Dagger Factory. Each get() takes an
 * OkHttpClient from the injected provider, passes it to the module and rejects a null result. The
 * static proxy calls the same module method directly, with a caller-supplied client and no null
 * check.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.proximus.auth.ProximusConnectClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FmuModule_ProvideProximusConnectClientFactory
    implements Factory<ProximusConnectClient> {
  private final FmuModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public FmuModule_ProvideProximusConnectClientFactory(
      FmuModule module, Provider<OkHttpClient> okHttpClientProvider) {
    // These assert checks run only when JVM assertions are enabled; otherwise a null module or
    // provider passes silently and fails later inside get().
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ProximusConnectClient get() {
    // Nothing is cached here, so the OkHttpClient provider and the module method are both invoked
    // again on every get().
    return Preconditions.checkNotNull(
        module.provideProximusConnectClient(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProximusConnectClient> create(
      FmuModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new FmuModule_ProvideProximusConnectClientFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link FmuModule#provideProximusConnectClient(OkHttpClient)}. */
  public static ProximusConnectClient proxyProvideProximusConnectClient(
      FmuModule instance, OkHttpClient okHttpClient) {
    // Unlike get(), a null result is returned to the caller unchecked.
    return instance.provideProximusConnectClient(okHttpClient);
  }
}
