/*
 * Fills the injected fields of ScheduleDetailActivity from three providers. injectMembers sets the
 * ApiManager and TimeScheduleRepository fields directly. It hands the ApiResponseRepository to
 * CoreActivity_MembersInjector's static helper, so that field is set through the activity's
 * superclass injection helper. create builds the injector, and injectMTimeScheduleRepository lets
 * other code set that one field alone.
 */
package co.selrania.proximusfmu.schedulerdetail.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.view.CoreActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleDetailActivity_MembersInjector implements MembersInjector<ScheduleDetailActivity> {
  /**
   * Each provider is asked once per injectMembers call. Whether instances are shared across
   * activities depends on how the provider is scoped.
   */
  private final Provider<ApiManager> mApiManagerProvider;
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;
  private final Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider;

  public ScheduleDetailActivity_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    // These asserts take effect only when assertions are enabled. Otherwise a null provider
    // surfaces in injectMembers.
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mTimeScheduleRepositoryProvider != null;
    this.mTimeScheduleRepositoryProvider = mTimeScheduleRepositoryProvider;
  }

  public static MembersInjector<ScheduleDetailActivity> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    return new ScheduleDetailActivity_MembersInjector(
        mApiManagerProvider, mApiResponseRepositoryProvider, mTimeScheduleRepositoryProvider);
  }

  @Override
  public void injectMembers(ScheduleDetailActivity instance) {
    // A null activity is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiManager = mApiManagerProvider.get();
    // The provider itself, not a value, is passed along, and the helper calls get() on it.
    CoreActivity_MembersInjector.injectMApiResponseRepository(
        instance, mApiResponseRepositoryProvider);
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }

  /**
   * Sets only the schedule repository field, asking the given provider each time it is called.
   */
  public static void injectMTimeScheduleRepository(
      ScheduleDetailActivity instance, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }
}
