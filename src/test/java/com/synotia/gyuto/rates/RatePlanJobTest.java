/*
 * Tests how rate-plan version checks and price lookups use the DestinationPrice cache, seeded with
 * one price per test. Results are watched on the Otto bus through a listener that collects
 * PricesReceivedEvent maps and NewRateplanVersionReceivedEvent objects in arrival order. They are
 * also seen in the contact list of a running MainActivity, and in what cached reads back from the
 * table. RatesTasks starts the work and the tests wait on task status or on the event count.
 */
package com.synotia.gyuto.rates;

import android.os.AsyncTask;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.squareup.otto.Subscribe;
import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.contacts.ContactsJobTest;
import com.synotia.gyuto.contacts.ui.ContactListFragment;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.async.RatesTasks;
import com.synotia.gyuto.rates.async.events.NewRateplanVersionReceivedEvent;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.synotia.gyuto.rates.domain.DestinationPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.synotia.gyuto.contacts.ContactsJobTest.row;
import static com.synotia.gyuto.contacts.ContactsJobTest.settle;
import static com.synotia.gyuto.contacts.ContactsJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatePlanJobTest {

    /**
     * Events in arrival order: a prices map for each PricesReceivedEvent, the event itself for a
     * version event.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Registered only by the tests that read events, and unregistered before their asserts.
     */
    private final Object listener = new Object() {
        @Subscribe
        public void onPrices(PricesReceivedEvent event) {
            events.add(event.getPrices());
        }

        @Subscribe
        public void onVersion(NewRateplanVersionReceivedEvent event) {
            events.add(event);
        }
    };

    @Before
    public void setUp() {
        TestSupport.server();
        // A seeded price of 99 that the server would not return, so a cached price can be told
        // apart from a downloaded one.
        new DestinationPrice("0034600111222", "Old", "99", "€").save();
    }

    private static List<DestinationPrice> cached(String number) {
        return new Select().from(DestinationPrice.class).where("number = ?", number).execute();
    }

    /** A new rate plan version (checked as MainActivity.onResume checks it) clears the cached prices and the contacts list shows fresh ones. */
    @Test
    public void newVersionClearsCachedPrices() throws Exception {
        TestSupport.installContacts();
        TestSupport.grantPermissions();
        TestSupport.addContact("Ana Garcia", "600111222");
        TestSupport.registerAccount("600500001");
        // Stores the server's current version first, so the activity's start does not find a new
        // version before the test is ready.
        String version = new RatesController(TestSupport.context()).getCurrentRateplanVersion();
        UserSettingsManager.setRateplanVersion(version);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = ContactsJobTest.list(main.get(), ContactListFragment.class);
        // The contact row first shows the seeded cached price.
        settle(() -> row(list, "Ana Garcia") != null && text(row(list, "Ana Garcia"), R.id.price).equals("99 cent/min"));

        // A stored version different from the server's one makes the next version check count as
        // new.
        UserSettingsManager.setRateplanVersion("0");
        RatesTasks.requestRatePlanVersion(main.get());
        // The cache was cleared, so the row now shows the freshly downloaded price.
        settle(() -> text(row(list, "Ana Garcia"), R.id.price).equals("1.2 cent/min"));
        assertEquals("Spain - Mobile", cached("0034600111222").get(0).getDestName());
        // init reloads from storage, showing the new version was persisted and not just kept in
        // memory.
        UserSettingsManager.init(TestSupport.context());
        assertEquals(version, UserSettingsManager.getRateplanVersion());
        main.pause().stop().destroy();
    }

    /** Cached prices are posted first, then only the numbers missing from the cache are downloaded and cached. */
    @Test
    public void cachedPricesFirstThenMissingDownloaded() {
        TestSupport.registerAccount("600500002");
        BusProvider.getInstance().register(listener);
        // One number is cached and the other is not, so the two postings can be separated.
        RatesTasks.getPricesForNumbers(TestSupport.context(), Arrays.asList("0034600111222", "0033612345678"));
        TestSupport.idleUntil(() -> events.size() >= 2);
        // Waits for at least two events, then requires exactly two, so any extra posting fails the
        // test.
        assertEquals(2, events.size());
        // The bus instance is shared, so the listener is removed before the asserts.
        BusProvider.getInstance().unregister(listener);
        Map<String, DestinationPrice> first = (Map<String, DestinationPrice>) events.get(0);
        Map<String, DestinationPrice> second = (Map<String, DestinationPrice>) events.get(1);
        // The first posting holds only the cached number, with the seeded price.
        assertEquals("[0034600111222]", first.keySet().toString());
        assertEquals("99", first.get("0034600111222").getPrice());
        // The second posting holds only the number that was missing from the cache.
        assertEquals("[0033612345678]", second.keySet().toString());
        assertEquals("2.5", second.get("0033612345678").getPrice());
        // Downloading the missing number leaves the cached entry untouched.
        assertEquals("99", cached("0034600111222").get(0).getPrice());
        assertEquals("France - Mobile", cached("0033612345678").get(0).getDestName());
    }

    /** The version the user already has keeps the cache and announces nothing. */
    @Test
    public void sameVersionKeepsCache() throws Exception {
        TestSupport.registerAccount("600500003");
        // The stored version equals the server's, so the check below finds nothing new.
        UserSettingsManager.setRateplanVersion(new RatesController(TestSupport.context()).getCurrentRateplanVersion());
        BusProvider.getInstance().register(listener);
        AsyncTask task = RatesTasks.requestRatePlanVersion(TestSupport.context());
        TestSupport.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        BusProvider.getInstance().unregister(listener);
        // No event at all: neither prices nor a version announcement.
        assertTrue(events.isEmpty());
        assertEquals("99", cached("0034600111222").get(0).getPrice());
    }
}
