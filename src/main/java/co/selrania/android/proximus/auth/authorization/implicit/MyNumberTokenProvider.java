/*
 * Keeps one phone-number token as JSON in the DataStore under a single key. isTokenValid and
 * getMyNumberToken re-read and decode that entry on every call, so the cached field always
 * reflects storage. refresh fetches a token string through ApiManager and persists it only when it
 * decodes to a valid container. logout deletes the key, and the next read then yields null.
 */
package co.selrania.android.proximus.auth.authorization.implicit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.core.model.MyNumberContainer;
import co.selrania.android.proximus.auth.datastore.DataStore;

import com.google.gson.Gson;

public class MyNumberTokenProvider {

  private static final String MY_NUMBER_KEY = "my_number_key";

  private static final String MOCK_MY_NUMBER_TOKEN = "{\n" +
          "  \"connection\": {\n" +
          "    \"msisdn\": \"32400000000\",\n" +
          "    \"networkProvider\": \"20601\",\n" +
          "    \"apn\": \"internet\",\n" +
          "    \"connectionType\": \"1\"\n" +
          "  },\n" +
          "  \"token\": {\n" +
          "    \"date\": \"2018-01-15T10:02:46+01:00\",\n" +
          "    \"hash\": \"b619d46e2850b6869cec0b52004e91ab6c8df7e0496ccd29f91855773ea05859\"\n" +
          "  }\n" +
          "}";

  private static final boolean USE_MOCK = false;
  private final Context mContext;
  private DataStore mDataStore;

  @Nullable
  private MyNumberContainer mMyNumberToken;

  MyNumberTokenProvider(@NonNull Context context, DataStore dataStorage) {
    mDataStore = dataStorage;
    mContext = context;
  }

  public boolean isTokenValid() {
    reloadTokenFromDataStore();
    return mMyNumberToken != null && mMyNumberToken.isValid();
  }

  /**
   * @return the stored token, or null if there is no token, or if the token could not be decoded.
   */
  @Nullable
  public MyNumberContainer getMyNumberToken() {
    reloadTokenFromDataStore();
    return mMyNumberToken;
  }

  @Nullable
  public String getRawMyNumberToken() {
    return ApiManager.GSON.toJson(getMyNumberToken());
  }

  /**
   * An absent key reads as "", which Gson decodes to null. Any parse exception also leaves the
   * field null, so callers never see a half-decoded token.
   */
  private void reloadTokenFromDataStore() {
    try {
      mMyNumberToken = new Gson().fromJson(mDataStore.getString(MY_NUMBER_KEY, ""), MyNumberContainer.class);
    } catch (Exception ex) {
      mMyNumberToken = null;
    }
  }

  /**
   * Calls MyNumberToken from API
   *
   * @return whether the API returned a non-empty token
   */
  public boolean refresh() {
    String token = ApiManager.getInstance().getMyNumberToken(mContext);
    if (TextUtils.isEmpty(token)) {
      return false;
    }

    // Returning true here only means the API gave non-empty text. If that text fails to parse or
    // is not valid, storage and the cached token stay unchanged.
    try {
      MyNumberContainer myNumberContainer = new Gson().fromJson(token, MyNumberContainer.class);
      if (myNumberContainer.isValid()) {
        mDataStore.edit().putString(MY_NUMBER_KEY, token).apply();
        // The token is re-parsed with the shared ApiManager Gson instead of reusing the container
        // decoded above.
        mMyNumberToken = MyNumberContainer.from(ApiManager.GSON, token);
      }
    } catch (Exception ignored) {
    }

    return true;
  }

  public void logout() {
    mDataStore.edit().remove(MY_NUMBER_KEY).apply();
  }
}
