/*
 * Two environments whose toString returns a fixed label, here identical to the constant name.
 */
package co.selrania.android.proximus.auth.core.enums;

public enum Environment {
  UAT("UAT"),
  PROD("PROD");

  private final String value;

  Environment(String aValue) {
    value = aValue;
  }

  @Override
  public String toString() {
    return value;
  }
}
