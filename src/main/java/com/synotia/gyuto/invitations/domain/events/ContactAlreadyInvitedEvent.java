/*
 * Carries one flag on whether a contact was already invited; a null Boolean argument throws on
 * unboxing.
 */
package com.synotia.gyuto.invitations.domain.events;

public class ContactAlreadyInvitedEvent {

    public boolean contactAlreadyInvited;

    public ContactAlreadyInvitedEvent(Boolean contactAlreadyInvited) {
        this.contactAlreadyInvited = contactAlreadyInvited;
    }

}
