/*
 * Lists every phone number from the device contacts and narrows it by a text filter. The filter
 * text arrives as a FilterContactsEvent and goes through filterSearch, which stores it and
 * restarts the cursor loader. onCreateLoader then builds either the plain non-null-name query or a
 * LIKE match on name or number. Bus handlers are registered only between onResume and onPause.
 * Pausing also clears the filter and removes the scroll listener that ContactsFragment installs.
 * Favorite changes made from this list are rebroadcast as a FavoriteContactChangedEvent.
 */
package com.synotia.gyuto.contacts.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.synotia.gyuto.R;
import com.synotia.gyuto.contacts.domain.events.ContactBadgeDataObtainedEvent;
import com.synotia.gyuto.contacts.domain.events.FavoriteContactChangedEvent;
import com.synotia.gyuto.contacts.domain.events.FilterContactsEvent;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.rates.async.events.NewRateplanVersionReceivedEvent;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.squareup.otto.Subscribe;

/**
 * Renders a list of contacts retrieved directly from the mobile phone's content provider
 */
public class ContactListFragment extends ContactsFragment {
    /**
     * Both placeholders receive the same %filter% pattern from onCreateLoader.
     */
    static final String EXPANDED_FILTER_CLAUSE = ContactsContract.Data.DISPLAY_NAME + " LIKE ? or " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
    /**
     * An empty string means unfiltered; it is never null because filterSearch turns null into "".
     */
    private String queryFilter = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);

    }

    @Override
    public void onPause() {
        // Clearing the filter also reloads the list, so it comes back unfiltered and a later empty
        // filter finds the list already showing every contact.
        filterSearch("");
        BusProvider.getInstance().unregister(this);
        // Removes the listener installed by ContactsFragment.onResume; a new one is set on the
        // next resume.
        getListView().setOnScrollListener(null);
        super.onPause();
    }

    @Subscribe
    public void onPricesReceivedEvent(PricesReceivedEvent event) {
        super.onPricesReceived(event);
    }

    @Subscribe
    public void onNewRatePlanVersionReceivedEvent(NewRateplanVersionReceivedEvent evt) {
        // Rebuilds the cursor with the current filter.
        restartCursorLoader();
    }

    private void restartCursorLoader() {
        getLoaderManager().restartLoader(getCursorLoaderId(), null, this);
    }

    /**
     * A null filter counts as empty. If both the stored and the new filter are empty, nothing
     * reloads. No reload happens while the fragment is not added.
     */
    public void filterSearch(String queryFilter) {

        if (queryFilter == null) {
            queryFilter = "";
        }

        // Don't do anything if the filter is empty
        if (this.queryFilter.equals("") && queryFilter.equals("")) {
            return;
        }

        // Don't do anything after the fragment has been detached.
        if (isDetached() || !isAdded()) {
            return;
        }

        // Must be stored before the restart, because onCreateLoader reads this field.
        this.queryFilter = queryFilter;

        restartCursorLoader();
    }


    /**
     * Gets triggered by a call to restartLoader(CURSOR_LOADER_ID, null, this) or initLoader(CURSOR_LOADER_ID,null,this)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // If the loader id is not the CursorLoader id do nothing
        if (id != getCursorLoaderId()) {
            return null;
        }

        String clause;
        String[] queryArgs = null;

        // Example: the filter "ana" gives the pattern "%ana%", which matches a name such as
        // "Mariana" or any number containing "ana". Unlike FILTER_CLAUSE, this branch does not
        // exclude rows with a null name.
        if (queryFilter.length() > 0) {
            queryArgs = new String[]{"%" + queryFilter + "%", "%" + queryFilter + "%"};
            clause = EXPANDED_FILTER_CLAUSE;
        } else {
            clause = FILTER_CLAUSE;
        }

        // Both branches use the shared projection and a locale-aware sort by display name.
        return new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, fromColumns, clause, queryArgs, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED");
    }

    /**
     * Called after onCreateLoader
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
    }


    @Subscribe
    public void onFilterContactsEventReceived(FilterContactsEvent event) {
        filterSearch(event.getFilter());
    }

    @Subscribe
    @Override
    public void onBadgeDataObtained(ContactBadgeDataObtainedEvent event) {
        // The base method carries no @Subscribe, so this override subscribes and delegates.
        super.onBadgeDataObtained(event);
    }

    @Override
    public void onFavoriteToggle() {
        // The favorites list listens for this event and reloads.
        BusProvider.getInstance().post(new FavoriteContactChangedEvent());
    }

    @Override
    public int getCursorLoaderId() {
        // Distinct from the favorites list's id 2.
        return 1;
    }

    @Override
    public int getListLayoutId() {
        return R.layout.fragment_contact_list;
    }
}
