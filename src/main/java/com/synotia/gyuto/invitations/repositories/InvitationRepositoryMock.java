/*
 * Repository that needs no network: getInvitations builds three fixed invitations, each dated at
 * the time of the call, and invite does nothing.
 */
package com.synotia.gyuto.invitations.repositories;

import com.synotia.gyuto.invitations.domain.Invitation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvitationRepositoryMock implements InvitationRepository {

    @Override
    public List<Invitation> getInvitations() {
        // The three entries cover not registered, registered with a first payment, and registered
        // without one.
        List<Invitation> invitations = new ArrayList<>();

        Invitation invitation1 = new Invitation();
        invitation1.setDate(new Date());
        invitation1.setNumber("600000001");
        invitation1.setRegistered(false);
        invitation1.setFirstPayment(false);
        invitations.add(invitation1);

        Invitation invitation2 = new Invitation();
        invitation2.setDate(new Date());
        invitation2.setNumber("6000000002");
        invitation2.setRegistered(true);
        invitation2.setFirstPayment(true);
        invitations.add(invitation2);

        Invitation invitation3 = new Invitation();
        invitation3.setDate(new Date());
        invitation3.setNumber("6000000003");
        invitation3.setRegistered(true);
        invitation3.setFirstPayment(false);
        invitations.add(invitation3);

        return invitations;
    }

    @Override
    public void invite(String username, String number, String name) {

    }
}
