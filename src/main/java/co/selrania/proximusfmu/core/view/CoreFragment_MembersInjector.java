/*
 * Dagger MembersInjector for CoreFragment: it mirrors the activity injector, but its constructor
 * and create take the repository provider first and the ApiManager provider second. injectMembers
 * fills both fields, while each static helper sets only one.
 */
package co.selrania.proximusfmu.core.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreFragment_MembersInjector implements MembersInjector<CoreFragment> {
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;
  private final Provider<ApiManager> mApiManagerProvider;

  public CoreFragment_MembersInjector(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider) {
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<CoreFragment> create(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider) {
    // The two Providers have different types, so swapping the arguments fails to compile instead
    // of assigning the wrong field.
    return new CoreFragment_MembersInjector(mApiResponseRepositoryProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(CoreFragment instance) {
    // The null check runs before either provider is called, so the exception carries a clear
    // message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
    instance.mApiManager = mApiManagerProvider.get();
  }

  public static void injectMApiResponseRepository(
      CoreFragment instance,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider) {
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
  }

  /**
   * With no null check, a null fragment still lets get run, and only then does the assignment
   * throw NullPointerException.
   */
  public static void injectMApiManager(CoreFragment instance, Provider<ApiManager> mApiManagerProvider) {
    instance.mApiManager = mApiManagerProvider.get();
  }
}
