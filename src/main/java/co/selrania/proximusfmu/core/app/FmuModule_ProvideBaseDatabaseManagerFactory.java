/*
 * Turns FmuModule.provideBaseDatabaseManager into a Dagger Factory. This factory holds no
 * providers, because the module builds the manager from its own context and constants.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.orm.base.BaseDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FmuModule_ProvideBaseDatabaseManagerFactory
    implements Factory<BaseDatabaseManager> {
  private final FmuModule module;

  public FmuModule_ProvideBaseDatabaseManagerFactory(
      FmuModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseDatabaseManager get() {
    // Each call asks the module again, and the module builds a new BaseDatabaseManager each time.
    // A null result throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideBaseDatabaseManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseDatabaseManager> create(
      FmuModule module) {
    return new FmuModule_ProvideBaseDatabaseManagerFactory(module);
  }

  /** Proxies {@link FmuModule#provideBaseDatabaseManager()}. */
  public static BaseDatabaseManager proxyProvideBaseDatabaseManager(
      FmuModule instance) {
    return instance.provideBaseDatabaseManager();
  }
}
