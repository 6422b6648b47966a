/*
 * Keeps the user's account, call and app settings in static fields and copies them to and from the
 * app's default SharedPreferences. init loads every persisted key, giving each a default when it
 * is absent, then runs a one-step migration that may rewrite and save old data. Callers read and
 * change the fields through the static accessors, and changes persist only when store or
 * storeAsync runs. clear wipes the preference file and reloads, so the fields fall back to their
 * defaults. Favorites are saved as a JSON string through Gson.
 */
package com.synotia.gyuto.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.calls.services.CallService;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashSet;

/**
 * All state is static and shared across the process. Until init has run, every field holds its
 * Java default (null, false or 0), not the stored value.
 */
public class UserSettingsManager {

    private static final String SHARED_ADVERTISING_ID = "advertising_id";
    private static final String SHARED_ADVERTISING_LIMIT_TRACKING = "advertising_limit_tracking";

    /**
     * Each constant is a preference key. Renaming one leaves the value saved under the old key
     * unread, so init falls back to that field's default.
     */
    private static final String SENT_GCM_TOKEN_TO_SERVER = "sent_token_to_server";

    private static final String SHARED_CALL_METHOD = "call_method";

    private static final String SHARED_CALLME_FIRST_TIME = "callme_first_time";

    private static final String SHARED_RATEPLAN_VERSION = "rateplan_version";

    /**
     * These keys are public, so outside code can address the same entries. A value written there
     * directly reaches the static fields only on the next init, and the next store overwrites it.
     */
    public static final String SHARED_CALLSHOP = "callshop";
    public static final String SHARED_CALLSHOP_NAME = "callshop_name";
    public static final String SHARED_ACCNO = "acc_no";
    public static final String SHARED_PHONE_NUMBER = "phone_number";
    public static final String SHARED_PRIVATE_KEY = "private_key";
    public static final String SHARED_BALANCE = "balance";
    public static final String SHARED_LOCAL_PREFIX = "local_prefix";
    private static final String SHARED_REJECT = "reject";
    private static final String SHARED_REJECT_TIME = "reject_time";
    private static final String SHARED_FIRST_BOOT = "first_boot";
    public static final String SHARED_EMAIL = "email";
    /**
     * Holds the favorites set as one JSON array string, not as a string set.
     */
    private static final String SHARED_FAVORITES = "favorites";
    private static final String SHARED_CURRENCY = "currency";
    private static final String SHARED_CURRENCY_ISO = "currency_iso";
    private static final String SHARED_SERVICE_NUMBER = "service_number";
    private static final String SHARED_SETTINGS_VERSION = "settings_version";
    private static final String SHARED_REMAINING_INVITATIONS = "remaining_invitations";
    private static final String SHARED_CALL_HISTORY_REFRESH_PENDING = "call_history_refresh_pending";
    private static final String SHARED_INVITATIONS_FIRST_TIME = "invitations_first_time";
    private static final String SHARED_USERNAME = "username";
    private static final String SHARED_RESET_CALL_HISTORY = "reset_call_history";

    /**
     * Settings at a lower stored version than this are passed through migrateSettings. Raising it
     * needs a matching branch there.
     */
    public static final int CURRENT_SETTINGS_VERSION = 1;

    private static final String STRIPE_ALLOWED_AMOUNTS = "stripe_allowed_amounts";

    /**
     * In-memory copies of the persisted values. Null means the key was absent when init ran.
     */
    private static String callShopAccNo;
    private static String callShopName;
    private static String accNo;
    private static String phoneNumber;
    private static String privateKey;
    private static String balance;
    private static String currency;
    private static String currencyISO;
    private static String localPrefix;
    private static boolean reject;
    /**
     * Written through setCallInitiatedAtTime and saved under SHARED_REJECT_TIME, but init resets
     * it to 0 instead of reading it back.
     */
    private static long rejectTime;
    /**
     * Never saved or loaded, so it lasts only for the life of the process.
     */
    private static String registrationPhoneNumber;
    /**
     * Filled from the package manager on each init and never written to preferences.
     */
    private static String versionName;
    private static boolean firstBoot;
    private static String email;
    /**
     * The accessors hand out this same set object, so a caller's edits to it are saved by the next
     * store.
     */
    private static HashSet<Long> favorites;
    private static String serviceNumber;
    private static String rateplanVersion;
    private static int settingsVersion;
    private static int remainingInvitations;
    private static boolean callHistoryRefreshPending;
    private static boolean invitationsFirstTime;
    private static String username;
    private static boolean resetCallHistory;

