/*
 * Formats phone numbers for display, falling back to the raw input.
 */
package com.synotia.gyuto.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class FormattingUtils {
    public static String getPrintableNumberFromE164(String e164number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String printableNumber = e164number;
        try {
            // With no default region, the number must start with a plus sign, such as
            // "+41791234567"; otherwise parsing fails and the input is returned unformatted.
            Phonenumber.PhoneNumber parsedNumber = util.parse(e164number, null);
            printableNumber = util.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException ignored) {
        }
        return printableNumber;
    }
}
