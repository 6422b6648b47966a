/*
 * Repository backed by the request manager: sending is passed straight through, and the list
 * response is turned into Invitation objects by Invitation.fromJsonList.
 */
package com.synotia.gyuto.invitations.repositories;

import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public class InvitationRepositoryAPI implements InvitationRepository {

    private final APIRequestManager requestManager;

    public InvitationRepositoryAPI(APIRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public List<Invitation> getInvitations() throws APIRequestManager.GyutoNetworkException {
        return Invitation.fromJsonList(requestManager.getInvitations());
    }

    @Override
    public void invite(String username, String number, String name) throws APIRequestManager.GyutoNetworkException {
        // The arguments are reordered here, because the request manager takes number, name, then
        // username.
        requestManager.invite(number, name, username);
    }
}
