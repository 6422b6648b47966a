/*
 * List fragment over locally stored invitations not marked deleted, highest id first, read through
 * a cursor loader on the ActiveAndroid content provider, under a header with the rewarded amount
 * and remaining invitations. On each resume it registers on the bus and starts background tasks
 * for the invitation list and the rewarded amount. A NewInvitationsReceivedEvent restarts the
 * loader, and a RewardedAmountReceivedEvent updates the header. Bus registration lasts only from
 * onResume to onPause.
 */
package com.synotia.gyuto.invitations.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.content.ContentProvider;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.core.ui.GyutoListFragment;
import com.synotia.gyuto.invitations.adapters.InvitationsAdapter;
import com.synotia.gyuto.invitations.async.InvitationTasks;
import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.invitations.domain.events.NewInvitationsReceivedEvent;
import com.synotia.gyuto.invitations.domain.events.RewardedAmountReceivedEvent;
import com.synotia.gyuto.invitations.ui.widgets.InvitationsHeaderView;
import com.synotia.gyuto.models.UserSettingsManager;
import com.squareup.otto.Subscribe;

public class InvitationsListView extends GyutoListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int CURSOR_LOADER_ID = 193;
    private InvitationsAdapter adapter;
    private InvitationsHeaderView invitationsHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = view.findViewById(android.R.id.list);

        invitationsHeader = new InvitationsHeaderView(getActivity());
        // The header is added before setListAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(invitationsHeader);

        String[] from = new String[] {};

        // The adapter starts with a null cursor; rows arrive through swapCursor in onLoadFinished.
        adapter = new InvitationsAdapter(getActivity(), 0, null, from, null, 0);

        setListAdapter(adapter);

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, rather than querying again.
        getLoaderManager().initLoader(CURSOR_LOADER_ID, null, this);

        return view;
    }

    public void reloadInvitationList() {
        // Requires the fragment to be attached, because getActivity() is dereferenced for both
        // tasks.
        InvitationTasks.getInvitationList(getActivity().getApplicationContext());
        InvitationTasks.getRewardedAmount(getActivity().getApplicationContext());
    }

    @Subscribe
    public void onInvitationListEvent(NewInvitationsReceivedEvent event) {
        // Restarting drops the old query, so the new cursor includes rows written since the last
        // load.
        getLoaderManager().restartLoader(CURSOR_LOADER_ID, null, this);
    }

    @Subscribe
    public void onRewardedAmountReceived(RewardedAmountReceivedEvent event) {
        invitationsHeader.setRewardedAmount(event.getRewardedAmount());
        // The remaining count comes from settings, not from the event.
        invitationsHeader.setRemainingInvitations(UserSettingsManager.getRemainingInvitations());
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Reloading after registration lets this fragment receive the events the tasks post.
        reloadInvitationList();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int cursorLoaderId, Bundle bundle) {
        // Selects rows whose deleted column is 0, ordered by _ID descending, so the most recently
        // inserted row comes first; the filter is constant, so it takes no selection arguments.
        return new CursorLoader(getActivity(),
                        ContentProvider.createUri(Invitation.class, null),
                        null,
                        "deleted = 0",
                        null,
                        BaseColumns._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader resets, so the list stops reading the cursor
        // the loader is releasing.
        adapter.swapCursor(null);
    }

}