    private static String stripeAllowedAmounts;

    private static boolean sentGCMTokenToServer;
    private static CallService.CallMethod callMethod;
    private static boolean callmeFirstTime;

    private static String advertisingId;
    private static boolean advertisingLimitTracking;

    private UserSettingsManager() {}

    /**
     * Must run before any getter is trusted, and again after preferences change outside this
     * class. Each field is read with its own default, as passed in the second argument of each get
     * call.
     */
    public static void init(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        setCallShopAccNo(pref.getString(SHARED_CALLSHOP, null));
        setCallShopName(pref.getString(SHARED_CALLSHOP_NAME, null));
        setAccNo(pref.getString(SHARED_ACCNO, null));
        setPhoneNumber(pref.getString(SHARED_PHONE_NUMBER, null));
        setPrivateKey(pref.getString(SHARED_PRIVATE_KEY, null));
        setLocalPrefix(pref.getString(SHARED_LOCAL_PREFIX, null));
        setBalance(pref.getString(SHARED_BALANCE, null));
        setReject(pref.getBoolean(SHARED_REJECT, false));
        // The stored call time is not read back; each init starts it at 0.
        setCallInitiatedAtTime(0);
        setFirstBoot(pref.getBoolean(SHARED_FIRST_BOOT, true));
        setEmail(pref.getString(SHARED_EMAIL, null));
        setCurrency(pref.getString(SHARED_CURRENCY, null));
        setCurrencyISO(pref.getString(SHARED_CURRENCY_ISO, null));
        setServiceNumber(pref.getString(SHARED_SERVICE_NUMBER, null));
        // A missing key reads as version 0, which marks the data as older than
        // CURRENT_SETTINGS_VERSION.
        setSettingsVersion(pref.getInt(SHARED_SETTINGS_VERSION, 0));
        setRemainingInvitations(pref.getInt(SHARED_REMAINING_INVITATIONS, 0));
        // Defaults to true, so a fresh install or cleared data asks for a call history refresh.
        setCallHistoryRefreshPending(pref.getBoolean(SHARED_CALL_HISTORY_REFRESH_PENDING, true));
        setInvitationsFirstTime(pref.getBoolean(SHARED_INVITATIONS_FIRST_TIME, true));
        setUsername(pref.getString(SHARED_USERNAME, null));
        setStripeAllowedAmounts(pref.getString(STRIPE_ALLOWED_AMOUNTS, null));
        setCallmeFirstTime(pref.getBoolean(SHARED_CALLME_FIRST_TIME, true));
        // The enum is saved by name and rebuilt with valueOf, which throws
        // IllegalArgumentException if the stored text names no constant. With no stored value it
        // uses CALLBACK, so callMethod is non-null after this line.
        setCallMethod(CallService.CallMethod.valueOf(pref.getString(SHARED_CALL_METHOD, CallService.CallMethod.CALLBACK.name())));
        setResetCallHistory(pref.getBoolean(SHARED_RESET_CALL_HISTORY, false));
        setSentGCMTokenToServer(pref.getBoolean(SENT_GCM_TOKEN_TO_SERVER, false));
        setAdvertisingId(pref.getString(SHARED_ADVERTISING_ID, null));
        setAdvertisingLimitTracking(pref.getBoolean(SHARED_ADVERTISING_LIMIT_TRACKING, true));

        // The same Gson settings are used here and in store, so the saved JSON reads back in the
        // same form.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        TypeToken<HashSet<Long>>  token = new TypeToken<HashSet<Long>>(){};
        // Gson returns null for a null string, so a missing key yields null here, not an
        // exception.
        HashSet<Long> storedFavorites = gson.fromJson(pref.getString(SHARED_FAVORITES, null), token.getType());
        // Makes favorites non-null: an absent or null value becomes an empty set.
        setFavorites(storedFavorites == null ? new HashSet<Long>() : storedFavorites);
        setVersionName(context);
        // Unlike most string settings, the rate plan version defaults to the text "0", not null.
        setRateplanVersion(pref.getString(SHARED_RATEPLAN_VERSION, "0"));
        // Migration runs last, after every field is loaded, because it reads and may replace
        // several of them and then saves them all.
        migrateSettings(context);
    }

