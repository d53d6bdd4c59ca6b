/*
 * Turns an identify call into a MiiStatus plus cookie headers. The string constructor reads the
 * JSON "status" field and maps it by constant name. Empty text, non-JSON, a missing field or an
 * unknown name all become ERROR. The OkHttp constructor only checks for a successful 200.
 */
package co.selrania.android.proximus.auth.core.model;

import android.text.TextUtils;

import co.selrania.android.proximus.auth.core.enums.MiiStatus;

import java.util.Set;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyResponse {

  public Set<String> cookieHeaders;
  public String response;
  public MiiStatus mStatus;

  public IdentifyResponse(String input, final Set<String> cookieHeaders) {
    this.cookieHeaders = cookieHeaders;
    this.response = input;
    setMiiStatus(input);
  }

  /**
   * Only a 200 keeps the cookies. Otherwise cookieHeaders stays null, and response is never set
   * here.
   */
  public IdentifyResponse(Response resp, final Set<String> cookieHeaders) {
    if (resp.isSuccessful() && resp.code() == 200) {
      mStatus = MiiStatus.VALID;
      this.cookieHeaders = cookieHeaders;
    } else {
      mStatus = MiiStatus.ERROR;
    }
  }

  private void setMiiStatus(String input) {
    if (TextUtils.isEmpty(input)) {
      mStatus = MiiStatus.ERROR;
    } else {
      try {
        String statusTxt = new JSONObject(input).getString("status");
        // valueOf is case-sensitive, so "valid" throws IllegalArgumentException and ends as ERROR.
        mStatus = MiiStatus.valueOf(statusTxt);
      } catch (JSONException | IllegalArgumentException e) {
        e.printStackTrace();
        mStatus = MiiStatus.ERROR;
      }
    }
  }
}
