/*
 * Signal with no data; InvitationsListView restarts its cursor loader on receiving one.
 */
package com.synotia.gyuto.invitations.domain.events;

public class NewInvitationsReceivedEvent {

    public NewInvitationsReceivedEvent() {

    }
}
