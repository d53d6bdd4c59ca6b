/*
 * Holds a date and hash pair and checks only its form: both must be non-empty, and the date must
 * parse as yyyy-MM-dd'T'HH:mm:ss with an offset.
 */
package co.selrania.android.proximus.auth.core.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyNumberToken {
  public String date;
  public String hash;

  /**
   * @return whether the token has a hash and an ISO-8601 date
   */
  public boolean isValid() {
    if (TextUtils.isEmpty(date) || TextUtils.isEmpty(hash)) {
      return false;
    }
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    // Strict parsing rejects out-of-range fields such as month 13. XXX requires an offset such as
    // +01:00 or Z.
    format.setLenient(false);
    try {
      format.parse(date);
      return true;
    } catch (ParseException e) {
      return false;
    }
  }
}
