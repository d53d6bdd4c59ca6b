/*
 * Identify statuses. getIndex counts from one, so VALID is 1 and INVALID_SESSION is 7, and
 * reordering constants changes every index.
 */
package co.selrania.android.proximus.auth.core.enums;

public enum MiiStatus {
  VALID, INVALID, ERROR, TOKEN_EXPIRED, ACCOUNT_BLOCKED, INVALID_CREDENTIALS, INVALID_SESSION;

  public int getIndex() {
    return ordinal() + 1;
  }
}
