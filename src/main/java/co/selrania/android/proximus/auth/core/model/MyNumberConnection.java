/*
 * Gson-filled fields of the "connection" object in a MyNumberContainer document.
 */
package co.selrania.android.proximus.auth.core.model;

public class MyNumberConnection {

  public String msisdn;
  public String networkProvider;
  public String apn;
  public String connectionType;

}
