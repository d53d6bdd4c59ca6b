/*
 * Turns FmuModule.provideApiInterface into a Dagger Factory. Each get() pulls an OkHttpClient, a
 * ProximusConnectClient and a Gson from their providers, passes them to the module method, and
 * rejects a null result. create and proxyProvideApiInterface are static entry points: the first
 * builds the factory, and the second calls the module method with values already in hand.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.proximusfmu.core.api.ApiInterface;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FmuModule_ProvideApiInterfaceFactory
    implements Factory<ApiInterface> {
  private final FmuModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ProximusConnectClient> proximusConnectClientProvider;

  private final Provider<Gson> gsonProvider;

  public FmuModule_ProvideApiInterfaceFactory(
      FmuModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<ProximusConnectClient> proximusConnectClientProvider, Provider<Gson> gsonProvider) {
    // These asserts check only when the JVM runs with assertions enabled. Otherwise a null
    // provider is stored and fails later in get().
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert proximusConnectClientProvider != null;
    this.proximusConnectClientProvider = proximusConnectClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ApiInterface get() {
    // Providers are asked in the module method's parameter order. If the module returns null,
    // checkNotNull throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideApiInterface(okHttpClientProvider.get(), proximusConnectClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiInterface> create(
      FmuModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<ProximusConnectClient> proximusConnectClientProvider, Provider<Gson> gsonProvider) {
    return new FmuModule_ProvideApiInterfaceFactory(module, okHttpClientProvider, proximusConnectClientProvider, gsonProvider);
  }

  /** Proxies {@link FmuModule#provideApiInterface(OkHttpClient, ProximusConnectClient, Gson)}. */
  public static ApiInterface proxyProvideApiInterface(
      FmuModule instance, OkHttpClient okHttpClient, ProximusConnectClient proximusConnectClient, Gson gson) {
    // Skips both the providers and the null check and returns whatever the module returns.
    return instance.provideApiInterface(okHttpClient, proximusConnectClient, gson);
  }
}
