/*
 * Wires FmuModule's bindings into one component. Each binding is wrapped in DoubleCheck, so it is
 * created once per component and shared by everything that depends on it. Each injectable class
 * gets a MembersInjector built from those shared providers. Builder requires the module, build
 * constructs the component, and initialize creates the providers in dependency order. Each inject
 * method then hands its target to the matching injector.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.proximusfmu.core.api.ApiInterface;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock_MembersInjector;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.core.view.CoreActivity_MembersInjector;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.core.view.CoreFragment_MembersInjector;
import co.selrania.proximusfmu.debug.view.DebugFragment;
import co.selrania.proximusfmu.debug.view.DebugFragment_MembersInjector;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.home.view.HomeFragment_MembersInjector;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.main.view.MainActivity_MembersInjector;
import co.selrania.proximusfmu.scheduler.view.ScheduleAdapter;
import co.selrania.proximusfmu.scheduler.view.ScheduleAdapter_MembersInjector;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment_MembersInjector;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity_MembersInjector;
import co.selrania.proximusfmu.settings.view.SettingsFragment;
import co.selrania.proximusfmu.settings.view.SettingsFragment_MembersInjector;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerFmuComponent implements FmuComponent {
  /**
   * Shared by the ProximusConnectClient and ApiInterface providers, so both receive the same
   * client instance.
   */
  private Provider<OkHttpClient> provideProximusConnectOkHttpClientProvider;

  /**
   * Used by ApiInterface, ApiManager and MainActivity.
   */
  private Provider<ProximusConnectClient> provideProximusConnectClientProvider;

  /**
   * One database manager feeds both repositories, so they share a single SQLiteOpenHelper.
   */
  private Provider<BaseDatabaseManager> provideBaseDatabaseManagerProvider;

  private Provider<TimeScheduleRepository> provideTimeScheduleRepositoryProvider;

  private Provider<ApiResponseRepository> provideApiResponseRepositoryProvider;

  /**
   * The plain Gson goes to ApiInterface and ApiInterfaceMock. The pretty one below goes only to
   * DebugFragment.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<Gson> providePrettyGsonProvider;

  private Provider<ApiInterface> provideApiInterfaceProvider;

  /**
   * ApiManager reaches every injector except ApiInterfaceMock's.
   */
  private Provider<ApiManager> provideApiManagerProvider;

  /**
   * Each injector holds the providers for its target's members and resolves them when
   * injectMembers runs, not when it is created.
   */
  private MembersInjector<ScheduleDetailActivity> scheduleDetailActivityMembersInjector;

  private MembersInjector<SchedulerFragment> schedulerFragmentMembersInjector;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  private MembersInjector<ScheduleAdapter> scheduleAdapterMembersInjector;

  private MembersInjector<ApiInterfaceMock> apiInterfaceMockMembersInjector;

  private MembersInjector<CoreActivity> coreActivityMembersInjector;

  private MembersInjector<CoreFragment> coreFragmentMembersInjector;

  private MembersInjector<DebugFragment> debugFragmentMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<ApplicationController> applicationControllerMembersInjector;

  /**
   * Reached only through Builder.build, which has already checked the module. The assert runs only
   * when assertions are enabled.
   */
  private DaggerFmuComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The first get() calls the factory under a lock, and every later get() returns that same
    // instance.
    this.provideProximusConnectOkHttpClientProvider =
        DoubleCheck.provider(FmuModule_ProvideProximusConnectOkHttpClientFactory.create(builder.fmuModule));

    // Each provider must be assigned before it is passed to a later factory. Otherwise that
    // factory would receive null; here, the connect client needs the OkHttp provider from the
    // previous step.
    this.provideProximusConnectClientProvider =
        DoubleCheck.provider(
            FmuModule_ProvideProximusConnectClientFactory.create(
                builder.fmuModule, provideProximusConnectOkHttpClientProvider));

    this.provideBaseDatabaseManagerProvider =
        DoubleCheck.provider(FmuModule_ProvideBaseDatabaseManagerFactory.create(builder.fmuModule));

    // This and the next repository take the same memoized database manager provider.
    this.provideTimeScheduleRepositoryProvider =
        DoubleCheck.provider(
            FmuModule_ProvideTimeScheduleRepositoryFactory.create(
                builder.fmuModule, provideBaseDatabaseManagerProvider));

    this.provideApiResponseRepositoryProvider =
        DoubleCheck.provider(
            FmuModule_ProvideApiResponseRepositoryFactory.create(
                builder.fmuModule, provideBaseDatabaseManagerProvider));

    this.provideGsonProvider = DoubleCheck.provider(FmuModule_ProvideGsonFactory.create(builder.fmuModule));

    this.providePrettyGsonProvider =
        DoubleCheck.provider(FmuModule_ProvidePrettyGsonFactory.create(builder.fmuModule));

    // ApiInterface is built from the OkHttp client, the connect client and the plain Gson.
    this.provideApiInterfaceProvider =
        DoubleCheck.provider(
            FmuModule_ProvideApiInterfaceFactory.create(
                builder.fmuModule,
                provideProximusConnectOkHttpClientProvider,
                provideProximusConnectClientProvider,
                provideGsonProvider));

    // Created last among the bindings because it depends on four of them.
    this.provideApiManagerProvider =
        DoubleCheck.provider(
            FmuModule_ProvideApiManagerFactory.create(
                builder.fmuModule,
                provideApiInterfaceProvider,
                provideApiResponseRepositoryProvider,
                provideTimeScheduleRepositoryProvider,
                provideProximusConnectClientProvider));

    // Injectors are created only after every provider exists, since they capture the provider
    // fields as they stand.
    this.scheduleDetailActivityMembersInjector =
        ScheduleDetailActivity_MembersInjector.create(
            provideApiManagerProvider,
            provideApiResponseRepositoryProvider,
            provideTimeScheduleRepositoryProvider);

    this.schedulerFragmentMembersInjector =
        SchedulerFragment_MembersInjector.create(
            provideApiResponseRepositoryProvider,
            provideApiManagerProvider,
            provideTimeScheduleRepositoryProvider);

    this.homeFragmentMembersInjector =
        HomeFragment_MembersInjector.create(
            provideApiResponseRepositoryProvider,
            provideApiManagerProvider,
            provideTimeScheduleRepositoryProvider);

    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideApiResponseRepositoryProvider, provideApiManagerProvider);

    this.scheduleAdapterMembersInjector =
        ScheduleAdapter_MembersInjector.create(
            provideTimeScheduleRepositoryProvider, provideApiManagerProvider);

    // ApiInterfaceMock receives only Gson and the time schedule repository.
    this.apiInterfaceMockMembersInjector =
        ApiInterfaceMock_MembersInjector.create(
            provideGsonProvider, provideTimeScheduleRepositoryProvider);

    this.coreActivityMembersInjector =
        CoreActivity_MembersInjector.create(
            provideApiManagerProvider, provideApiResponseRepositoryProvider);

    this.coreFragmentMembersInjector =
        CoreFragment_MembersInjector.create(
            provideApiResponseRepositoryProvider, provideApiManagerProvider);

    this.debugFragmentMembersInjector =
        DebugFragment_MembersInjector.create(
            provideApiResponseRepositoryProvider, provideApiManagerProvider, providePrettyGsonProvider);

    // MainActivity is the only target given ProximusConnectClient directly.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            provideApiManagerProvider,
            provideApiResponseRepositoryProvider,
            provideProximusConnectClientProvider);

    // ApplicationController receives only ApiManager.
    this.applicationControllerMembersInjector =
        ApplicationController_MembersInjector.create(provideApiManagerProvider);
  }

  /**
   * Each inject method delegates to its injector, so a target's injected members stay unset until
   * inject is called on it.
   */
  @Override
  public void inject(ScheduleDetailActivity activity) {
    scheduleDetailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SchedulerFragment fragment) {
    schedulerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(HomeFragment fragment) {
    homeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    settingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ScheduleAdapter adapter) {
    scheduleAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(ApiInterfaceMock apiInterfaceMock) {
    apiInterfaceMockMembersInjector.injectMembers(apiInterfaceMock);
  }

  @Override
  public void inject(CoreActivity activity) {
    coreActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CoreFragment fragment) {
    coreFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DebugFragment fragment) {
    debugFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ApplicationController applicationController) {
    applicationControllerMembersInjector.injectMembers(applicationController);
  }

  public static final class Builder {
    /**
     * Stays null until fmuModule is called, and build refuses to run without it.
     */
    private FmuModule fmuModule;

    private Builder() {}

    public FmuComponent build() {
      // Fails fast with an IllegalStateException that names the missing module.
      if (fmuModule == null) {
        throw new IllegalStateException(FmuModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerFmuComponent(this);
    }

    public Builder fmuModule(FmuModule fmuModule) {
      // A null module throws NullPointerException here, so it can never reach the check in build.
      this.fmuModule = Preconditions.checkNotNull(fmuModule);
      return this;
    }
  }
}
