/*
 * Holds the call-through number from a server reply, read from JSON by Gson under the key
 * callthrough_number.
 */
package com.synotia.gyuto.calls.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;

public class CallResponseData {

	@SerializedName("callthrough_number")
	private final String callThroughNumber;

	public CallResponseData(String number) {
		this.callThroughNumber = number;
	}

	public static CallResponseData parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
		CallResponseData callData;

		try {
			// Static and transient fields are skipped; Gson fills the final field through
			// reflection.
			Gson gson = new GsonBuilder()
					.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
					.create();
			callData = gson.fromJson(json, CallResponseData.class);
		} catch (Exception e) {
			throw new APIRequestManager.ServerReturnedErrorException(
					APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
		}

		return callData;
	}

	public String getCallThroughNumber() {
		return callThroughNumber;
	}

}
