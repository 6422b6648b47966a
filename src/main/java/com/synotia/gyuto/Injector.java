/*
 * Builds a new repository on every call and caches nothing, so two calls give two separate objects
 * and a caller that needs one shared instance has to keep the one it got. Each API-backed getter
 * wraps a freshly constructed APIRequestManager around the given Context. The contacts getter
 * hands the Context straight to ContactsInfoStorage.
 */
package com.synotia.gyuto;

import android.content.Context;

import com.synotia.gyuto.account.repositories.AccountRepository;
import com.synotia.gyuto.account.repositories.AccountRepositoryAPI;
import com.synotia.gyuto.callme.repositories.CallMeRepository;
import com.synotia.gyuto.callme.repositories.CallMeRepositoryAPI;
import com.synotia.gyuto.contacts.repository.ContactsInfoRepository;
import com.synotia.gyuto.contacts.repository.ContactsInfoStorage;
import com.synotia.gyuto.invitations.repositories.InvitationRepository;
import com.synotia.gyuto.invitations.repositories.InvitationRepositoryAPI;
import com.synotia.gyuto.rates.repositories.RatesRepository;
import com.synotia.gyuto.rates.repositories.RatesRepositoryAPI;
import com.synotia.gyuto.utils.APIRequestManager;

/**
 * Hands out the repositories the app uses: the API-backed ones and the phone's contacts.
 */
public class Injector {

    /**
     * Each of the four API getters builds its own APIRequestManager, so no request manager is
     * shared between repositories or between calls.
     */
    public static AccountRepository getAccountRepository(Context context) {
        return new AccountRepositoryAPI(new APIRequestManager(context));
    }

    public static CallMeRepository getCallMeRepository(Context context) {
        return new CallMeRepositoryAPI(new APIRequestManager(context));
    }

    public static RatesRepository getRatesRepository(Context context) {
        return new RatesRepositoryAPI(new APIRequestManager(context));
    }

    public static ContactsInfoRepository getContactsInfoRepository(Context context) {
        return new ContactsInfoStorage(context);
    }

    public static InvitationRepository getInvitationRepository(Context context) {
        return new InvitationRepositoryAPI(new APIRequestManager(context));
    }
}
