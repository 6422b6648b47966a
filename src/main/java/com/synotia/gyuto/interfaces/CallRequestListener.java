package com.synotia.gyuto.interfaces;

/**
 * Implemented by the activity that hosts the dialer, contacts and call history fragments.
 */
public interface CallRequestListener {

    void callRequested(String number);

    /**
     * contactId is null when the contact is not known.
     */
    void callRequested(String number, String name, Long contactId);
}
