/*
 * Dagger members injector that fills ApplicationController.mApiManager from the supplied provider
 * when the component injects the application. The provider is fixed at construction and queried on
 * each injectMembers call.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.proximusfmu.core.api.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationController_MembersInjector implements MembersInjector<ApplicationController> {
  private final Provider<ApiManager> mApiManagerProvider;

  public ApplicationController_MembersInjector(Provider<ApiManager> mApiManagerProvider) {  
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<ApplicationController> create(Provider<ApiManager> mApiManagerProvider) {  
      return new ApplicationController_MembersInjector(mApiManagerProvider);
  }

  @Override
  public void injectMembers(ApplicationController instance) {  
    // Rejects a null target before touching the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiManager = mApiManagerProvider.get();
  }
}
