/*
 * Maps a callme contact both to an ActiveAndroid table row and to the server's JSON, so one object
 * can be parsed from the API and stored locally. Column names come from the public constants and
 * JSON keys from the SerializedName annotations. fromJsonList turns a JSON array into a list of
 * unsaved instances and maps any parse failure to the request manager's invalid-data error.
 */
package com.synotia.gyuto.callme.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The primary-key column is named "_id" instead of the library default.
 */
@Table(name = "CallMeContact", id = CallMeContact.COLUMN_ID)
public class CallMeContact
	extends Model
{
	public static final String COLUMN_CONTACT_PHONE_NUMBER = "contact_phone_number";
	public static final String COLUMN_CONTACT_ALIAS        = "contact_alias";
	public static final String COLUMN_CALLME_DID           = "hablapp_number";
	public static final String COLUMN_COUNTRY_CODE         = "country_code";
	public static final String COLUMN_COUNTRY_NAME         = "country_name";
	public static final String COLUMN_CONTACT_ID           = "contact_id";
	public static final String COLUMN_REMOTE_ID            = "remote_id";
	public static final String COLUMN_ID                   = "_id";
	
	/**
	 * Phone number is unique in the table; saving a row whose number already exists replaces the
	 * older row instead of failing.
	 */
	@Column(name = COLUMN_CONTACT_PHONE_NUMBER, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("phone_number")
	private String contactPhoneNumber;
	
	@Column(name = COLUMN_CONTACT_ALIAS)
	@SerializedName("alias")
	private String contactAlias;
	
	@Column(name = COLUMN_CALLME_DID)
	@SerializedName("callme_did")
	private String callmeDID;
	
	/**
	 * Filled from the JSON key for the DID's country code; CallMeActivity groups contacts under
	 * one country widget per distinct value of this field.
	 */
	@Column(name = COLUMN_COUNTRY_CODE)
	@SerializedName("callme_did__country__two_letter_code")
	private String countryCode;
	
	@Column(name = COLUMN_COUNTRY_NAME)
	@SerializedName("callme_did__country__name_es")
	private String countryName;
	
	/**
	 * Boxed Long so a missing JSON value stays null.
	 */
	@Column(name = COLUMN_CONTACT_ID)
	@SerializedName("android_contact_id")
	private Long contactId;
	
	/**
	 * The server's "id" is kept as a string in its own column, separate from the local "_id" key.
	 */
	@Column(name = COLUMN_REMOTE_ID)
	@SerializedName("id")
	private String remoteId;
	
	public static List<CallMeContact> fromJsonList(String json) throws APIRequestManager.ServerReturnedErrorException
	{
		// Static, transient and final fields are skipped, so the COLUMN_ constants never take part
		// in parsing.
		final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
		// The anonymous TypeToken subclass keeps the generic element type, which erasure would
		// drop from a plain class literal, so Gson builds CallMeContact elements.
		Type contactListType = new TypeToken<ArrayList<CallMeContact>>()
		{
		}.getType();
		List<CallMeContact> contacts = null;
		// Any exception from Gson, such as a JSON object where an array is expected, is rethrown
		// as ServerReturnedErrorException with INVALID_DATA_RECEIVED_ERROR_CODE.
		try
		{
			contacts = gson.fromJson(json, contactListType);
		}
		catch(Exception e)
		{
			// Error parsing the json body
			throw new APIRequestManager.ServerReturnedErrorException(
					APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
		}
		return contacts;
	}
	
	public String getContactPhoneNumber()
	{
		return contactPhoneNumber;
	}
	
	public void setContactPhoneNumber(String contactPhoneNumber)
	{
		this.contactPhoneNumber = contactPhoneNumber;
	}
	
	public String getContactAlias()
	{
		return contactAlias;
	}
	
	public void setContactAlias(String contactAlias)
	{
		this.contactAlias = contactAlias;
	}
	
	public String getCallmeDID()
	{
		return callmeDID;
	}
	
	public void setCallmeDID(String callmeDID)
	{
		this.callmeDID = callmeDID;
	}
	
	public String getCountryCode()
	{
		return countryCode;
	}
	
	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
	
	public String getCountryName()
	{
		return countryName;
	}
	
	public void setCountryName(String countryName)
	{
		this.countryName = countryName;
	}
	
	public Long getContactId()
	{
		return contactId;
	}
	
	public void setContactId(Long contactId)
	{
		this.contactId = contactId;
	}
	
	public String getRemoteId()
	{
		return remoteId;
	}
	
	public void setRemoteId(String remoteId)
	{
		this.remoteId = remoteId;
	}
}
