/*
 * Base for the contact lists. It wires a ContactsAdapter to a cursor loader whose query each
 * subclass supplies through onCreateLoader and getCursorLoaderId. Prices are fetched only for rows
 * on screen: adapter data changes and scroll events call getPricesForVisibleRows. That method
 * debounces by 400 ms before GetPricesForVisibleRows collects the visible numbers and requests
 * them. Subclasses subscribe to price and badge events and delegate to onPricesReceived and
 * onBadgeDataObtained, which update the visible rows and the adapter. Row clicks are forwarded to
 * the host activity as call requests, and the details popup is opened with this fragment as its
 * favorite listener.
 */
package com.synotia.gyuto.contacts.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.crashlytics.android.Crashlytics;
import com.synotia.gyuto.R;
import com.synotia.gyuto.contacts.adapters.ContactsAdapter;
import com.synotia.gyuto.contacts.async.ContactListTasks;
import com.synotia.gyuto.contacts.domain.events.ContactBadgeDataObtainedEvent;
import com.synotia.gyuto.core.ui.GyutoListFragment;
import com.synotia.gyuto.interfaces.CallRequestListener;
import com.synotia.gyuto.rates.async.RatesTasks;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.synotia.gyuto.utils.ContactsUtils;

import java.util.ArrayList;

abstract public class ContactsFragment extends GyutoListFragment implements LoaderManager.LoaderCallbacks<Cursor>, ContactsAdapter.ContactsListener, ContactDetailsDialog.FavoriteContactListener {

