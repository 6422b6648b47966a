package com.synotia.gyuto.calls.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.calls.ui.CallingActivity;
import com.synotia.gyuto.contacts.async.ContactListTasks;
import com.synotia.gyuto.models.UserSettingsManager;

/**
 *
 * The method of call depends on this. You can either use a "callback, in which case a leg of the call
 * will be placed to your phone. Or "callthrough" which means that only the first leg will be
 * placed to your phone and the remote party will be called directly.
 */
public abstract class CallService extends Service {

    /** Broadcast identifier indicating some specified hangup event should happen. */
    public static final String ACTION_LOCAL_HANGUP = "com.synotia.gyuto.ACTION_HANGUP";

    /** Broadcast identifier indicating an internal error across client-server communication. */
    public static final String CALL_REQUEST_SERVER_ERROR =
          "com.synotia.gyuto.CALL_REQUEST_SERVER_ERROR";

    /** The phone number to call. */
    public static final String INTENT_EXTRA_NUMBER = "number";

    /** The name of the person to call, as displayed. */
    public static final String INTENT_EXTRA_NAME = "name";

    /** The database id of the contact to call. */
    public static final String INTENT_EXTRA_CONTACT_ID = "contact_id";

    /**
     * Maximum timespan to wait for any call state before hanging up.
     */
    private static final long KILL_TIMEOUT = 30000L;

    /**
     * Handler to hang up the call after 30 seconds,
     * in case the user does not remember hanging up and there's been an error
     *
     * Remember to clear this timeout once the call has been confirmed
     */
    protected Handler handler;

    /**
     * Handler that hangs up. This Runnable is passed on to the handler
     */
    private TimeoutHandler timeoutHandler;

    /** The receiver to obtain call reliant events. */
    private CallIntentsReceiver receiver;

    /**  State indicating whether ({@link #receiver}) is registered yet. */
    private boolean listenerRegistered;

    /** The phone number to call. */
    protected String number;

    /** The name of the person to call. */
    private String name;

