/*
 * Runs the background jobs of the invitations feature and reports each outcome by posting an event
 * on the bus the base task provides. Each static entry point builds a new task per call. Two tasks
 * read only local data, the phone contacts and the Invitation table. The two NetworkTask
 * subclasses call the invitation repository: inviting posts a result on success and on either
 * failure, while the list refresh posts only on success. The refresh rewrites the table that the
 * contact check and the reward sum read.
 */
package com.synotia.gyuto.invitations.async;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.synotia.gyuto.Injector;
import com.synotia.gyuto.core.async.AbstractTask;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.invitations.domain.events.ContactAlreadyInvitedEvent;
import com.synotia.gyuto.invitations.domain.events.InvitationResultEvent;
import com.synotia.gyuto.invitations.domain.events.NewInvitationsReceivedEvent;
import com.synotia.gyuto.invitations.domain.events.RewardedAmountReceivedEvent;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.ContactsUtils;

import java.util.List;

public class InvitationTasks {

    public static void checkContactInvited(Context context, long contactId) {
        // The contact id becomes the single Long that doInBackground reads as params[0].
        new CheckContactInvitedTask(context).executeTask(contactId);
    }

    public static void inviteTask(Context context, String number, String name) {
        new InviteTask(context).executeTask(number, name);
    }

    /**
     * This and getRewardedAmount run one after the other on the serial executor, so an amount
     * asked for right after a list refresh is summed over the refreshed list.
     */
    public static void getInvitationList(Context context) {
        new GetInvitationListTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void getRewardedAmount(Context context) {
        new GetRewardedAmountTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Posts true when any of the contact's numbers, cleaned as the app cleans numbers, belongs to
     * a stored invitation.
     */
    private static class CheckContactInvitedTask extends AbstractTask<Long, Void, Boolean> {

        public CheckContactInvitedTask(Context context) {
            super(context);
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            // Reads every phone number row of the given contact; a contact with no numbers gives
            // an empty cursor, and the task posts false.
            Cursor cursor = getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] {String.valueOf(params[0])},
                    null);
            // A null cursor is reported as not invited instead of failing the task.
            if (cursor == null) {
                return false;
            }
            try {
                while (cursor.moveToNext()) {
                    // Each number is cleaned before the equality lookup, so a match depends on
                    // invitations holding numbers in that same cleaned form.
                    String number = ContactsUtils.cleanNumber(cursor.getString(0));
                    // There is one query per number, and the loop stops at the first number with
                    // any invitation.
                    List<Invitation> invitations = new Select().from(Invitation.class)
                            .where(Invitation.COLUMN_NUMBER + " = ?", number)
                            .execute();
                    if (!invitations.isEmpty()) {
                        return true;
                    }
                }
            } finally {
                // The finally block closes the cursor after an early true as well as after the
                // loop ends.
                cursor.close();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean invited) {
            // onPostExecute runs on the main thread, so the event is posted from there.
            getBus().post(new ContactAlreadyInvitedEvent(invited));
        }
    }

    /**
     * params: the number to invite, then the invited name. The stored user name is the sender.
     */
    private static class InviteTask extends NetworkTask<String, Void, Void> {

        public InviteTask(Context context) {
            super(context);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            Injector.getInvitationRepository(getContext()).invite(UserSettingsManager.getUsername(), params[0], params[1]);
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            getBus().post(new InvitationResultEvent(true));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            // The base error handling runs first. The same false event as for a network failure is
            // then posted, so listeners get one result event per attempt however it ends.
            super.onError(e);
            getBus().post(new InvitationResultEvent(false));
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            super.onNetworkError(e);
            getBus().post(new InvitationResultEvent(false));
        }
    }

    /**
     * Replaces the stored invitations with the server's list. On failure the stored list stays
     * and no event is posted.
     */
    private static class GetInvitationListTask extends NetworkTask<Void, Void, Void> {

        public GetInvitationListTask(Context context) {
            super(context);
        }

        @Override
        protected Void runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            // The server list is fetched before the transaction opens, so a network failure leaves
            // this method before the table is touched.
            List<Invitation> invitations = Injector.getInvitationRepository(getContext()).getInvitations();

            // The delete and the saves commit together, so a failed save keeps the old list.
            ActiveAndroid.beginTransaction();
            try {
                // Every stored row is removed, so invitations the server no longer lists disappear
                // locally.
                new Delete().from(Invitation.class).execute();
                for (Invitation invitation : invitations) {
                    invitation.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // Calling endTransaction in finally closes the transaction even when a save
                // throws.
                ActiveAndroid.endTransaction();
            }
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            // Posted only after the commit, so subscribers that query the table see the new rows.
            getBus().post(new NewInvitationsReceivedEvent());
        }
    }

    /**
     * Posts the credit, in hundredths, that the stored invitations earned.
     */
    private static class GetRewardedAmountTask extends AbstractTask<Void, Void, Integer> {

        public GetRewardedAmountTask(Context context) {
            super(context);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Sums credit over every stored row; an empty table posts 0, and rows of 150 and 250
            // hundredths post 400.
            List<Invitation> invitations = new Select().from(Invitation.class).execute();
            int amount = 0;
            for (Invitation invitation : invitations) {
                amount += invitation.getCredit();
            }
            return amount;
        }

        @Override
        protected void onPostExecute(Integer amount) {
            getBus().post(new RewardedAmountReceivedEvent(amount));
        }
    }
}
