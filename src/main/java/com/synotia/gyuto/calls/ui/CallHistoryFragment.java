package com.synotia.gyuto.calls.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.synotia.gyuto.calls.adapters.RichCallHistoryAdapter;
import com.synotia.gyuto.calls.async.CallHistoryTasks;
import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.calls.domain.events.AllCDRsDeletedEvent;
import com.synotia.gyuto.calls.domain.events.CallHistoryListEvent;
import com.synotia.gyuto.calls.domain.events.DeletedCallRecordsEvent;
import com.synotia.gyuto.calls.domain.events.ErrorDeleteCallRecordsEvent;
import com.synotia.gyuto.calls.domain.events.NewCallRecordsEvent;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.core.ui.GyutoFragment;
import com.synotia.gyuto.interfaces.CallRequestListener;
import com.synotia.gyuto.models.UserSettingsManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;

public class CallHistoryFragment extends GyutoFragment {

    /* View injections by ButterKnife. */
    @BindView(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.call_list) ListView callList;
    @BindView(R.id.empty_list_view) View emptyView;

    /* Local references. */
    private Timer removeCallsTimer;
    private ArrayList<RichCallHistoryElement> calls;
    private RichCallHistoryAdapter adapter;
    private CallRequestListener callRequestListener;

    /** State indicating currently loading entries. */
    private boolean loading = false;

