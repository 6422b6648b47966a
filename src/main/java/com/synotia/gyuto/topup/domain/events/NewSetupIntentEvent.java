/*
 * A bus message holding one SetupIntent in a final field, set at construction and returned
 * unchanged by its getter.
 */
package com.synotia.gyuto.topup.domain.events;

import com.synotia.gyuto.topup.domain.SetupIntent;

/**
 * Carries the setup intent the server created.
 */
public class NewSetupIntentEvent {

    private final SetupIntent setupIntent;

    public NewSetupIntentEvent(SetupIntent setupIntent) {
        this.setupIntent = setupIntent;
    }

    public SetupIntent getSetupIntent() {
        return setupIntent;
    }
}