    /**
     *  Starts a new call from the given intent, unless a call is already running.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A non-null number means a call is active, so a second start is ignored; handleHangup
        // clears number so the next start can proceed.
        if (number != null) {
            // Already running. Ignore command
            return Service.START_NOT_STICKY;
        }

        // Set up handler to hang up if no call state arrives within KILL_TIMEOUT
        this.handler = new Handler();
        // The timeout is armed before dialing, so a call that never reports a state is still hung
        // up after 30 seconds. clearCallServiceTimeout runs once the call is confirmed (OFFHOOK).
        this.timeoutHandler = new TimeoutHandler();
        handler.postDelayed(timeoutHandler, KILL_TIMEOUT);
        // Reset before subscribing, so unsubscribe only calls unregisterReceiver for a receiver
        // registered in this run.
        this.listenerRegistered = false;

        // Initialize call
        this.number = intent.getStringExtra(INTENT_EXTRA_NUMBER);
        this.name = intent.getStringExtra(INTENT_EXTRA_NAME);
        // -1 when no contact id was passed; CallingActivity loads a photo only for ids above -1.
        final long contactId = intent.getLongExtra(INTENT_EXTRA_CONTACT_ID, -1L);

        // Register callback and initiate call
        subscribeToCallStateBroadcasts();
        // The receiver is registered before dialing, so phone-state broadcasts caused by the dial
        // are not missed.
        startCall(contactId);

        // Open the 'on call' activity.
        final Intent callIntent = CallingActivity.createIntent(getApplicationContext(),
                this.number, this.name, contactId);
        // NEW_TASK is required when starting an activity from a Service context. REORDER_TO_FRONT
        // brings an existing CallingActivity forward instead of stacking another one.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(callIntent);
        // Not sticky, so the system does not restart the service after killing it, and intent is
        // never null here.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // don't support binding
        return null;
    }

    /**
     *  Registers a new broadcastReceiver to listen on incoming broadcasts of call establishment,
     *  hangup or similar.
     */
    private void subscribeToCallStateBroadcasts() {
        // Priority only affects ordered broadcasts; the local hangup and server error broadcasts
        // are delivered regardless.
        IntentFilter filter = new IntentFilter();

        // Register with a very high priority
        filter.setPriority(9999);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ACTION_LOCAL_HANGUP);
        filter.addAction(CALL_REQUEST_SERVER_ERROR);
        this.receiver = new CallIntentsReceiver();
        this.registerReceiver(this.receiver, filter);
        this.listenerRegistered = true;
    }

    /**
     * Unregisters the current broadcastReceiver reference, if any.
     */
    private void unsubscribeFromCallStateBroadcasts() {
        // Before unsubscribing check whether we have ever subscribed yet.
        if (this.receiver == null) {
            // The early return makes repeated cleanup harmless, because handleHangup can run more
            // than once for a call.
            return;
        }
        // Otherwise unregister subscription.
        if (this.listenerRegistered) {
            // unregisterReceiver throws for a receiver that is not registered; the flag prevents a
            // second unregister.
            unregisterReceiver(this.receiver);
            this.listenerRegistered = false;
        }
        // Finally remove broadcast listener.
        this.receiver = null;
    }

    /**
     * Do not want the timeout handler anymore.
     * Remove all references to it to kill it
     */
    protected void clearCallServiceTimeout() {
        // Removes the same TimeoutHandler instance that was posted in onStartCommand; a different
        // Runnable would not match.
        this.handler.removeCallbacks(this.timeoutHandler);
    }

    /**
     *  Common code with all the handling to quit the service.
     */
    protected void handleHangup() {
        // Clean up cached values for call indication.
        unsubscribeFromCallStateBroadcasts();
        // Clearing number reopens the guard in onStartCommand for the next call.
        this.number = null;
        this.name = null;

        // Flag the call history for a refresh.
        UserSettingsManager.setCallHistoryRefreshPending(true);
        // Stored synchronously; CallHistoryFragment checks this flag in onResume and clears it
        // once new records arrive.
        UserSettingsManager.store(getApplicationContext());
    }

    /**
     * After caling has finished or is no longer wanted, go to
     * the main activity and stop this service
     */
    protected void goMainActivity(int action) {
        Intent intent = MainActivity.createIntent(getApplicationContext());
        // Action codes sent to MainActivity: 0 is a local hangup or timeout, 1 is the phone
        // returning to idle, and 2 is a server error.
        intent.putExtra(MainActivity.INTENT_EXTRA_ACTION, action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // stopSelf triggers onDestroy, which removes any pending timeout.
        stopSelf();
    }

    /**
     * Handle Intent call depending on action required.
     * Usually either going to next activity or sending some hangup
     * event.
     *
     * @param intent
     *              Intent triggered from broadcastReceiver.
     */
    protected void onIntentReceived(final Intent intent) {
        // Runs on the main thread, the same thread as the timeout Handler, so state changes here
        // need no locking.
        if (ACTION_LOCAL_HANGUP.equals(intent.getAction())) {
            handleLocalHangup();
        } else if (CALL_REQUEST_SERVER_ERROR.equals(intent.getAction())) {
            handleHangup();
            goMainActivity(2);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // IDLE ends the service. RINGING is passed to the subclass, and OFFHOOK confirms the
            // call, so the timeout no longer ends it.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraState)) {
                handleHangup();
                goMainActivity(1);
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
                handleCall(intent);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
                clearCallServiceTimeout();
            }
        }
    }

    /**
     * Requests a hangup, cleans up and returns to the main activity.
     */
    private void handleLocalHangup() {
        // Disconnect current call.
        ContactListTasks.requestHangup(getApplicationContext());
        // The hangup request is sent before local state is cleared; cleanup does not wait for the
        // request to finish.
        handleHangup();
        goMainActivity(0);
    }

    /**
     * Handle the phone ringing while the service is active.
     *
     * @param intent
     *               Corresponding intent referring to call/
     */
    protected abstract void handleCall(final Intent intent);

    /**
     * Start a new call.
     *
     * @param contactId
     *                  The contact_id related to your friend you wat to call.
     *                  Do not misunderstood this value as being an actual
     *                  user_id on the server!
     *                  It's just simple a phonebook friendly number!
     */
    protected abstract void startCall(final long contactId);

    @Override
    public void onDestroy() {
        // Prevents the timeout from showing a toast and redialing the hangup after the service has
        // stopped.
        clearCallServiceTimeout();
        super.onDestroy();
    }

    /**
     * Enum to track the current call method. The method of call depends on this.
     * You can either use a "callback, in which case a leg of the call
     * will be placed to your phone or "callthrough" which means that only the
     * first leg will be placed to your phone and the remote party will be called directly.
     */
    public enum CallMethod {
        /**
         * name() of the chosen constant is sent to the server as the call method string.
         */
        CALLBACK, CALLTHROUGH
    }

    /**
     * TimeoutHandler warns the user and hangs up the call locally.
     *
     * <p>This may happen if the call is unexpectedly dropped and there is no further possibility
     * to end the always open call intent in the activity.</p>
     *
     * @see CallService#startCall(long).
     */
    private class TimeoutHandler implements Runnable {
        @Override
        public void run() {
            // inform user about call timeout
            Toast.makeText(getApplicationContext(),
                           getString(R.string.call_timeout_warning),
                           Toast.LENGTH_SHORT).show();
            // A timeout takes the same path as a user hangup, so MainActivity receives action code
            // 0.
            handleLocalHangup();
        }
    }


    /**
     * Most important part of CallService. Where the call broadcasts get handled.
     *
     * <p>The client will be agnostic whether he gets a hang-up event triggered by
     * disconnecting call obviously or either by CallService Error forcing
     * an internal hang-up.</p>
     */
    private class CallIntentsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onIntentReceived(intent);
        }
    }
}