    public CallHistoryFragment() {
        this.removeCallsTimer = new Timer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_callhistory, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up CallHistory list
        if (adapter == null) {
            // Create empty call list if adapter is not initialised yet.
            this.calls = new ArrayList<>();
            // The adapter and list are kept across view recreation, so the loaded history is
            // reused. callRequestListener must already be set by onAttach.
            this.adapter = new RichCallHistoryAdapter(getActivity(), calls, this.callRequestListener);
        }
        this.callList.setAdapter(adapter);
        this.callList.setEmptyView(this.emptyView);
        this.callList.setOnScrollListener(new UpdateOnScrollEnd());

        // true forces the first page request even if a load is in progress.
        getPreviousCalls(true);

        // Set up SwipeRefreshLayout and load new items at the top of the list.
        this.swipeContainer.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // false drops a swipe refresh while another load is running; the guard in
                        // getNewCalls returns early.
                        getNewCalls(false);
                    }
                });

        // Set topbar colors for refreshing progress
        this.swipeContainer.setColorSchemeResources(R.color.progress_bar_1,
                                                    R.color.progress_bar_2,
                                                    R.color.progress_bar_3,
                                                    R.color.progress_bar_4);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement CallRequestListener, or this cast throws
        // ClassCastException.
        this.callRequestListener = (CallRequestListener) activity;
    }

    @Subscribe
    public void onCallHistoryEvent(CallHistoryListEvent result) {
        // Loading is cleared before the null check, so an empty result does not block later scroll
        // or swipe loads.
        setLoading(false);

        if (result.getCalls() == null) return;

        // Add items found to existing list
        for (RichCallHistoryElement element : result.getCalls()) {
            // Older pages are appended at the end in the order received.
            this.calls.add(element);
        }

        this.adapter.notifyDataSetChanged();
        this.swipeContainer.setRefreshing(false);
    }

    @Subscribe
    public void onNewCallHistoryEvent(NewCallRecordsEvent result) {
        setLoading(false);

        if (result.getCalls() == null) return;

        // Add new items to existing list of entries
        for (RichCallHistoryElement element : result.getCalls()) {
            // Duplicate detection relies on RichCallHistoryElement.equals.
            if (!calls.contains(element)) {
                // Each item goes to index 0, so a batch [a, b, c] ends up as c, b, a at the top of
                // the list.
                calls.add(0, element);
            }
        }

        this.adapter.notifyDataSetChanged();
        this.swipeContainer.setRefreshing(false);

        // Remove any possible flag
        UserSettingsManager.setCallHistoryRefreshPending(false);
        // Clears the refresh flag set by CallService.handleHangup.
        UserSettingsManager.storeAsync(getActivity().getApplicationContext());
    }

    /**
     * Request older call records, starting after the last
     * element of the list (or from the start if the list is empty).
     */
    private void getPreviousCalls(boolean startLoad) {
        // startLoad bypasses the in-progress guard.
        if (this.loading && !startLoad) return;

        setLoading(true);

        // -1 requests the first page when nothing is loaded; otherwise the request continues after
        // the id of the last row.
        long lastId = -1;
        if (this.calls.size() > 0) {
            lastId = this.calls.get(this.calls.size() - 1).getCallHistoryElement().getId();
        }

        CallHistoryTasks.getCallHistory(getActivity().getApplicationContext(), lastId);
    }

    /**
     * Request new call records from the server.
     */
    private void getNewCalls(boolean startLoad) {
        if (this.loading && !startLoad) return;

        this.setLoading(true);
        CallHistoryTasks.getNewCallRecords(getActivity().getApplicationContext());
    }

    /**
     * A question of semantics.
     *
     * @param loading
     *                The current state of the calllog whether it's loading or not
     * @return
     *                Returns the current state again
     */
    private boolean setLoading(boolean loading) {
        this.loading = loading;
        // Also drives the swipe indicator, so every load shows and hides it.
        this.swipeContainer.setRefreshing(loading);
        return loading;
    }

    /**
     * Listener of reaching end of current list view.
     */
    private class UpdateOnScrollEnd implements AbsListView.OnScrollListener {

        /** The counted last element of the list. */
        private int preLast;

        /**
         * Listener when scrolling with the current view.
         *
         * @param absListView
         *                    The current list on which the listener is applied.
         * @param firstVisible
         *                  Position of the first visible element.
         * @param visibleItemCount
         *                  Amount of call records currently visible on the screen.
         * @param totalItemCount
         *                  Total amount of items in the list.
         */
        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
            // This variable declares the current last item in the list.
            final int lastItem = firstVisible + visibleItemCount;

            // Check if the current list hit the bottom of the view
            if (lastItem == totalItemCount) {

                // don't have the same last element
                if (preLast != lastItem) {
                    // Don't load, if loading is already going on.
                    if (!loading) {
                        //to avoid multiple calls for last item
                        preLast = lastItem;
                        // Example: first visible 10, with 8 visible and 18 total, means the list
                        // is at the bottom. preLast then holds 18, so scrolling at that size does
                        // not reload; a new page raises the total and allows the next load.
                        getPreviousCalls(true);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // all states are ignored
        }
    }

    @Override
    public void onResume() {
        // The fragment is registered on the bus before any request below, so their results are
        // received. Events posted while paused are missed.
        super.onResume();

        // Register on bus
        BusProvider.getInstance().register(this);

        // Reset the whole call_records if pending.
        if (UserSettingsManager.isResetCallHistory()) {
            // A reset empties the list first, so the fetched records start a fresh history.
            this.calls.clear();
            this.adapter.notifyDataSetChanged();

            getNewCalls(true);

            UserSettingsManager.setResetCallHistory(false);
            UserSettingsManager.storeAsync(getActivity().getApplicationContext());
        }

        // Update call_records if calls have been made since
        if (UserSettingsManager.isCallHistoryRefreshPending()) {
            getNewCalls(true);
        }
    }

    @Override
    public void onPause() {
        // Unregistering in onPause stops event handlers from touching views or calling getActivity
        // while the fragment is not resumed.
        super.onPause();

        // Remove from Bus *after* pausing
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Ends the timer's thread, started when the fragment was constructed.
        removeCallsTimer.cancel();
        super.onDestroy();
    }

    /**
     * Scan through all cached call_records entries and remove those
     * which match by id.
     *
     * @param event
     *              Received event regarding pointless call_records. This element need to contain
     *              call_records record id to be filtered out.
     */
    @Subscribe
    public void onDeletedCallRecords(DeletedCallRecordsEvent event) {

        // Removes every row whose id is in callIDs; callIDs must be non-null. Cost is rows times
        // ids.
        for (int i = 0; i < this.calls.size(); i++) {
            for (Long cdrId : event.callIDs) {
                if (this.calls.get(i).getCallHistoryElement().getId() == cdrId) {
                    this.calls.remove(i);
                    i--;
                    // Element at i is gone; re-check the next one in the outer loop
                    break;
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Callback if CDR deleting failed.
     *
     * @param event
     *              Received event notifying that deleting didn't succeed due to server error.
     */
    @Subscribe
    public void onErrorDeleteCall(ErrorDeleteCallRecordsEvent event) {
        // Bus delivery only happens between onResume and onPause, so getActivity is attached here.
        Toast.makeText(getActivity(),
                       getActivity().getString(R.string.error_while_deleting_cdrs),
                       Toast.LENGTH_LONG).show();
    }

    /**
     * Callback if all CDRs deleted successfully.
     *
     * @param event
     *              Received event notifying that all CDR items have been removed.
     */
    @Subscribe
    public void onAllCDRsDeletedEvent(AllCDRsDeletedEvent event) {
        // Remove all elements
        this.calls.clear();
        // Only the local list is cleared; this event follows server-side success.
        this.adapter.notifyDataSetChanged();

        Toast.makeText(getActivity(),
                       getActivity().getString(R.string.delete_all_cdrs_success),
                       Toast.LENGTH_LONG).show();
    }
}
