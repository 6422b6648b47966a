/*
 * Runs the main screen. It first turns away users with no stored account number or with any
 * missing required permission. It then builds a three-page pager and forwards every edit of the
 * search box onto the bus. On each resume it asks for account data, the rate plan version and
 * pending banners, and shows the results as they arrive as bus events. The fragment container is
 * shared: the dial pad and a banner fragment both go into it, so adding either one replaces
 * whatever is there. The container's visibility is switched by hand alongside each transaction.
 * Call requests are routed by the call method stored in the settings.
 */
package com.synotia.gyuto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.synotia.gyuto.account.async.AccountTasks;
import com.synotia.gyuto.account.domain.events.AccountDataReceivedEvent;
import com.synotia.gyuto.account.ui.registration.RegistrationActivity;
import com.synotia.gyuto.banners.async.BannerTasks;
import com.synotia.gyuto.banners.async.events.PendingBannersListEvent;
import com.synotia.gyuto.banners.domain.Banner;
import com.synotia.gyuto.banners.ui.BannerFragment;
import com.synotia.gyuto.callme.ui.CallMeActivity;
import com.synotia.gyuto.calls.async.CallHistoryTasks;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.calls.services.CallThroughService;
import com.synotia.gyuto.calls.ui.CallHistoryFragment;
import com.synotia.gyuto.calls.ui.DialerFragment;
import com.synotia.gyuto.contacts.async.ContactListTasks;
import com.synotia.gyuto.contacts.domain.events.FilterContactsEvent;
import com.synotia.gyuto.contacts.ui.ContactListFragment;
import com.synotia.gyuto.contacts.ui.FavoriteContactListFragment;
import com.synotia.gyuto.core.async.AdvertisingInfoTasks;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.interfaces.CallRequestListener;
import com.synotia.gyuto.invitations.ui.InvitationsActivity;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.async.RatesTasks;
import com.synotia.gyuto.settings.SettingsActivity;
import com.squareup.otto.Subscribe;

/**
 * The main screen: call history, contacts and favourites in a pager, with the dial pad and
 * banners shown over it in the fragment container.
 */
public class MainActivity extends AbstractActivity implements CallRequestListener {

    /** Set by CallService when a call ends: 0 local hangup or timeout, 1 phone idle, 2 server error. */
    public static final String INTENT_EXTRA_ACTION = "intent_action";

