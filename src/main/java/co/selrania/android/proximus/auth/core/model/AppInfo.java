/*
 * Describes the calling app: its platform, identifier, version and redirect URI, plus one secret
 * per environment (production and UAT). The constructor sets all six, but they stay public mutable
 * fields.
 */
package co.selrania.android.proximus.auth.core.model;

import android.support.annotation.NonNull;

public class AppInfo {
  public String appPlatform;
  public String appIdentifier;
  public String appVersion;

  public String secretProd;
  public String secretUat;

  public String redirectUri;

  public AppInfo(@NonNull String appPlatform, @NonNull String appIdentifier, @NonNull String appVersion, @NonNull String secretProd, @NonNull String secretUat, @NonNull String redirectUri) {
    this.appPlatform = appPlatform;
    this.appIdentifier = appIdentifier;
    this.appVersion = appVersion;
    this.secretProd = secretProd;
    this.secretUat = secretUat;
    this.redirectUri = redirectUri;
  }
}
