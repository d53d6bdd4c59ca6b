/*
 * Fills the injectable fields of a ScheduleAdapter with a TimeScheduleRepository and an ApiManager
 * through Dagger. Both providers are kept for the injector's lifetime and queried again on each
 * injectMembers call, so whether adapters share instances depends on how the providers are scoped.
 * The static inject methods each set a single field, the way SchedulerFragment_MembersInjector
 * sets CoreFragment's fields through that class's static methods.
 */
package co.selrania.proximusfmu.scheduler.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleAdapter_MembersInjector implements MembersInjector<ScheduleAdapter> {
  private final Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider;
  private final Provider<ApiManager> mApiManagerProvider;

  public ScheduleAdapter_MembersInjector(Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider, Provider<ApiManager> mApiManagerProvider) {  
    // These null checks are asserts and run only when JVM assertions are enabled; otherwise a null
    // provider is accepted here and fails later with a NullPointerException in injectMembers.
    assert mTimeScheduleRepositoryProvider != null;
    this.mTimeScheduleRepositoryProvider = mTimeScheduleRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<ScheduleAdapter> create(Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new ScheduleAdapter_MembersInjector(mTimeScheduleRepositoryProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(ScheduleAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
    instance.mApiManager = mApiManagerProvider.get();
  }

  public static void injectMTimeScheduleRepository(ScheduleAdapter instance, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {  
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }

  public static void injectMApiManager(ScheduleAdapter instance, Provider<ApiManager> mApiManagerProvider) {  
    instance.mApiManager = mApiManagerProvider.get();
  }
}
