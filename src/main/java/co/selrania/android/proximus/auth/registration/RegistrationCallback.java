/*
 * Receives a registration result: completion, or rejection of the challenge/identifier or of the
 * client credentials.
 */
package co.selrania.android.proximus.auth.registration;

public interface RegistrationCallback {
  void onComplete();

  void onInvalidChallengeOrIdentifier();

  void onInvalidClientIdAndSecret();
}