    /**
     * Used by the unfiltered full list to skip rows without a display name.
     */
    static final String FILTER_CLAUSE = ContactsContract.Data.DISPLAY_NAME + " IS NOT NULL";
    /**
     * Shared projection; onListItemClick reads NUMBER, DISPLAY_NAME and CONTACT_ID from it by
     * column name.
     */
    static final String[] fromColumns = {ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
    static final String[] shownColumns = {ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
    private static final int[] toFields = {R.id.thumbnail, R.id.name, R.id.number};
    ContactsAdapter adapter;
    ListView listView;
    private CallRequestListener callRequestListener;
    /**
     * A single instance, so removeCallbacks can cancel a pending run before another is posted.
     */
    private GetPricesForVisibleRows pricesRunnable;
    private Handler handler;
    /**
     * Updated by onScrollStateChanged and read by onScroll to tell a fling apart.
     */
    private int currentScrollState;
    /**
     * Baseline row position and visible count used to decide whether a scroll has shown enough new
     * rows.
     */
    private int previousFirstVisibleItem;
    private int previousVisibleItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("synotia.gyuto", "onCreateView");

        View rootView = inflater.inflate(getListLayoutId(), null);

        setHasOptionsMenu(true);

        listView = rootView.findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);

        // Create cursor adapter to render the data
        adapter = new ContactsAdapter(getActivity(), null, this, R.layout.widget_contact_entry, null, shownColumns, toFields, 0);
        // Any change in the adapter's data schedules a price fetch for the rows now on screen.
        adapter.registerDataSetObserver(new DataObserver());


        listView.setAdapter(adapter);

        handler = new Handler();
        pricesRunnable = new GetPricesForVisibleRows();

        // Calls the subclass onCreateLoader with its own id.
        getLoaderManager().initLoader(getCursorLoaderId(), null, this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the loader with the view, so the next onCreateView's initLoader binds to the new
        // adapter.
        getLoaderManager().destroyLoader(getCursorLoaderId());
        super.onDestroyView();
    }

    /**
     * Debounce: each call cancels any pending run and schedules a new one. Calls at 0 ms and 300
     * ms therefore give a single fetch at 700 ms.
     */
    private void getPricesForVisibleRows() {
        handler.removeCallbacks(pricesRunnable);
        handler.postDelayed(pricesRunnable, 400L);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The answer arrives as a ContactBadgeDataObtainedEvent, which the subclasses route to
        // onBadgeDataObtained.
        ContactListTasks.getContactsBadgeData(getActivity().getApplicationContext());

        // With a baseline count of 0, the first onScroll that has visible rows always schedules a
        // fetch.
        previousFirstVisibleItem = 0;
        previousVisibleItemCount = 0;
        currentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;

                // Idle and touch-scroll states schedule a fetch; during a fling none is scheduled,
                // so the fetch follows the change out of the fling.
                if (scrollState == SCROLL_STATE_FLING) {
                    return;
                }

                getPricesForVisibleRows();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (visibleItemCount == 0) {
                    return;
                }

                // Get prices for new visible items
                if (visibleItemCount != previousVisibleItemCount) {
                    previousVisibleItemCount = visibleItemCount;
                    getPricesForVisibleRows();
                    return;
                }


                // Scrolling fast, only track the position
                if (currentScrollState == SCROLL_STATE_FLING) {
                    previousFirstVisibleItem = firstVisibleItem;
                    return;
                }

                // Scrolling slightly, don't load new numbers.
                if (Math.abs(firstVisibleItem - previousFirstVisibleItem) < 0.35 * visibleItemCount) {
                    previousFirstVisibleItem = firstVisibleItem;
                    return;
                }

                getPricesForVisibleRows();


            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();

        // Prevents a delayed fetch from running after the fragment is paused.
        handler.removeCallbacks(pricesRunnable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallRequestListener, or this cast throws
        // ClassCastException.
        callRequestListener = (CallRequestListener) activity;
    }

    public void onBadgeDataObtained(ContactBadgeDataObtainedEvent event) {
        adapter.setContactBadgeDataMap(event.getContactBadgeData());
    }

    /**
     * Gives each child row of the list the received price map, so the adapter can fill in prices
     * for the rows on screen.
     */
    public void onPricesReceived(PricesReceivedEvent event) {
        ListView listView = getListView();
        int itemCount = listView.getChildCount();

        for (int i = 0; i <= itemCount; i++) {
            View v = listView.getChildAt(i);
            adapter.updatePriceInView(v, event.getPrices());
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        // The adapter's item for this position is cast to the Cursor for that row, and the number,
        // name and contact id are read from it by column name.
        Cursor c = (Cursor) adapter.getItem(position);
        String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        Long contactId = c.getLong(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
        callRequestListener.callRequested(phoneNumber, name, contactId);
    }

    // CursorLoaderCallbacks
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        /*Once we get the data (cursor) we send it to the adapter. It will be
	     renderized */

        if (adapter != null) {
            // Skipped if the view has not yet created the adapter.
            adapter.swapCursor(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Releases the old cursor reference when the loader is reset.
            adapter.swapCursor(null);
        }

    }

    // Listener para sacar un popup con los detalles del contacto
    @Override
    public void onContactDetailsClick(long contactDataRowId, long contactId, String phoneNumber, String name) {
        // Passing this fragment as listener routes favorite toggles to the subclass's
        // onFavoriteToggle.
        new ContactDetailsDialog(getActivity(), this, contactDataRowId, contactId, phoneNumber, name).show();
    }

    public void onAdapterDataSetChanged() {
        getPricesForVisibleRows();
    }

    /**
     * Each subclass returns its own id; initLoader, restartLoader and onCreateLoader compare
     * against it.
     */
    abstract public int getCursorLoaderId();

    abstract public int getListLayoutId();

    private class DataObserver extends DataSetObserver {

        public DataObserver() {
            super();
        }

        @Override
        public void onChanged() {
            super.onChanged();


            onAdapterDataSetChanged();
        }


    }

    /**
     * Collects the cleaned numbers of the visible rows and sends one price request. It ends
     * without a request if there are no numbers or the list view is unavailable.
     */
    private class GetPricesForVisibleRows implements Runnable {

        @Override
        public void run() {

            ListView listView;
            try {
                listView = getListView();
            } catch (IllegalStateException exc) {
                // Logged, and the run ends with no request.
                Crashlytics.logException(exc);
                // Fragment got detached
                return;
            }

            int itemCount = listView.getChildCount();

            ArrayList<String> numberList = new ArrayList<String>();

            for (int i = 0; i <= itemCount; i++) {
                View v = listView.getChildAt(i);
                String number = adapter.getNumberFromView(v);
                // Rows without a number are skipped.
                if (number == null) {
                    continue;
                }
                numberList.add(ContactsUtils.cleanNumber(number));
            }

            if (numberList.isEmpty()) {
                return;
            }

            RatesTasks.getPricesForNumbers(getActivity().getApplicationContext(), numberList);
        }
    }
}
