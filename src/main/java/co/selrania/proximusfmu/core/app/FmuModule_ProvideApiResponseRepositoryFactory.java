/*
 * Turns FmuModule.provideApiResponseRepository into a Dagger Factory. Each get() takes a
 * BaseDatabaseManager from its provider and passes it to the module, which wraps it in a new
 * repository. A null result is turned into a NullPointerException. create and the static proxy
 * offer construction and a direct call that skips the provider.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FmuModule_ProvideApiResponseRepositoryFactory
    implements Factory<ApiResponseRepository> {
  private final FmuModule module;

  private final Provider<BaseDatabaseManager> baseDatabaseManagerProvider;

  public FmuModule_ProvideApiResponseRepositoryFactory(
      FmuModule module, Provider<BaseDatabaseManager> baseDatabaseManagerProvider) {
    assert module != null;
    this.module = module;
    assert baseDatabaseManagerProvider != null;
    this.baseDatabaseManagerProvider = baseDatabaseManagerProvider;
  }

  @Override
  public ApiResponseRepository get() {
    // The database manager is fetched on every call, so whether repositories share it depends on
    // that provider's scoping.
    return Preconditions.checkNotNull(
        module.provideApiResponseRepository(baseDatabaseManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiResponseRepository> create(
      FmuModule module, Provider<BaseDatabaseManager> baseDatabaseManagerProvider) {
    return new FmuModule_ProvideApiResponseRepositoryFactory(module, baseDatabaseManagerProvider);
  }

  /** Proxies {@link FmuModule#provideApiResponseRepository(BaseDatabaseManager)}. */
  public static ApiResponseRepository proxyProvideApiResponseRepository(
      FmuModule instance, BaseDatabaseManager baseDatabaseManager) {
    // Calls the module directly without the null check that get() applies.
    return instance.provideApiResponseRepository(baseDatabaseManager);
  }
}
