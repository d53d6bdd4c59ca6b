/*
 * Identifies the user implicitly by sending a MyNumber token to the API and, when the response is
 * valid and carries cookies, saves those cookies in the data store tagged "implicit". identify()
 * checks the token, refreshes it if it is invalid, then makes the call. logout() clears both the
 * stored cookies and the token provider's own state.
 */
package co.selrania.android.proximus.auth.authorization.implicit;

import android.content.Context;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.authorization.MiiStorageHelper;
import co.selrania.android.proximus.auth.core.enums.MiiStatus;
import co.selrania.android.proximus.auth.core.model.IdentifyResponse;
import co.selrania.android.proximus.auth.datastore.DataStore;

/**
 * Class with implicit authentication logic.
 */
public class ImplicitProvider {

  private final DataStore mDataStore;
  public final MyNumberTokenProvider mMyNumberTokenProvider;

  public ImplicitProvider(Context context, DataStore dataStorage) {
    mDataStore = dataStorage;
    mMyNumberTokenProvider = new MyNumberTokenProvider(context, dataStorage);
  }

  /**
   * Identifies the user against the MII.
   * @return the status reported by the MII, or {@link MiiStatus#ERROR} if no valid token or response is available
   */
  public MiiStatus identify() {
    String raw = mMyNumberTokenProvider.getRawMyNumberToken();
    // Records whether the first check passed. Across all paths refresh() runs exactly once per
    // identify(): either here before the call, or afterwards at one of the two later refresh
    // points.
    boolean validTokenBeforeRefresh = true;
    if (!mMyNumberTokenProvider.isTokenValid()) {
      mMyNumberTokenProvider.refresh();
      validTokenBeforeRefresh = false;
      // The token is read again because the refresh may have replaced it.
      raw = mMyNumberTokenProvider.getRawMyNumberToken();
    }

    final MiiStatus result;
    if (mMyNumberTokenProvider.isTokenValid()) {
      IdentifyResponse response = ApiManager.getInstance().MiiImplicitIdentify(raw);
      // The token was valid up front and was used as is, so it is refreshed now, after the request
      // has gone out.
      if (validTokenBeforeRefresh) {
        mMyNumberTokenProvider.refresh();
      }
      if (response == null) {
        result = MiiStatus.ERROR;
      } else {
        // Cookies are saved only for a VALID status with headers present. Any other status is
        // still returned, but the stored cookies are left untouched.
        if (response.mStatus == MiiStatus.VALID &&
            response.cookieHeaders != null) {
          MiiStorageHelper.storeCookies(mDataStore, response.cookieHeaders);
          MiiStorageHelper.storeStoredCookieType(mDataStore, "implicit");
        }
        result = response.mStatus;
      }
    } else {
      // The token passed the first check but failed this one, so it still gets its single refresh.
      if (validTokenBeforeRefresh) {
        mMyNumberTokenProvider.refresh();
      }
      result = MiiStatus.ERROR;
    }

    return result;
  }


  public void logout() {
    MiiStorageHelper.removeStoredCookies(mDataStore);
    mMyNumberTokenProvider.logout();
  }
}