    /**
     * Upgrades loaded settings in memory and saves them only when the stored version is older and
     * an account number exists.
     */
    private static void migrateSettings(Context context) {
        // Without an account number the version stays 0. The migration therefore runs again on a
        // later init once accNo is set.
        if (settingsVersion < CURRENT_SETTINGS_VERSION && accNo != null) {
            if (settingsVersion == 0) {
                if (phoneNumber != null) {
                    // The regex is anchored with ^, so only a leading match is removed: "0034123"
                    // becomes "123" and "1230034" stays as it is.
                    setPhoneNumber(phoneNumber.replaceAll("^(0034)", ""));
                }
                // Each default below fills only a null or empty value, so settings the user
                // already has are kept.
                if (localPrefix == null || localPrefix.length() == 0) {
                    setLocalPrefix("0034");
                }
                if (currencyISO == null || currencyISO.length() == 0) {
                    // Currency code and symbol are set as a pair, and only when the code is
                    // missing. An existing code with no symbol is left alone.
                    setCurrencyISO("EUR");
                    setCurrency("€");
                }
                if (serviceNumber == null || serviceNumber.length() == 0) {
                    setServiceNumber("900000000");
                }
            }
            // The version is bumped before store so the saved data is not migrated again on the
            // next init.
            setSettingsVersion(CURRENT_SETTINGS_VERSION);
            store(context);
        }
    }

