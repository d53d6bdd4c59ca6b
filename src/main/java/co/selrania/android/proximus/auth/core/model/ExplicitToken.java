/*
 * Access and refresh token pair with an expiry time, read and written through ApiManager's shared
 * Gson.
 */
package co.selrania.android.proximus.auth.core.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.api.ApiManager;

public class ExplicitToken {
  public String access_token;
  public long expires_at = 0;
  public String refresh_token;

  /**
   * Valid only while expires_at, in epoch milliseconds like currentTimeMillis, is in the future
   * and an access token is present. The default 0 always counts as expired.
   */
  public boolean isValid() {
    return expires_at > System.currentTimeMillis() && !TextUtils.isEmpty(access_token);
  }

  @Nullable
  public static ExplicitToken from(@Nullable String token) {
    return token == null ? null : ApiManager.GSON.fromJson(token, ExplicitToken.class);
  }

  @Override
  public String toString() {
    return ApiManager.GSON.toJson(this);
  }
}
