/*
 * Validates account numbers made of six digits and a control letter derived from the number modulo
 * 23, reads the SIM country code, and wipes the stored account, sending the user back to
 * registration.
 */
package com.synotia.gyuto.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.synotia.gyuto.R;
import com.synotia.gyuto.account.ui.registration.RegistrationActivity;
import com.synotia.gyuto.models.UserSettingsManager;

import java.util.Locale;

public class AccountUtils {

  public static String cleanAccNo(String accNo) {
    String control;
    String cleaned;
    // matches() must cover the whole string, so only exactly six digits followed by one letter
    // pass.
    if (!accNo.matches("^[\\d]{6}[a-zA-Z]")) {
      return null;
    }
    accNo = accNo.toUpperCase(Locale.US);
    cleaned = accNo.substring(0, accNo.length() - 1);
    int num = Integer.parseInt(cleaned);
    control = String.valueOf(accNo.charAt(accNo.length() - 1));
    if (getControlDigitForAccno(num) != control.charAt(0)) {
      return null;
    }
    // Leading zeros are dropped: "000001r" is uppercased, 1 % 23 = 1 gives 'R', and the method
    // returns "1".
    return String.valueOf(num);
  }
  // Map from remainder to control digit
  public static char getControlDigitForAccno(int accNo) {
    char digitMap[] = new char[]
        {'T', 'R', 'W', 'A', 'G', 'M', 'Y',
            'F', 'P', 'D', 'X', 'B', 'N',
            'J', 'Z', 'S', 'Q', 'V', 'H',
            'L', 'C', 'K', 'E'};
    // accNo must not be negative; e.g. 123456 % 23 = 15, which picks 'S'.
    int remainder = accNo % 23;
    return digitMap[remainder];
  }

  public static String getUserSimCountryIso(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return manager.getSimCountryIso();
  }

  public static void nukeAccount(Context context) {
    Toast.makeText(context, R.string.error_need_to_login_again, Toast.LENGTH_LONG).show();
    UserSettingsManager.clear(context);
    Intent intent = RegistrationActivity.createIntent(context);
    // NEW_TASK lets this start the activity from a context that is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }

}
