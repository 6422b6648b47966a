package com.synotia.gyuto.callme.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.synotia.gyuto.callme.async.CallmeTasks;
import com.synotia.gyuto.callme.async.events.CallmeContactsListEvent;
import com.synotia.gyuto.callme.async.events.CallmeRateEvent;
import com.synotia.gyuto.callme.async.events.DeleteCallmeContactEvent;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.callme.ui.widgets.CallMeContactWidget;
import com.synotia.gyuto.callme.ui.widgets.CountryWidget;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.models.UserSettingsManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

/**
 * Lists callme contacts grouped by country. The list reloads on every resume, on swipe, and after
 * a delete.
 */
public class CallMeActivity extends AbstractActivity {
    /**
     * Maps country code to its widget. It is rebuilt on each list load.
     */
    HashMap<String, CountryWidget> countriesUI = new HashMap<>();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.country_container)
    LinearLayout countryContainerView;

    @BindView(R.id.callme_swipe_container)
    SwipeRefreshLayout callmeSwipeContainer;

    @BindView(R.id.empty_callme_contacts)
    LinearLayout emptyCallmeContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. The flag is stored before the tutorial starts, so it appears
        // only once even if the user leaves it.
        launchTutorialIfIsFirstTime();
        setContentView(R.layout.activity_callme);
        ButterKnife.bind(this);

        callmeSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillData();
            }
        });
        callmeSwipeContainer.setColorSchemeResources(R.color.progress_bar_1, R.color.progress_bar_2, R.color.progress_bar_3, R.color.progress_bar_4);

        setupToolbar();
    }

    @Override
    public void onResume() {
        // onCreate never loads data itself. This call also covers the first display.
        super.onResume();

        // Every time the app is awaken we will grab the full contact names list again just in case it has changed
        fillData();
    }

    private void launchTutorialIfIsFirstTime() {
        // Launch the callme tutorial one if it's the first time the user is in this section
        if (UserSettingsManager.isCallmeFirstTime()) {
            UserSettingsManager.setCallmeFirstTime(false);
            UserSettingsManager.store(getApplicationContext());
            startActivity(CallmeTutorialActivity.createIntent(this));
        }
    }

    /**
     * Grab the full callme contacts list, showing the refresh indicator meanwhile
     */
    private void fillData() {
        // A swipe has already turned the indicator on, so it is only set for loads started in
        // code.
        if (!callmeSwipeContainer.isRefreshing()) {
            // Posted so the change runs on the view's queue and not in the middle of the current
            // pass.
            callmeSwipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    callmeSwipeContainer.setRefreshing(true);
                }
            });
        }
        CallmeTasks.callmeContactsList(this);
    }

    @Subscribe
    public void onDeleteCallmeContactEvent(DeleteCallmeContactEvent event) {
        Toast.makeText(this, getString(R.string.call_contact_deleted_succesfully), Toast.LENGTH_LONG).show();
        fillData();
    }

    private void contactsListIsEmpty() {
        callmeSwipeContainer.setVisibility(View.GONE);
        emptyCallmeContacts.setVisibility(View.VISIBLE);
    }

    private void contactsListIsNotEmpty() {
        callmeSwipeContainer.setVisibility(View.VISIBLE);
        emptyCallmeContacts.setVisibility(View.GONE);
    }

    /**
     * Event when the callme contacts list is retrieved
     */
    @Subscribe
    public void onCallmeContactsListReceived(CallmeContactsListEvent event) {
        List<CallMeContact> contacts = event.getContacts();
        if (contacts != null) {
            // there is contacts let's take a look at that
            if (contacts.size() > 0) {
                contactsListIsNotEmpty();
                // Clears old widgets and the map together, so repeated loads don't stack duplicate
                // country sections.
                countryContainerView.removeAllViewsInLayout();
                countriesUI = new HashMap<>();
                for (CallMeContact contact : contacts) {
                    // Must run before the get below, because it guarantees a widget exists for
                    // this code.
                    setupCountryUI(contact);
                    countriesUI.get(contact.getCountryCode()).setupHablappNumber(contact);
                }
                // Requesting the Callme rate
                CallmeTasks.getCallmeRate(this);
            } else {
                // The callme contact list is empty so we will hide the elements on screen
                // and show a message with instructions to the user
                contactsListIsEmpty();
            }
        }
        // If we receive the event to quit the loader bar let's do it
        if (event.getRemoveProgressBar()) {
            // An event with the flag false leaves the indicator spinning, so a later event has to
            // clear it.
            callmeSwipeContainer.setRefreshing(false);
        }
    }

    /**
     * Walks the whole view tree, so every contact widget gets the same rate text.
     */
    private void setPricesOnContactWidgets(ViewGroup viewGroup, String rateStr) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // Set the price on every contact widget, searching nested view groups too
            if (view instanceof CallMeContactWidget) {
                ((CallMeContactWidget) view).setPrice(rateStr);
            } else if (view instanceof ViewGroup) {
                setPricesOnContactWidgets((ViewGroup) view, rateStr);
            }
        }
    }

    /**
     * Event received when the callme rate is obtained successfully
     */
    @Subscribe
    public void onCallmeRateReceived(CallmeRateEvent event) {
        setPricesOnContactWidgets(this.countryContainerView, event.getRate().toString());
    }

    /**
     * Setup a UI element for a given country in the contact
     */
    private void setupCountryUI(CallMeContact contact) {
        // One widget per country code, added in the order codes first appear. Its name comes from
        // the first contact with that code.
        if (!countriesUI.containsKey(contact.getCountryCode())) {
            CountryWidget countryWidget = new CountryWidget(this);
            countryWidget.setCountryName(contact.getCountryName());
            countriesUI.put(contact.getCountryCode(), countryWidget);
            countryContainerView.addView(countryWidget);
        }
    }

    /**
     * Setup toolbar for this activity
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.call_me));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);

        setSupportActionBar(toolbar);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CallMeActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_call_me_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handled items return true. Unknown ids fall through to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_faq:
                break;
            case R.id.action_callme_new:
                startActivity(CallMeNewContactActivity.createIntent(this));
                break;
            case R.id.action_tutorial:
                startActivity(CallmeTutorialActivity.createIntent(this));
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }
}
