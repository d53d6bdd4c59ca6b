/*
 * Fills the dependency fields of a HomeFragment from three providers kept for the injector's
 * lifetime. The constructor or create() takes the providers. injectMembers then passes the
 * repository and API-manager providers to the base-fragment injector's static methods and assigns
 * all three fields on the fragment itself. Each field gets its value from a get() call on its
 * provider at injection time, so which instance arrives depends on how that provider is scoped.
 * The static inject methods set one field on its own from any provider given.
 */
package co.selrania.proximusfmu.home.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.view.CoreFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;
  private final Provider<ApiManager> mApiManagerProvider;
  private final Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider;

  public HomeFragment_MembersInjector(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, on the first get().
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mTimeScheduleRepositoryProvider != null;
    this.mTimeScheduleRepositoryProvider = mTimeScheduleRepositoryProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    return new HomeFragment_MembersInjector(mApiResponseRepositoryProvider, mApiManagerProvider, mTimeScheduleRepositoryProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    CoreFragment_MembersInjector.injectMApiResponseRepository(instance, mApiResponseRepositoryProvider);
    CoreFragment_MembersInjector.injectMApiManager(instance, mApiManagerProvider);
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
    // These two fields get their own get() call here, after the base injector has been given the
    // same providers.
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
    instance.mApiManager = mApiManagerProvider.get();
  }

  /**
   * Calls get() on the given provider, not on any provider stored in an injector instance.
   */
  public static void injectMTimeScheduleRepository(
      HomeFragment instance, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }

  public static void injectMApiResponseRepository(
      HomeFragment instance, Provider<ApiResponseRepository> mApiResponseRepositoryProvider) {
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
  }

  public static void injectMApiManager(
      HomeFragment instance, Provider<ApiManager> mApiManagerProvider) {
    instance.mApiManager = mApiManagerProvider.get();
  }
}
