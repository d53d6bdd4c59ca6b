/*
 * Dagger members injector for ApiInterfaceMock. It holds providers for Gson and
 * TimeScheduleRepository, and injectMembers pulls one value from each and assigns it to the
 * instance's fields. The static helpers fill a single field each from a provider passed by the
 * caller.
 */
package co.selrania.proximusfmu.core.api;

import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiInterfaceMock_MembersInjector implements MembersInjector<ApiInterfaceMock> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider;

  public ApiInterfaceMock_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    // Java asserts run only when assertions are enabled; otherwise a null provider surfaces later
    // as a failure at get().
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
    assert mTimeScheduleRepositoryProvider != null;
    this.mTimeScheduleRepositoryProvider = mTimeScheduleRepositoryProvider;
  }

  public static MembersInjector<ApiInterfaceMock> create(
      Provider<Gson> mGsonProvider,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    return new ApiInterfaceMock_MembersInjector(mGsonProvider, mTimeScheduleRepositoryProvider);
  }

  @Override
  public void injectMembers(ApiInterfaceMock instance) {
    // Fails fast with a clear message instead of a bare NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether instances share one object depends on the
    // provider's scope.
    instance.mGson = mGsonProvider.get();
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does not check instance for null.
   */
  public static void injectMGson(ApiInterfaceMock instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }

  public static void injectMTimeScheduleRepository(
      ApiInterfaceMock instance,
      Provider<TimeScheduleRepository> mTimeScheduleRepositoryProvider) {
    instance.mTimeScheduleRepository = mTimeScheduleRepositoryProvider.get();
  }
}
