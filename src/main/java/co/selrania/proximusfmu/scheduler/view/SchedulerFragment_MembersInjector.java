/*
 * Injects a SchedulerFragment's dependencies through Dagger. The ApiResponseRepository and
 * ApiManager fields it inherits from CoreFragment are set by delegating to
 * CoreFragment_MembersInjector's static methods, and its own TimeScheduleRepository field is set
 * directly. Each provider is kept for the injector's lifetime and queried again on every
 * injectMembers call. The static injectMTimeScheduleRepository sets only the fragment's own field,
 * for callers that set the inherited ones separately.
 */
package co.selrania.proximusfmu.scheduler.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.view.CoreFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedulerFragment_MembersInjector implements MembersInjector<SchedulerFragment> {
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;
  private final Provider<ApiManager> mApiManagerProvider;
  private final Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider;

  public SchedulerFragment_MembersInjector(Provider<ApiResponseRepository> mApiResponseRepositoryProvider, Provider<ApiManager> mApiManagerProvider, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {  
    // Asserts run only with JVM assertions enabled; without them a null provider is accepted here
    // and fails on the first injection.
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mTimeScheduleRepositoryProvider != null;
    this.mTimeScheduleRepositoryProvider = mTimeScheduleRepositoryProvider;
  }

  public static MembersInjector<SchedulerFragment> create(Provider<ApiResponseRepository> mApiResponseRepositoryProvider, Provider<ApiManager> mApiManagerProvider, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {  
      return new SchedulerFragment_MembersInjector(mApiResponseRepositoryProvider, mApiManagerProvider, mTimeScheduleRepositoryProvider);
  }

  @Override
  public void injectMembers(SchedulerFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields go through CoreFragment's static injectors, and the fragment's own
    // repository field is set at the end of the next line.
    CoreFragment_MembersInjector.injectMApiResponseRepository(instance, mApiResponseRepositoryProvider);
    CoreFragment_MembersInjector.injectMApiManager(instance, mApiManagerProvider);    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }

  public static void injectMTimeScheduleRepository(SchedulerFragment instance, Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {  
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }
}
