/*
 * Fills the injectable fields of a MainActivity from three Provider objects given at construction,
 * directly or through the static create factory. injectMembers calls get() on each provider in
 * turn and writes the result onto the activity, but hands the repository provider to
 * CoreActivity_MembersInjector instead of assigning it here. The static
 * injectMProximusConnectClient sets only the client field.
 */
package co.selrania.proximusfmu.main.view;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.view.CoreActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ApiManager> mApiManagerProvider;
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;
  private final Provider<ProximusConnectClient> mProximusConnectClientProvider;

  public MainActivity_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ProximusConnectClient> mProximusConnectClientProvider) {
    // These asserts run only when the JVM has assertions enabled, so otherwise a null provider is
    // stored and fails later at its get() call.
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mProximusConnectClientProvider != null;
    this.mProximusConnectClientProvider = mProximusConnectClientProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ProximusConnectClient> mProximusConnectClientProvider) {
    return new MainActivity_MembersInjector(
        mApiManagerProvider, mApiResponseRepositoryProvider, mProximusConnectClientProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Rejecting null here gives a clear message instead of a failure on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiManager = mApiManagerProvider.get();
    // The CoreActivity helper receives the provider itself, not a value taken from it.
    CoreActivity_MembersInjector.injectMApiResponseRepository(
        instance, mApiResponseRepositoryProvider);
    instance.mProximusConnectClient = mProximusConnectClientProvider.get();
  }

  public static void injectMProximusConnectClient(
      MainActivity instance, Provider<ProximusConnectClient> mProximusConnectClientProvider) {
    instance.mProximusConnectClient = mProximusConnectClientProvider.get();
  }
}
