package com.synotia.gyuto.callme.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;

/**
 * The call-me rate, in cents per minute, as the API returns it.
 */
public class CallmeRate
{
	@SerializedName("rate")
	private String rate;
	
	/**
	 * A parse failure becomes a ServerReturnedErrorException with code 500.
	 */
	public static CallmeRate fromJson(String json) throws APIRequestManager.ServerReturnedErrorException
	{
		final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
		try
		{
			return gson.fromJson(json, CallmeRate.class);
		}
		catch(Exception e)
		{
			// Reporting the json api is not returning the object(s) correctly parsed
			throw new APIRequestManager.ServerReturnedErrorException(
					APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
		}
	}
	
	/**
	 * The rate text, e.g. "1.20"; the screen shows it before the cent/min string.
	 */
	@Override
	public String toString()
	{
		return rate;
	}
}
