/*
 * Checks the contacts list, search, details dialog, favourites page and badge data. setUp adds Ana
 * Garcia and Luis Perez to the contacts provider. The static helpers locate a fragment's list,
 * read rows and open a row's details dialog, and CallHistoryJobTest reuses row lookups through
 * text. row and names only see the rows the ListView has laid out, so settle is used to wait for
 * the asynchronous loads and the delayed price lookup. Each UI test registers its own account
 * before building MainActivity.
 */
package com.synotia.gyuto.contacts;

import android.app.Dialog;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.CallHistoryJobTest;
import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.contacts.repository.ContactsInfoStorage;
import com.synotia.gyuto.contacts.ui.ContactListFragment;
import com.synotia.gyuto.contacts.ui.ContactsFragment;
import com.synotia.gyuto.contacts.ui.FavoriteContactListFragment;
import com.synotia.gyuto.core.ui.widgets.RecentCallsEntry;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.ContactsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshCallHistory();
        TestSupport.installContacts();
        TestSupport.grantPermissions();
        TestSupport.addContact("Ana Garcia", "600111222");
        TestSupport.addContact("Luis Perez", "+33612345678");
    }

    /** Idles the main looper, letting delayed runs (the price debounce) come due, until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        TestSupport.idleUntil(() -> {
            // Each poll advances the looper clock by 400 ms, so posted runs with a delay come due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
            return condition.getAsBoolean();
        });
    }

    public static ListView list(MainActivity main, Class<? extends ContactsFragment> type) {
        // The first attached fragment of the asked type wins. If none is attached, AssertionError
        // fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((ContactsFragment) f).getListView();
        }
        throw new AssertionError(type + " not shown");
    }

    /** The row showing the contact's name, or null. */
    public static View row(ListView list, String name) {
        // Only laid-out children are scanned, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.name).equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.name));
        return names;
    }

    static Dialog details(ListView list, String name) {
        // Opens the row's context button and returns the latest dialog, which is the one that
        // click showed.
        row(list, name).findViewById(R.id.contact_context_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Contacts show their downloaded (and cached) prices; the search box filters them; the details dialog shows the price and toggles the favourite; after leaving the screen, clearing the search shows all again; after the loader resets, section lookups give 0. */
    @Test
    public void contactsWithPricesSearchAndDetails() {
        TestSupport.registerAccount("600400001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(main.get(), ContactListFragment.class);
        settle(() -> row(list, "Ana Garcia") != null && row(list, "Luis Perez") != null
                && text(row(list, "Ana Garcia"), R.id.price).equals("1.2 cent/min")
                && text(row(list, "Luis Perez"), R.id.price).equals("2.5 cent/min"));
        assertEquals("Spain - Mobile", text(row(list, "Ana Garcia"), R.id.dest_name));
        // The price is also stored in DestinationPrice under the number as "0034600111222".
        assertEquals("1.2", new Select().from(DestinationPrice.class).where("number = ?", "0034600111222")
                .execute().get(0).getPrice());

        main.get().findViewById(R.id.search_button).performClick();
        ((EditText) main.get().findViewById(R.id.search_box)).setText("Lu");
        // "Lu" must leave only Luis in the adapter, not just in view.
        settle(() -> list.getAdapter().getCount() == 1 && names(list).equals(Collections.singletonList("Luis Perez")));

        Dialog dialog = details(list, "Luis Perez");
        settle(() -> text(dialog.getWindow().getDecorView(), R.id.dest_price).equals("France - Mobile - 2.5 cent/min"));
        assertTrue(dialog.findViewById(R.id.invite).isEnabled());
        // The label must change after the click, and one favourite must then be stored.
        assertEquals("Añadir a favoritos", text(dialog.getWindow().getDecorView(), R.id.toggle_fav_text));
        dialog.findViewById(R.id.toggle_fav_text).performClick();
        assertEquals("Borrar de favoritos", text(dialog.getWindow().getDecorView(), R.id.toggle_fav_text));
        assertEquals(1, UserSettingsManager.getFavorites().size());
        dialog.dismiss();

        main.pause().resume();
        ((EditText) main.get().findViewById(R.id.search_box)).setText("");
        // Ana, Luis and the contact the app made for the service number.
        settle(() -> list.getAdapter().getCount() == 3);
        main.pause().stop().destroy();
        // Queried after destroy, the section lookup must give 0.
        assertEquals(0, ((SectionIndexer) list.getAdapter()).getPositionForSection(0));
    }

    /** The favourites page follows toggles made in the contacts list, from a call history row and in its own list. */
    @Test
    public void favouritesFollowToggles() throws Exception {
        TestSupport.registerAccount("600400002");
        // The call gives the history one row, whose caller is Luis.
        CallHistoryJobTest.call("+33612345678");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        ListView contacts = list(main.get(), ContactListFragment.class);
        ListView favourites = list(main.get(), FavoriteContactListFragment.class);
        ListView calls = main.get().findViewById(R.id.call_list);
        settle(() -> row(contacts, "Ana Garcia") != null && calls.getChildCount() == 1);
        assertEquals(0, favourites.getAdapter().getCount());

        // Toggling from the contacts dialog adds Ana.
        details(contacts, "Ana Garcia").findViewById(R.id.favorite).performClick();
        settle(() -> names(favourites).equals(Collections.singletonList("Ana Garcia")));
        ((RecentCallsEntry) calls.getChildAt(0)).onMenuItemClick(new RoboMenuItem(2));
        settle(() -> names(favourites).equals(Arrays.asList("Ana Garcia", "Luis Perez")));
        // Toggling in the favourites list's own dialog removes Ana again.
        details(favourites, "Ana Garcia").findViewById(R.id.favorite).performClick();
        settle(() -> names(favourites).equals(Collections.singletonList("Luis Perez")));
        main.pause().stop().destroy();
    }

    /** The badge data holds the contacts with a phone number, keyed by contact id; a contact added after the storage loaded is not found. */
    @Test
    public void badgeDataKeysContactsWithPhones() throws Exception {
        // A raw contact that has only a name row and no phone row.
        ContentValues values = new ContentValues();
        values.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        long noPhone = Long.parseLong(TestSupport.context().getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment());
        values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, noPhone);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "No Phone");
        TestSupport.context().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        Map<String, ContactBadgeData> badges = ContactsUtils.getContactList(TestSupport.context());
        // The contact without a phone is left out, so the map keys the two phone contacts by id as
        // strings, "1" and "2".
        assertEquals(2, badges.size());
        assertEquals("Ana Garcia", badges.get("1").getDisplayName());
        assertEquals("Luis Perez", badges.get("2").getDisplayName());

        ContactsInfoStorage storage = new ContactsInfoStorage(TestSupport.context());
        // Eva is added after the storage was built, so her number returns null.
        TestSupport.addContact("Eva Ruiz", "600999888");
        assertNull(storage.getDataForNumber("600999888"));
    }
}
