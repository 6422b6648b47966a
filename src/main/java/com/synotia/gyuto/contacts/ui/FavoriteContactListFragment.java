/*
 * Lists only the phone rows whose ids are in the favorites set from UserSettingsManager.
 * onCreateLoader turns that set into an "_ID IN (...)" query with one string argument per id.
 * invalidateData restarts the loader to rebuild the query from the current set. It runs when a
 * dialog opened from this list toggles a favorite, and when a FavoriteContactChangedEvent arrives
 * from the full contact list while this fragment is resumed. Price and badge events are delegated
 * to ContactsFragment.
 */
package com.synotia.gyuto.contacts.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.synotia.gyuto.R;
import com.synotia.gyuto.contacts.domain.events.ContactBadgeDataObtainedEvent;
import com.synotia.gyuto.contacts.domain.events.FavoriteContactChangedEvent;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.synotia.gyuto.utils.DatabaseUtils;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Iterator;

public class FavoriteContactListFragment extends ContactsFragment {

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("synotia.gyuto", "onCreateLoader");
        // If the loader id is not the CursorLoader id do nothing
        if (id != getCursorLoaderId())
            return null;


        // The set is read when the loader is created, so later changes to favorites need a restart
        // to show.
        HashSet<Long> favorites = UserSettingsManager.getFavorites();

        // create selection args => _ID IN (1,5,8)

        String[] selectionArgs = getSelectionArgs(favorites);

        // The number of placeholders comes from the same set size as the argument array, so the
        // two stay in step.
        String selectionClause = getClause(favorites);


        return new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, fromColumns, selectionClause, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED");
    }

    private String getClause(HashSet<Long> favorites) {
        return ContactsContract.CommonDataKinds.Phone._ID + DatabaseUtils.makeWhereInClause(favorites.size());
    }

    private String[] getSelectionArgs(HashSet<Long> favorites) {
        String[] selectionArgs = new String[favorites.size()];
        Iterator<Long> i = favorites.iterator();
        int index = 0;
        while (i.hasNext()) {
            selectionArgs[index] = i.next().toString();
            ++index;
        }
        return selectionArgs;
    }

    /**
     * Restarting makes onCreateLoader run again with the current favorites.
     */
    private void invalidateData() {
        getLoaderManager().restartLoader(getCursorLoaderId(), null, this);
    }

    @Override
    public void onFavoriteToggle() {
        // Called by a dialog opened from this list.
        invalidateData();
    }

    @Subscribe
    @Override
    public void onBadgeDataObtained(ContactBadgeDataObtainedEvent event) {
        super.onBadgeDataObtained(event);
    }

    @Subscribe
    public void onFavoriteContactChangedEvent(FavoriteContactChangedEvent event) {

        // Sent when a favorite changes from the full contact list.
        invalidateData();
    }

    @Subscribe
    public void onPricesReceivedEvent(PricesReceivedEvent event) {
        super.onPricesReceived(event);
    }

    @Override
    public int getCursorLoaderId() {
        // Distinct from the full list's id 1.
        return 2;
    }

    @Override
    public int getListLayoutId() {
        return R.layout.fragment_fav_contact_list;
    }
}
