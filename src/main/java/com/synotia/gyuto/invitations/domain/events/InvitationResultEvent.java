/*
 * Reports whether an invitation attempt succeeded; ContactInvitationDialog closes itself on any
 * instance, whatever the flag holds.
 */
package com.synotia.gyuto.invitations.domain.events;

public class InvitationResultEvent {

    private boolean invitationOk;

    public InvitationResultEvent(boolean invitationOk) {
        this.invitationOk = invitationOk;
    }

    public boolean isInvitationOk() {
        return invitationOk;
    }

    public void setInvitationOk(boolean invitationOk) {
        this.invitationOk = invitationOk;
    }
}
