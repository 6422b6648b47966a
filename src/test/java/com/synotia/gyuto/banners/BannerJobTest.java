/*
 * Checks the banner the main screen shows after registration. It is placed in the fragment
 * container, kept hidden until its page finishes loading, and each button reports the showing to
 * the server before the container is hidden again. openMainScreen registers first and only then
 * starts recording answers, so the registration requests never match a banner report. The first
 * test also asks for the pending banners afterwards and expects none, after the banner was
 * reported twice.
 */
package com.synotia.gyuto.banners;

import android.view.View;
import android.webkit.WebView;

import com.squareup.otto.Subscribe;
import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.banners.async.BannerTasks;
import com.synotia.gyuto.banners.async.events.PendingBannersListEvent;
import com.synotia.gyuto.banners.domain.Banner;
import com.synotia.gyuto.banners.ui.BannerFragment;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.invitations.ui.InvitationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a pending banner over the main screen, reported by its buttons. */
@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {

    private List<String> answers;
    /**
     * Set by openMainScreen; loadedBanner and press read the activity from it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.grantPermissions();
    }

    private void openMainScreen(String number) {
        // A registered account is needed before the main screen asks for pending banners.
        TestSupport.registerAccount(number);
        answers = TestSupport.recordRequests();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for the banner the resumed main screen shows, and lets its page finish loading. */
    private BannerFragment loadedBanner() {
        MainActivity activity = controller.get();
        // The fragment appears only after the pending-banners task has posted to the main looper.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof BannerFragment);
        BannerFragment banner = (BannerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View container = activity.findViewById(R.id.fragment_container);
        // The container stays GONE until the page reports it has finished.
        assertEquals(View.GONE, container.getVisibility());
        WebView page = banner.getView().findViewById(R.id.banner);
        // The shadow WebView only records the URL it was given, so the client's onPageFinished is
        // called directly with that URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, container.getVisibility());
        return banner;
    }

    /** Presses a banner button and returns the report the server answered. */
    private String press(BannerFragment banner, int button) {
        assertEquals(View.VISIBLE, banner.getView().findViewById(button).getVisibility());
        banner.getView().findViewById(button).performClick();
        // The trailing "&" stops an id such as 1 from matching a report for 12.
        String report = TestSupport.awaitRequest(answers, "report_banner_showing?banner_id=" + banner.getBanner().getRemoteId() + "&");
        assertTrue(report, report.startsWith("200 "));
        // Any button hides the container again once pressed.
        assertEquals(View.GONE, controller.get().findViewById(R.id.fragment_container).getVisibility());
        return report;
    }

    @Test
    public void okAndShowMeMoreReportTheBannerAndShowMeMoreOpensItsTarget() {
        openMainScreen("600310001");
        // OK reports the banner as not dismissed and opens nothing.
        assertTrue(press(loadedBanner(), R.id.ok).contains("was_dismissed=0"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // After OK the banner is still pending, so resuming shows it again for the next button.
        controller.pause().resume();
        assertTrue(press(loadedBanner(), R.id.show_me_more).contains("was_dismissed=0"));
        // Show me more opens the banner's target, here the invitations screen.
        assertEquals(InvitationsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        List<List<Banner>> pending = new ArrayList<>();
        // A one-off subscriber, registered only for this single request, that collects the banner
        // list the task posts.
        Object listener = new Object() {
            @Subscribe
            public void onPendingBanners(PendingBannersListEvent event) {
                pending.add(event.getBanners());
            }
        };
        BusProvider.getInstance().register(listener);
        BannerTasks.getPendingBanners(TestSupport.context());
        TestSupport.idleUntil(() -> !pending.isEmpty());
        BusProvider.getInstance().unregister(listener);
        // After show me more, no banner is pending any more.
        assertTrue(pending.get(0).isEmpty());
    }

    /** Dismiss reports the banner as dismissed and opens nothing, though it has a target. */
    @Test
    public void dismissReportsDismissedAndOpensNothing() {
        openMainScreen("600310002");
        press(loadedBanner(), R.id.ok);
        controller.pause().resume();
        BannerFragment banner = loadedBanner();
        // The banner has a target, yet dismiss must not open it.
        assertEquals(InvitationsActivity.class.getName(), banner.getBanner().getTargetActivity());
        assertTrue(press(banner, R.id.dismiss).contains("was_dismissed=1"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
