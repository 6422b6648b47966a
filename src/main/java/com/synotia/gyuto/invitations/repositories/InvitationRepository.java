/*
 * Contract for sending one invitation and for fetching the invitation list; both calls may fail
 * with the request manager's network exception.
 */
package com.synotia.gyuto.invitations.repositories;

import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public interface InvitationRepository {

    void invite(String username, String number, String name) throws APIRequestManager.GyutoNetworkException;

    List<Invitation> getInvitations() throws APIRequestManager.GyutoNetworkException;

}
