/*
 * Country entry parsed from the callme API's JSON array, keeping its prefix, two-letter code and
 * name. parseFrom converts the whole array and maps parse failures to the invalid-data error.
 * toString builds the display label from the name and the prefix.
 */
package com.synotia.gyuto.callme.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CallmeCountry
{
	@SerializedName("country__prefix")
	private String prefix;
	
	@SerializedName("country__two_letter_code")
	private String twoLetterCode;
	
	@SerializedName("country__name")
	private String countryName;
	
	public CallmeCountry(String prefix, String twoLetterCode, String countryName)
	{
		this.prefix = prefix;
		this.twoLetterCode = twoLetterCode;
		this.countryName = countryName;
	}
	
	/**
	 * Returns a raw ArrayList whose elements are CallmeCountry, built through the TypeToken below;
	 * any Gson exception becomes ServerReturnedErrorException with
	 * INVALID_DATA_RECEIVED_ERROR_CODE.
	 */
	public static ArrayList parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException
	{
		final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
		Type countryListType = new TypeToken<ArrayList<CallmeCountry>>()
		{
		}.getType();
		ArrayList countries = null;
		try
		{
			countries = gson.fromJson(json, countryListType);
		}
		catch(Exception e)
		{
			// Reporting the json api is not returning the object(s) correctly parsed
			throw new APIRequestManager.ServerReturnedErrorException(
					APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
		}
		return countries;
	}
	
	public String getTwoLetterCode()
	{
		return twoLetterCode;
	}
	
	public String getPrefix()
	{
		return prefix;
	}
	
	public String getCountryName()
	{
		return countryName;
	}
	
	@Override
	public String toString()
	{
		// With countryName "Colombia" and prefix "57" this yields "Colombia (+57)"; an empty
		// prefix yields just "Colombia".
		String prefixStr = prefix.isEmpty() ? "" : " (+" + prefix + ")";
		return countryName + prefixStr;
	}
}
