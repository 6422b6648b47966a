/*
 * Maps numeric API response codes to call outcomes, and each outcome to a localized message for
 * the user.
 */
package com.synotia.gyuto.calls.domain;

import android.content.Context;

import com.synotia.gyuto.R;
import com.synotia.gyuto.utils.APIRequestManager;

public enum CallResult {

	OK, ERROR_NO_INTERNET, ERROR_INVALID_NUMBER, ERROR_NOT_ENOUGH_CREDIT, ERROR_OTHER;

	public static CallResult getResultByCode(int code) {
		switch (code) {
			// -1 is not an API response constant; it is mapped to the no-internet outcome. Any
			// code not listed becomes ERROR_OTHER.
			case -1: return ERROR_NO_INTERNET;
			case APIRequestManager.RESPONSE_OK: return OK;
			case APIRequestManager.RESPONSE_INVALID_DESTINATION_NUMBER: return ERROR_INVALID_NUMBER;
			case APIRequestManager.RESPONSE_NOT_ENOUGH_BALANCE: return ERROR_NOT_ENOUGH_CREDIT;
			default: return ERROR_OTHER;
		}
	}

	public String getErrorMessage(Context context) {
		int errorMessageId;
		switch (this) {
			case OK: errorMessageId = R.string.ok; break;
			case ERROR_NO_INTERNET: errorMessageId = R.string.check_internet_connection; break;
			case ERROR_INVALID_NUMBER: errorMessageId = R.string.invalid_number; break;
			case ERROR_NOT_ENOUGH_CREDIT: errorMessageId = R.string.not_enough_credit; break;
			// Reached only by ERROR_OTHER, since every other constant has its own case.
			default: errorMessageId = R.string.unknown_error; break;
		}
		return context.getString(errorMessageId);
	}

}
