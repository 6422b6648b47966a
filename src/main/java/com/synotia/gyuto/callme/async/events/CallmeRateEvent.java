/*
 * Event carrying one CallmeRate; CallMeActivity shows the rate's toString() as the price on every
 * contact widget it finds.
 */
package com.synotia.gyuto.callme.async.events;

import com.synotia.gyuto.callme.domain.CallmeRate;

public class CallmeRateEvent
{
	private CallmeRate rate;
	
	public CallmeRateEvent(CallmeRate rate)
	{
		this.rate = rate;
	}
	
	public CallmeRate getRate()
	{
		return this.rate;
	}
}