    /**
     * These indexes must match the cases in the adapter's getItem and the order of PAGE_TITLES.
     * The favourites page, index 2, has no constant and is reached through the default branch.
     */
    private static final int PAGE_CALL_HISTORY = 0;
    private static final int PAGE_CONTACTS = 1;
    /**
     * Its length sets the pager's page count and getPageTitle indexes it by position, so adding a
     * page means adding a title here and a case in getItem.
     */
    private static final int[] PAGE_TITLES = {R.string.main_tab_call_history,
            R.string.main_tab_contacts, R.string.main_tab_favorites};

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.bottom_bar)
    View bottomBar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fragment_container)
    FrameLayout container;

    @BindView(R.id.delete_all_cdrs_button)
    ImageButton deleteAllCDRsButton;

    private EditText searchBox;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registration check runs before anything else. The early return skips setContentView
        // and ButterKnife.bind, so none of the bound views exist on this path.
        String accNo = UserSettingsManager.getAccNo();
        if (accNo == null || accNo.isEmpty()) {
            startActivity(RegistrationActivity.createIntent(this));
            finish();
            return;
        }

        // All four permissions must be granted. The first one that is missing sends the user to
        // NoPermissionsActivity, and the check repeats every time this activity is created.
        for (String permission : Constants.MINIMUM_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                startActivity(NoPermissionsActivity.createIntent(this));
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // FragmentPagerAdapter calls getItem only for a page whose fragment is not already held by
        // the fragment manager. Any position other than 0 or 1, which here means only 2, yields
        // the favourites list.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case PAGE_CALL_HISTORY:
                        return new CallHistoryFragment();
                    case PAGE_CONTACTS:
                        return new ContactListFragment();
                    default:
                        return new FavoriteContactListFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        // The tab strip reads its titles and count from the pager's adapter, so this must come
        // after setAdapter.
        tabs.setViewPager(pager);

        searchBox = findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts the whole current text, not the change, so clearing the box
                // posts an empty string.
                BusProvider.getInstance().post(new FilterContactsEvent(s.toString()));
            }
        });

        AdvertisingInfoTasks.updateAdvertisingInfo(this);
        // Covers the Intent that launched the activity; onNewIntent covers later ones delivered to
        // this same instance.
        handleIntentAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentAction(intent);
    }

    /**
     * A call has ended: the call history page, whose fragment runs the pending refresh, comes
     * forward.
     */
    private void handleIntentAction(Intent intent) {
        // Only the presence of the extra is tested, so the values 0, 1 and 2 all lead to the same
        // page switch.
        if (intent.hasExtra(INTENT_EXTRA_ACTION)) {
            pager.setCurrentItem(PAGE_CALL_HISTORY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These three requests are sent on every resume. Their answers come back as bus events to
        // the subscribers below, which only receive them while the activity is registered on the
        // bus.
        AccountTasks.generalAccountData(this);
        RatesTasks.requestRatePlanVersion(this);
        BannerTasks.getPendingBanners(this);
    }

    @Subscribe
    public void onAccountDataReceived(AccountDataReceivedEvent event) {
        // The balance string is shown as the server sent it, followed by the currency stored in
        // the settings.
        toolbar.setSubtitle(getString(R.string.main_balance, event.getAccountData().getBalance(),
                UserSettingsManager.getCurrency()));
    }

    @Subscribe
    public void onPendingBannersReceived(PendingBannersListEvent event) {
        // A failed request posts a null list.
        if (event.getBanners() == null || event.getBanners().isEmpty()) {
            return;
        }
        // Only the first banner of the list is shown; the others are not kept and are asked for
        // again on the next resume.
        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setBanner(event.getBanners().get(0));
        // The container stays hidden until the banner page has loaded.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, bannerFragment).commit();
    }

    /**
     * Public hook that makes the container visible once its content is ready; it performs no
     * fragment transaction.
     */
    public void fragmentFinishedLoading() {
        container.setVisibility(View.VISIBLE);
    }

    public void returnFromFragment(Banner banner, boolean dismissed) {
        // The showing is reported whether or not the banner was dismissed, and the container is
        // closed before any target activity starts.
        BannerTasks.reportBannerShowing(this, banner, dismissed);
        closeContainer();
        // A target is opened only when the banner was not dismissed and names a class.
        // setClassName uses this app's package, so the target must be an activity of this app.
        if (!dismissed && !TextUtils.isEmpty(banner.getTargetActivity())) {
            Intent intent = new Intent();
            intent.setClassName(this, banner.getTargetActivity());
            startActivity(intent);
        }
    }

    private void closeContainer() {
        // Removes whichever fragment is present, dial pad or banner, and then hides the container
        // even when it was empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        container.setVisibility(View.GONE);
    }

    @OnClick(R.id.show_dialpad)
    public void onShowDialpadPressed(View view) {
        // Acts as a toggle. If a banner is showing, it is replaced by the dial pad without going
        // through returnFromFragment, so that banner's showing is not reported.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DialerFragment) {
            closeContainer();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new DialerFragment()).commit();
            container.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.search_button)
    public void onSearchPressed(ImageButton button) {
        searchBox.setVisibility(View.VISIBLE);
        searchBox.requestFocus();
        // Switches to the contacts page so the filter events that the box posts act on a visible
        // list.
        pager.setCurrentItem(PAGE_CONTACTS);
    }

    @OnClick(R.id.delete_all_cdrs_button)
    public void onDeleteAllCDRs() {
        // Deletes all call records at once without asking the user to confirm.
        CallHistoryTasks.deleteAllCallRecords(this);
    }

    @Override
    public void callRequested(String number) {
        // A request with only a number carries no name and no contact id.
        callRequested(number, null, null);
    }

    @Override
    public void callRequested(String number, String name, Long contactId) {
        // Only CALLTHROUGH starts the local service. Any other value the settings return goes to
        // the callback request.
        if (UserSettingsManager.getCallMethod() == CallService.CallMethod.CALLTHROUGH) {
            startService(CallThroughService.createIntent(this, number, name, contactId));
        } else {
            // The server calls the phone back.
            ContactListTasks.requestDial(this, number, CallService.CallMethod.CALLBACK.name());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handled items return true. Any other item falls through to the superclass, which returns
        // without reaching the final line.
        switch (menuItem.getItemId()) {
            case R.id.action_call_me:
                startActivity(CallMeActivity.createIntent(this));
                break;
            case R.id.action_invitations:
                startActivity(InvitationsActivity.createIntent(this));
                break;
            case R.id.action_settings:
                startActivity(SettingsActivity.createIntent(this));
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }
}
