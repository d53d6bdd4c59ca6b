/*
 * Dagger MembersInjector for CoreActivity: it keeps one Provider per injected field, and
 * injectMembers asks each for a value and writes it straight into the activity's fields, so those
 * fields cannot be private.
 */
package co.selrania.proximusfmu.core.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreActivity_MembersInjector implements MembersInjector<CoreActivity> {
  private final Provider<ApiManager> mApiManagerProvider;
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;

  public CoreActivity_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider) {
    // The asserts run only when the JVM enables assertions, so otherwise a null provider passes
    // here and fails later at get.
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
  }

  public static MembersInjector<CoreActivity> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider) {
    return new CoreActivity_MembersInjector(mApiManagerProvider, mApiResponseRepositoryProvider);
  }

  @Override
  public void injectMembers(CoreActivity instance) {
    // Checking first gives a descriptive message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiManager = mApiManagerProvider.get();
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
  }

  /**
   * Sets only the repository field and skips the null check.
   */
  public static void injectMApiResponseRepository(
      CoreActivity instance,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider) {
    instance.mApiResponseRepository = mApiResponseRepositoryProvider.get();
  }
}
