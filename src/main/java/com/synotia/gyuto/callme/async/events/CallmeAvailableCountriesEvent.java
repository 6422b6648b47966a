/*
 * Carries a list of CallmeCountry objects as an event payload. The list is held by reference,
 * starts as whatever the constructor was given (possibly null), and can be replaced through the
 * setter.
 */
package com.synotia.gyuto.callme.async.events;

import com.synotia.gyuto.callme.domain.CallmeCountry;

import java.util.List;

public class CallmeAvailableCountriesEvent
{
	private List<CallmeCountry> availableCountries = null;
	
	public CallmeAvailableCountriesEvent(List<CallmeCountry> availableCountries)
	{
		this.availableCountries = availableCountries;
	}
	
	public List<CallmeCountry> getAvailableCountries()
	{
		return this.availableCountries;
	}
	
	public void setAvailableCountries(List<CallmeCountry> availableCountries)
	{
		this.availableCountries = availableCountries;
	}
}
