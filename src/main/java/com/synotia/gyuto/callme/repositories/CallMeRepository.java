package com.synotia.gyuto.callme.repositories;

import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

/**
 * Repository to interact with the callme API
 */
public interface CallMeRepository
{
	/**
	 * Return a list from the callme API
	 * @throws APIRequestManager.NetworkRequestFailedException
	 * @throws APIRequestManager.ServerReturnedErrorException
	 * @throws APIRequestManager.NoInternetConnectivityException
	 */
	List<CallMeContact> getCallMeContacts() throws APIRequestManager.NetworkRequestFailedException,
		APIRequestManager.ServerReturnedErrorException, APIRequestManager.NoInternetConnectivityException;
}