    /**
     * Writes every persisted field in one editor batch. The favorites JSON and rate plan version
     * are added last, before the single commit.
     */
    public static void store(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SHARED_CALLSHOP, getCallShopAccNo());
        editor.putString(SHARED_CALLSHOP_NAME, getCallShopName());
        editor.putString(SHARED_ACCNO, getAccNo());
        editor.putString(SHARED_PHONE_NUMBER, getPhoneNumber());
        editor.putString(SHARED_PRIVATE_KEY, getPrivateKey());
        editor.putString(SHARED_LOCAL_PREFIX, getLocalPrefix());
        editor.putString(SHARED_BALANCE, getBalance());
        editor.putBoolean(SHARED_REJECT, getReject());
        // Saved under the reject-time key even though init never reads it back.
        editor.putLong(SHARED_REJECT_TIME, getCallInitiatedAtTime());
        editor.putBoolean(SHARED_FIRST_BOOT, isFirstBoot());
        editor.putString(SHARED_EMAIL, getEmail());
        editor.putString(SHARED_CURRENCY, getCurrency());
        editor.putString(SHARED_CURRENCY_ISO, getCurrencyISO());
        editor.putString(SHARED_SERVICE_NUMBER, getServiceNumber());
        editor.putInt(SHARED_SETTINGS_VERSION, getSettingsVersion());
        editor.putInt(SHARED_REMAINING_INVITATIONS, getRemainingInvitations());
        editor.putBoolean(SHARED_CALL_HISTORY_REFRESH_PENDING, isCallHistoryRefreshPending());
        editor.putBoolean(SHARED_INVITATIONS_FIRST_TIME, isInvitationsFirstTime());
        editor.putString(SHARED_USERNAME, getUsername());
        editor.putString(STRIPE_ALLOWED_AMOUNTS, getStripeAllowedAmounts());
        editor.putBoolean(SHARED_CALLME_FIRST_TIME, isCallmeFirstTime());
        // Depends on callMethod being non-null, which init ensures. A caller passing null to
        // setCallMethod would make this throw a NullPointerException.
        editor.putString(SHARED_CALL_METHOD, getCallMethod().name());
        editor.putBoolean(SHARED_RESET_CALL_HISTORY, isResetCallHistory());
        editor.putBoolean(SENT_GCM_TOKEN_TO_SERVER, isSentGCMTokenToServer());
        editor.putString(SHARED_ADVERTISING_ID, getAdvertisingId());
        editor.putBoolean(SHARED_ADVERTISING_LIMIT_TRACKING, isAdvertisingLimitTracking());

        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        // A set of {3, 7} is saved as a JSON array string such as "[3,7]". A null set is saved as
        // the text "null", which init reads back as an empty set.
        editor.putString(SHARED_FAVORITES, gson.toJson(getFavorites()));
        editor.putString(SHARED_RATEPLAN_VERSION, getRateplanVersion());
        // commit writes synchronously, so store blocks its thread until the data is on disk.
        // storeAsync exists to move that wait off the caller's thread.
        editor.commit();
    }

    /**
     * Removes every key in the default preferences, not only the ones managed here, then reloads
     * the static fields from the emptied preferences.
     */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // After the wipe, every field gets its init default. With accNo now null, migration is
        // skipped.
        init(context);
    }

    /**
     * Runs store on an AsyncTask worker thread. The fields are read when the task runs, so changes
     * made before then are included.
     */
    public static void storeAsync(final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                UserSettingsManager.store(context);
                return null;
            }
        }.execute();
    }

    public static String getCallShopAccNo() {
        return callShopAccNo;
    }

    public static void setCallShopAccNo(String callShopAccNo) {
        UserSettingsManager.callShopAccNo = callShopAccNo;
    }

    public static String getAccNo() {
        return accNo;
    }

    public static String getBalance() {
        return balance;
    }

    public static String getCallShopName() {
        return callShopName;
    }

    public static void setAccNo(String accNo) {
        UserSettingsManager.accNo = accNo;

    }

    public static void setCallShopName(String callShopName) {
        UserSettingsManager.callShopName = callShopName;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setPhoneNumber(String phoneNumber) {
        UserSettingsManager.phoneNumber = phoneNumber;
    }

    public static String getPrivateKey() {
        return privateKey;
    }

    public static void setPrivateKey(String privateKey) {
        UserSettingsManager.privateKey = privateKey;
    }

    public static String getLocalPrefix() {
        return localPrefix;
    }

    public static void setLocalPrefix(String localPrefix) {
        UserSettingsManager.localPrefix = localPrefix;
    }

    public static void setBalance(String balance) {
        UserSettingsManager.balance = balance;
    }

    public static String getCurrency() {
        return currency;
    }

    public static boolean getReject() {
        return reject;
    }

    public static void setReject(boolean reject) {
        UserSettingsManager.reject = reject;
    }

    /**
     * The name says call time, but the value lives in rejectTime and is saved under the
     * reject-time key.
     */
    public static void setCallInitiatedAtTime(long time) {
        rejectTime = time;
    }

    public static long getCallInitiatedAtTime() {
        return rejectTime;
    }

    public static String getRegistrationPhoneNumber() {
        return registrationPhoneNumber;
    }

    public static void setRegistrationPhoneNumber(String number) {
        registrationPhoneNumber = number;
    }

    public static String getVersionName() { return versionName; }

    /**
     * Reads the installed package's versionName, using "NA" when the package lookup fails. It
     * takes a Context, not a value, so it cannot be set from outside.
     */
    public static void setVersionName(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "NA";
        }
    }

    public static boolean isFirstBoot() {
        return firstBoot;
    }

    public static void setFirstBoot(boolean firstBoot) {
        UserSettingsManager.firstBoot = firstBoot;
    }

    /**
     * Logs the address at debug level on every call, including the call made from init.
     */
    public static void setEmail(String email) {
        Log.d("synotia.gyuto", "Storing email: " + email);
        UserSettingsManager.email = email;
    }

    public static String getEmail() {
        return  email;
    }

    /**
     * Stores the given set by reference, with no copy. A null set here turns into the empty set at
     * the next store and init.
     */
    public static void setFavorites(HashSet<Long> favorites) {
        UserSettingsManager.favorites = favorites;
    }

    public static HashSet<Long> getFavorites() {
        return favorites;
    }

    public static void setCurrency(String currency) {
        UserSettingsManager.currency = currency;
    }

    public static void setServiceNumber(String serviceNumber) {
        UserSettingsManager.serviceNumber = serviceNumber;
    }

    public static String getServiceNumber() {
        return serviceNumber;
    }

    public static String getRateplanVersion() {
        return rateplanVersion;
    }

    public static void setRateplanVersion(String rateplanVersion) {
        UserSettingsManager.rateplanVersion = rateplanVersion;
    }

    public static void setCurrencyISO(String currencyISO) {
        UserSettingsManager.currencyISO = currencyISO;
    }

    public static String getCurrencyISO() {
        return currencyISO;
    }

    /**
     * Set to CURRENT_SETTINGS_VERSION by migrateSettings. Setting it lower and calling init again
     * triggers migration anew.
     */
    public static void setSettingsVersion(int settingsVersion) {
        UserSettingsManager.settingsVersion = settingsVersion;
    }

    public static int getSettingsVersion() {
        return settingsVersion;
    }

    public static int getRemainingInvitations() {
        return remainingInvitations;
    }

    public static void setRemainingInvitations(int remainingInvitations) {
        UserSettingsManager.remainingInvitations = remainingInvitations;
    }

    public static boolean isCallHistoryRefreshPending() {
        return callHistoryRefreshPending;
    }

    public static void setCallHistoryRefreshPending(boolean callHistoryRefreshPending) {
        UserSettingsManager.callHistoryRefreshPending = callHistoryRefreshPending;
    }

    public static boolean isInvitationsFirstTime() {
        return invitationsFirstTime;
    }

    public static void setInvitationsFirstTime(boolean invitationsFirstTime) {
        UserSettingsManager.invitationsFirstTime = invitationsFirstTime;
    }

    public static void setUsername(String username) {
        UserSettingsManager.username = username;
    }

    public static String getUsername() {
        return username;
    }

    public static void setStripeAllowedAmounts(String allowedAmounts) {
        UserSettingsManager.stripeAllowedAmounts = allowedAmounts;
    }

    public static String getStripeAllowedAmounts() {
        return stripeAllowedAmounts;
    }

    public static boolean isCallmeFirstTime() {
        return callmeFirstTime;
    }

    public static void setCallmeFirstTime(boolean callmeFirstTime) {
        UserSettingsManager.callmeFirstTime = callmeFirstTime;
    }

    public static CallService.CallMethod getCallMethod() {
        return callMethod;
    }

    /**
     * Stored as the enum name by store, so the value must be non-null before the next store.
     */
    public static void setCallMethod(CallService.CallMethod callMethod) {
        UserSettingsManager.callMethod = callMethod;
    }

    public static boolean isResetCallHistory() {
        return resetCallHistory;
    }

    public static void setResetCallHistory(boolean resetCallHistory) {
        UserSettingsManager.resetCallHistory = resetCallHistory;
    }

    public static boolean isSentGCMTokenToServer() {
        return sentGCMTokenToServer;
    }

    public static void setSentGCMTokenToServer(boolean sentGCMTokenToServer) {
        UserSettingsManager.sentGCMTokenToServer = sentGCMTokenToServer;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void setAdvertisingId(String advertisingId) {
        UserSettingsManager.advertisingId = advertisingId;
    }

    public static boolean isAdvertisingLimitTracking() {
        return advertisingLimitTracking;
    }

    public static void setAdvertisingLimitTracking(boolean advertisingLimitTracking) {
        UserSettingsManager.advertisingLimitTracking = advertisingLimitTracking;
    }
}
