/*
 * Fills a DebugFragment's dependency fields from three providers. The API response repository and
 * API manager go through the static helpers of CoreFragment's injector, and the Gson field is set
 * directly. The constructor and create only store the providers. Each injectMembers call fetches
 * the values through get(), so the instance passed in must be non-null.
 */
package co.selrania.proximusfmu.debug.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.view.CoreFragment_MembersInjector;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebugFragment_MembersInjector implements MembersInjector<DebugFragment> {
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<Gson> mGsonProvider;

  public DebugFragment_MembersInjector(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<Gson> mGsonProvider) {
    // These asserts check for null only when assertions are enabled; otherwise a null provider is
    // stored and fails later at get().
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<DebugFragment> create(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<Gson> mGsonProvider) {
    return new DebugFragment_MembersInjector(
        mApiResponseRepositoryProvider, mApiManagerProvider, mGsonProvider);
  }

  @Override
  public void injectMembers(DebugFragment instance) {
    // A null instance throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The CoreFragment fields are filled first, and the providers themselves are passed so those
    // helpers call get().
    CoreFragment_MembersInjector.injectMApiResponseRepository(
        instance, mApiResponseRepositoryProvider);
    CoreFragment_MembersInjector.injectMApiManager(instance, mApiManagerProvider);
    instance.mGson = mGsonProvider.get();
  }

  /**
   * Sets only the Gson field, for callers injecting it on its own; a null instance or provider
   * throws NullPointerException.
   */
  public static void injectMGson(DebugFragment instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
