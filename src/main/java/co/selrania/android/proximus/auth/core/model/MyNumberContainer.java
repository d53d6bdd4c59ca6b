/*
 * Gson mapping of a JSON document with "connection" and "token" parts. from returns null for null
 * or empty text.
 */
package co.selrania.android.proximus.auth.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class MyNumberContainer {
  public MyNumberConnection connection;
  public MyNumberToken token;

  @Nullable
  public String getMsisdn() {
    return connection != null ? connection.msisdn : null;
  }

  public static MyNumberContainer from(@NonNull Gson gson, @Nullable String json) {
    return TextUtils.isEmpty(json) ? null : gson.fromJson(json, MyNumberContainer.class);
  }

  /**
   * Needs a connection with a msisdn, and a token that reports itself valid. A missing part means
   * invalid rather than an exception.
   */
  public boolean isValid() {
    return getMsisdn() != null && token != null && token.isValid();
  }


}
