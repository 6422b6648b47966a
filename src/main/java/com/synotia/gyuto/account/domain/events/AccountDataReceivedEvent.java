package com.synotia.gyuto.account.domain.events;

import com.synotia.gyuto.account.domain.GeneralAccountData;

/**
 * Posted after the account data has been stored in the settings.
 */
public class AccountDataReceivedEvent {

    private GeneralAccountData accountData;

    public AccountDataReceivedEvent(GeneralAccountData accountData) {
        this.accountData = accountData;
    }

    public GeneralAccountData getAccountData() {
        return accountData;
    }
}
