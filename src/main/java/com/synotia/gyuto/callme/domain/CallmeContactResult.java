/*
 * Parses a JSON response whose "data" member holds one contact, for example {"data": {"id": ...}},
 * and exposes that contact.
 */
package com.synotia.gyuto.callme.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class CallmeContactResult
{
	/**
	 * Has no SerializedName, so the JSON key must be exactly "data"; if the key is absent this
	 * stays null.
	 */
	CallMeContact data;
	
	public static CallmeContactResult fromJsonSingle(String json)
	{
		final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
		// Unlike CallMeContact.fromJsonList, Gson exceptions are not wrapped here.
		return gson.fromJson(json, CallmeContactResult.class);
	}
	
	public CallMeContact getCallmeContact()
	{
		return data;
	}
}
