/*
 * Live CallMeRepository: fetches the contacts JSON through the injected APIRequestManager and
 * parses it with CallMeContact.fromJsonList.
 */
package com.synotia.gyuto.callme.repositories;

import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public class CallMeRepositoryAPI
	implements CallMeRepository

{
	private final APIRequestManager apiRequestManager;
	
	public  CallMeRepositoryAPI(APIRequestManager apiRequestManager)
	{
		this.apiRequestManager = apiRequestManager;
	}
	
	@Override
	public List<CallMeContact> getCallMeContacts() throws APIRequestManager.NetworkRequestFailedException,
			APIRequestManager.ServerReturnedErrorException, APIRequestManager.NoInternetConnectivityException
	{
		// Network and connectivity exceptions come from the request call; a body that fails to
		// parse surfaces as ServerReturnedErrorException.
		return CallMeContact.fromJsonList(apiRequestManager.callmeContacts());
	}
}
