/*
 * Fills a SettingsFragment's dependencies from two providers held since construction.
 * injectMembers first sets the fields inherited from the core fragment through
 * CoreFragment_MembersInjector's static helpers, then sets the fragment's own mApiManager field.
 * The providers are not queried when the injector is built, only when injection runs.
 */
package co.selrania.proximusfmu.settings.view;

import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.view.CoreFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector
    implements MembersInjector<SettingsFragment> {
  private final Provider<ApiResponseRepository> mApiResponseRepositoryProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public SettingsFragment_MembersInjector(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider) {
    // Asserts run only when assertions are enabled, so otherwise a null provider is stored and
    // fails later with a NullPointerException inside injectMembers.
    assert mApiResponseRepositoryProvider != null;
    this.mApiResponseRepositoryProvider = mApiResponseRepositoryProvider;
    assert mApiManagerProvider != null;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<ApiResponseRepository> mApiResponseRepositoryProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new SettingsFragment_MembersInjector(
        mApiResponseRepositoryProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    CoreFragment_MembersInjector.injectMApiResponseRepository(instance, mApiResponseRepositoryProvider);
    CoreFragment_MembersInjector.injectMApiManager(instance, mApiManagerProvider);
    // The provider is queried again here for the field declared on SettingsFragment itself.
    instance.mApiManager = mApiManagerProvider.get();
  }

  /**
   * Sets only the SettingsFragment field, leaving the inherited core fields untouched.
   */
  public static void injectMApiManager(
      SettingsFragment instance, Provider<ApiManager> mApiManagerProvider) {
    instance.mApiManager = mApiManagerProvider.get();
  }
}
