/*
 * Turns FmuModule.provideGson into a Dagger Factory for the unqualified Gson. Each get() asks the
 * module for a new instance and rejects null. The static create and proxy methods either build the
 * factory or call the module directly.
 */
package co.selrania.proximusfmu.core.app;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FmuModule_ProvideGsonFactory
    implements Factory<Gson> {
  private final FmuModule module;

  public FmuModule_ProvideGsonFactory(
      FmuModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      FmuModule module) {
    return new FmuModule_ProvideGsonFactory(module);
  }

  /** Proxies {@link FmuModule#provideGson()}. */
  public static Gson proxyProvideGson(
      FmuModule instance) {
    return instance.provideGson();
  }
}
