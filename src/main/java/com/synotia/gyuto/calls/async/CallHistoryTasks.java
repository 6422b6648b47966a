/*
 * Static entry points that start background tasks for the call history and report each outcome by
 * posting an event on the NetworkTask bus. Fetching new records asks the server for records after
 * the highest stored id, saves every one locally and returns at most 20 enriched for display.
 * Reading history loads the stored calls for one id. Deleting calls the server first and removes
 * local rows only on success, while delete-all clears local rows before its server call. Each
 * factory builds a fresh task, because an AsyncTask instance can run only once.
 */
package com.synotia.gyuto.calls.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.synotia.gyuto.calls.domain.CallHistoryElement;
import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.calls.domain.events.AllCDRsDeletedEvent;
import com.synotia.gyuto.calls.domain.events.CallHistoryListEvent;
import com.synotia.gyuto.calls.domain.events.DeletedCallRecordsEvent;
import com.synotia.gyuto.calls.domain.events.ErrorDeleteCallRecordsEvent;
import com.synotia.gyuto.calls.domain.events.NewCallRecordsEvent;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.models.CallHistoryManager;
import com.synotia.gyuto.models.DatabaseHelper;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.CallHistoryUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CallHistoryTasks {

    public static AsyncTask getNewCallRecords(Context context) {
        return new GetNewCallRecords(context).executeTask();
    }

    public static AsyncTask getCallHistory(Context context, long contactId) {
        return new GetCallHistoryTask(context).executeTask(contactId);
    }

	public static AsyncTask deleteCallRecords(Context context, List<Long> cdrIds) {
		return new DeleteCallRecords(context).executeTask(cdrIds);
	}

	public static AsyncTask deleteCall(Context context, long id) {
		// The single id is wrapped in a one-element list, so single and bulk deletes share one
		// task and one pair of events.
		return new DeleteCallRecords(context).executeTask(Arrays.asList(id));
	}

	public static AsyncTask deleteAllCallRecords(Context context) {
		return new DeleteAllCallRecords(context).executeTask();
	}

	private static class GetNewCallRecords extends NetworkTask<Void, Void, List<RichCallHistoryElement>> {

		/**
		 * Caps how many newly fetched records are enriched and returned for display; all of them
		 * are still saved.
		 */
		private static final int MAX_CALLS = 20;

        public GetNewCallRecords(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(List<RichCallHistoryElement> result) {
			getBus().post(new NewCallRecordsEvent(result));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            getBus().post(new NewCallRecordsEvent(null));
        }

        @Override
        protected List<RichCallHistoryElement> runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {

			try {
				// Waits half a second before the request. An interrupt only cuts the wait short,
				// and the fetch still goes ahead.
				Thread.sleep(500);
			} catch (InterruptedException e) { }

			//Fetch the records newer than the highest stored id
            long maxCdrId = CallHistoryManager.getMaxId(getContext());
            String response = new APIRequestManager(getContext()).getNewCallRecords(Long.toString(maxCdrId));
            List<CallHistoryElement> calls = CallHistoryUtils.parseCallRecords(response);

			//Store all records in the database
			SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
			for (CallHistoryElement call : calls) {
				// Save replaces on a duplicate id, so a record fetched again overwrites its row
				// instead of failing or duplicating it.
				call.save(db);
			}

			//Get trimmed-down visible call list
			List<CallHistoryElement> visibleCalls = calls.subList(0, calls.size() < MAX_CALLS ? calls.size() : MAX_CALLS);
			Collections.reverse(visibleCalls);

			// The result reaches onSuccess and is posted as NewCallRecordsEvent. A server error
			// posts the same event with null.
			return CallHistoryUtils.processCallHistory(visibleCalls, getContext());
        }
    }

    private static class GetCallHistoryTask extends NetworkTask<Long, Void, List<RichCallHistoryElement>> {

        public GetCallHistoryTask(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(List<RichCallHistoryElement> result) {
			getBus().post(new CallHistoryListEvent(result));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            getBus().post(new CallHistoryListEvent(null));
        }

        @Override
        protected List<RichCallHistoryElement> runInBackground(Long... params) throws APIRequestManager.GyutoNetworkException {
            CallHistoryManager callHistory = new CallHistoryManager(getContext());
            // params[0] is the id passed to getCallHistory.
            List<CallHistoryElement> calls = callHistory.getCalls(params[0]);
            List<RichCallHistoryElement> richCalls = CallHistoryUtils.processCallHistory(calls, getContext());
            Collections.reverse(calls);
            return richCalls;
        }

        @Override
        protected void onPostExecute(List<RichCallHistoryElement> result) {
            super.onPostExecute(result);
        }
    }

	private static class DeleteCallRecords extends NetworkTask<List<Long>, Void, List<Long>> {

		public DeleteCallRecords(Context context) {
			super(context);
		}

		@Override
		protected void onSuccess(List<Long> deletedCalls) {
			// The boxed ids are unboxed into the long array that deleteCDRs takes. Local rows are
			// removed only here, after the server call succeeded, so on error they remain and an
			// error event is posted.
			long[] ids = new long[deletedCalls.size()];
			for (int i = 0; i < deletedCalls.size(); i++) {
				ids[i] = deletedCalls.get(i);
			}
			CallHistoryManager.deleteCDRs(getContext(), ids);
			getBus().post(new DeletedCallRecordsEvent(deletedCalls));
		}

		@Override
		protected void onError(APIRequestManager.ServerReturnedErrorException e) {
			getBus().post(new ErrorDeleteCallRecordsEvent());
		}

		@Override
		protected List<Long> runInBackground(List<Long>... params) throws APIRequestManager.GyutoNetworkException {
			APIRequestManager apiRequestManager = new APIRequestManager(getContext());
			apiRequestManager.deleteCDRs(params[0]);
			// Returns the requested list unchanged, so success reports every requested id as
			// deleted.
			return params[0];
		}
	}

	private static class DeleteAllCallRecords extends NetworkTask<Void, Void, Void> {

		public DeleteAllCallRecords(Context context) {
			super(context);
		}

		@Override
		protected Void runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
			// Local rows are cleared before the server call, so they are already gone even when
			// that call fails and the error event is posted.
			CallHistoryManager.deleteAll(getContext());
			APIRequestManager apiRequestManager = new APIRequestManager(getContext());
			apiRequestManager.deleteAllCDRs();
			return null;
		}

		@Override
		protected void onError(APIRequestManager.ServerReturnedErrorException e) {
			getBus().post(new ErrorDeleteCallRecordsEvent());
		}

		@Override
		protected void onSuccess(Void result) {
			getBus().post(new AllCDRsDeletedEvent());
		}
	}

}
