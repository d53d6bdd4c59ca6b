/*
 * Exposes FmuModule's TimeScheduleRepository provider method as a Dagger Factory. get() first
 * resolves a BaseDatabaseManager from the injected provider, then passes it to the module and
 * throws if the repository comes back null. create() and the constructor take the same two inputs.
 * The static proxy lets a caller supply the database manager directly and skips the null check.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FmuModule_ProvideTimeScheduleRepositoryFactory
    implements Factory<TimeScheduleRepository> {
  private final FmuModule module;

  /**
   * Queried lazily inside get(), not at construction, so the database manager is resolved only
   * when a repository is requested.
   */
  private final Provider<BaseDatabaseManager> baseDatabaseManagerProvider;

  public FmuModule_ProvideTimeScheduleRepositoryFactory(
      FmuModule module, Provider<BaseDatabaseManager> baseDatabaseManagerProvider) {
    assert module != null;
    this.module = module;
    assert baseDatabaseManagerProvider != null;
    this.baseDatabaseManagerProvider = baseDatabaseManagerProvider;
  }

  @Override
  public TimeScheduleRepository get() {
    // The provider is called before the module method, so a failure resolving the database manager
    // surfaces here before any repository is built.
    return Preconditions.checkNotNull(
        module.provideTimeScheduleRepository(baseDatabaseManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeScheduleRepository> create(
      FmuModule module, Provider<BaseDatabaseManager> baseDatabaseManagerProvider) {
    return new FmuModule_ProvideTimeScheduleRepositoryFactory(
        module, baseDatabaseManagerProvider);
  }

  /** Proxies {@link FmuModule#provideTimeScheduleRepository(BaseDatabaseManager)}. */
  public static TimeScheduleRepository proxyProvideTimeScheduleRepository(
      FmuModule instance, BaseDatabaseManager baseDatabaseManager) {
    // A null repository from the module is passed through to the caller.
    return instance.provideTimeScheduleRepository(baseDatabaseManager);
  }
}
