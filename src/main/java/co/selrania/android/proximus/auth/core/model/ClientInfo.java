/*
 * Client id and secret mapped with Gson. from turns null, empty or malformed JSON into null.
 * toString(Gson) serialises back with the caller's Gson instance, so field names match the JSON
 * keys.
 */
package co.selrania.android.proximus.auth.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ClientInfo {
  public String client_id;
  public String client_secret;

  @Nullable
  public static ClientInfo from(@NonNull Gson gson, @Nullable String ci) {
    if (TextUtils.isEmpty(ci)) {
      return null;
    } else {
      try {
        return gson.fromJson(ci, ClientInfo.class);
      } catch (JsonSyntaxException ignored) {
        return null;
      }
    }
  }

  public String toString(@NonNull Gson gson) {
    return gson.toJson(this);
  }

}
