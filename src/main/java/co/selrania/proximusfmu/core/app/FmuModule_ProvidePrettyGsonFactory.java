/*
 * Supplies the Gson that FmuModule's providePrettyGson returns, with one call to the module for
 * each get.
 */
package co.selrania.proximusfmu.core.app;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FmuModule_ProvidePrettyGsonFactory
    implements Factory<Gson> {
  private final FmuModule module;

  public FmuModule_ProvidePrettyGsonFactory(
      FmuModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null from the module throws NullPointerException with this message instead of being passed
    // on.
    return Preconditions.checkNotNull(
        module.providePrettyGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      FmuModule module) {
    return new FmuModule_ProvidePrettyGsonFactory(module);
  }

  /** Proxies {@link FmuModule#providePrettyGson()}. */
  public static Gson proxyProvidePrettyGson(
      FmuModule instance) {
    // Calls the module directly, without the null check that get makes.
    return instance.providePrettyGson();
  }
}
