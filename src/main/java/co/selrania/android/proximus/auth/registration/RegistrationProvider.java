/*
 * Registers the device once: it fetches a challenge, posts an OCRA response for the configured
 * environment, and stores the returned client info as JSON under KEY_CLIENT_INFO. hasRegistered()
 * and getClientInfo() reload from the data store on every call, so they pick up logout() or any
 * other change to the store. Results go to an optional callback that stays set across calls.
 */
package co.selrania.android.proximus.auth.registration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.Challenge;
import co.selrania.android.proximus.auth.core.model.ClientInfo;
import co.selrania.android.proximus.auth.datastore.DataStore;

/**
 * Handles device registration
 */
public class RegistrationProvider {
  public static final String KEY_CLIENT_INFO = "ci";
  private final DataStore mDataStore;
  private final Environment mEnvironment;
  /**
   * A cached copy only. It is reloaded before every read and may be null.
   */
  private ClientInfo mClientInfo;
  /**
   * May be null, in which case each notify method does nothing.
   */
  private RegistrationCallback mCallback;

  public RegistrationProvider(DataStore dataStorage, Environment environment) {
    mDataStore = dataStorage;
    mEnvironment = environment;
    restoreClientInfo();
  }

  private void restoreClientInfo() {
    mClientInfo = ClientInfo.from(ApiManager.GSON, mDataStore.getString(KEY_CLIENT_INFO, null));
  }

  /**
   * Registers app if not registered before
   */
  public void register(@Nullable RegistrationCallback callback) {
    // The callback is kept, so later calls to register() with no argument also notify it. Passing
    // null silences them.
    mCallback = callback;
    register();
  }

  /**
   * Registers app if not registered before
   */
  public void register() {
    // Once registered, no network calls are made and onComplete fires straight away.
    if (hasRegistered()) {
      notifyOnComplete();
      return;
    }

    // Each failed step reports its own callback method and returns without storing anything.
    Challenge challenge = ApiManager.getInstance().getChallenge();
    if (challenge == null) {
      notifyInvalidChallengeOrIdentifier();
      return;
    }

    ClientInfo clientInfo = ApiManager.getInstance().postOcraResponse(mEnvironment,
        challenge);
    if (clientInfo == null) {
      notifyInvalidClientIdAndSecret();
      return;
    }

    // Stored before notifying, so hasRegistered() returns true inside onComplete.
    storeClientIdAndSecret(clientInfo);
    notifyOnComplete();
  }

  private void notifyOnComplete() {
    if (mCallback != null) {
      mCallback.onComplete();
    }
  }

  private void notifyInvalidChallengeOrIdentifier() {
    if (mCallback != null) {
      mCallback.onInvalidChallengeOrIdentifier();
    }
  }

  private void notifyInvalidClientIdAndSecret() {
    if (mCallback != null) {
      mCallback.onInvalidClientIdAndSecret();
    }
  }

  public boolean hasRegistered() {
    restoreClientInfo();
    // Only client_id is checked. Stored info with a null client_id counts as unregistered and
    // triggers a new registration.
    return mClientInfo != null && mClientInfo.client_id != null;
  }

  /**
   * @return our clientId and clientSecret after registration, containing values retrieved from the web api
   */
  @Nullable
  public ClientInfo getClientInfo() {
    restoreClientInfo();
    return mClientInfo;
  }

  /**
   * Serializes the clientId and clientSecret to json, and stores it in the {@link DataStore}.
   *
   * @param clientInfo the clientInfo object
   */
  private void storeClientIdAndSecret(@NonNull ClientInfo clientInfo) {
    mDataStore.edit().putString(KEY_CLIENT_INFO, clientInfo.toString(ApiManager.GSON)).apply();
  }

  public void logout() {
    // Only this key is removed. The cached mClientInfo is replaced on the next read, which finds
    // no stored value.
    mDataStore.edit().remove(KEY_CLIENT_INFO).apply();
  }
}
