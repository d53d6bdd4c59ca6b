/*
 * Turns FmuModule.provideApiManager into a Dagger Factory. Each get() asks four providers, for the
 * API interface, the response repository, the schedule repository and the connect client, and
 * hands the results to the module, which builds the ApiManager. The factory holds only the module
 * and the providers, so any sharing of instances comes from how those providers are built. The
 * static create builds the factory. The static proxy calls the module directly with ready values.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.proximusfmu.core.api.ApiInterface;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FmuModule_ProvideApiManagerFactory
    implements Factory<ApiManager> {
  private final FmuModule module;

  private final Provider<ApiInterface> apiInterfaceProvider;

  private final Provider<ApiResponseRepository> apiResponseRepositoryProvider;

  private final Provider<TimeScheduleRepository> timeScheduleRepositoryProvider;

  private final Provider<ProximusConnectClient> proximusConnectClientProvider;

  /**
   * Provider arguments follow the module method's parameter order, and the constructor stores each
   * one under the matching field.
   */
  public FmuModule_ProvideApiManagerFactory(
      FmuModule module, Provider<ApiInterface> apiInterfaceProvider, Provider<ApiResponseRepository> apiResponseRepositoryProvider, Provider<TimeScheduleRepository> timeScheduleRepositoryProvider, Provider<ProximusConnectClient> proximusConnectClientProvider) {
    // These checks run only with assertions enabled. Without them, a null provider is kept and
    // fails on the first get().
    assert module != null;
    this.module = module;
    assert apiInterfaceProvider != null;
    this.apiInterfaceProvider = apiInterfaceProvider;
    assert apiResponseRepositoryProvider != null;
    this.apiResponseRepositoryProvider = apiResponseRepositoryProvider;
    assert timeScheduleRepositoryProvider != null;
    this.timeScheduleRepositoryProvider = timeScheduleRepositoryProvider;
    assert proximusConnectClientProvider != null;
    this.proximusConnectClientProvider = proximusConnectClientProvider;
  }

  @Override
  public ApiManager get() {
    // Each provider's get() runs in argument order before provideApiManager. A null result raises
    // a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideApiManager(apiInterfaceProvider.get(), apiResponseRepositoryProvider.get(), timeScheduleRepositoryProvider.get(), proximusConnectClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiManager> create(
      FmuModule module, Provider<ApiInterface> apiInterfaceProvider, Provider<ApiResponseRepository> apiResponseRepositoryProvider, Provider<TimeScheduleRepository> timeScheduleRepositoryProvider, Provider<ProximusConnectClient> proximusConnectClientProvider) {
    // Same as calling the constructor; this gives a static entry point typed as
    // Factory<ApiManager>.
    return new FmuModule_ProvideApiManagerFactory(module, apiInterfaceProvider, apiResponseRepositoryProvider, timeScheduleRepositoryProvider, proximusConnectClientProvider);
  }

  /** Proxies {@link FmuModule#provideApiManager(ApiInterface, ApiResponseRepository, TimeScheduleRepository, ProximusConnectClient)}. */
  public static ApiManager proxyProvideApiManager(
      FmuModule instance, ApiInterface apiInterface, ApiResponseRepository apiResponseRepository, TimeScheduleRepository timeScheduleRepository, ProximusConnectClient proximusConnectClient) {
    // There is no null check here, unlike get(), so a null from the module is returned as is.
    return instance.provideApiManager(apiInterface, apiResponseRepository, timeScheduleRepository, proximusConnectClient);
  }
}
