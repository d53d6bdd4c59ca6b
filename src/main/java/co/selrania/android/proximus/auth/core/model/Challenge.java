/*
 * Gson-mapped identifier and challenge pair. from returns null only for null input and lets Gson
 * parse errors propagate.
 */
package co.selrania.android.proximus.auth.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

public class Challenge {
  public String identifier;
  public String challenge;

  @Nullable
  public static Challenge from(@NonNull Gson gson, @Nullable String challenge) {
    return challenge == null ? null : gson.fromJson(challenge, Challenge.class);
  }
}
