package com.synotia.gyuto;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;


import com.synotia.gyuto.account.async.RegistrationTasks;
import com.synotia.gyuto.models.DatabaseHelper;
import com.synotia.gyuto.stubs.ApiServer;
import com.synotia.gyuto.stubs.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the server replacement on a loopback port that the
 * app is pointed at, the contacts stand-in, and the main looper idled while tasks run.
 */
public class TestSupport {

    private static ApiServer server;

    /**
     * Starts the server once per sandbox, before APIRequestManager reads its HOST setting. First lets the
     * tasks earlier tests left running finish and post, so their events don't reach this test's listeners.
     */
    public static synchronized ApiServer server() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(getMainLooper()).idle();
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("gyuto.host", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installContacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a phone contact the way an address book app does; returns its contact id. */
    public static long addContact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        return Long.parseLong(context().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, ops)[0].uri.getLastPathSegment());
    }

    /** Idles the main looper, where the tasks post their results, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers a fresh account through the app's registration tasks, reading the code as the SMS. */
    public static void registerAccount(String number) {
        server();
        AsyncTask request = RegistrationTasks.requestTokenTask(context(), "", "34", number);
        idleUntil(() -> request.getStatus() == AsyncTask.Status.FINISHED);
        AsyncTask register = RegistrationTasks.registerTask(context(), number, server.lastCode(), "34");
        idleUntil(() -> register.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Records each answer the app receives from now on as "<status> <url>", taken from the response
     * headers that HttpURLConnection hands the default CookieHandler.
     */
    public static List<String> recordRequests() {
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
                answers.add(headers.get(null).get(0).split(" ")[1] + " " + uri);
            }
        });
        return answers;
    }

    /** Idles until a recorded answer contains the text, and returns that answer. */
    public static String awaitRequest(List<String> answers, String text) {
        String[] found = new String[1];
        idleUntil(() -> (found[0] = new ArrayList<>(answers).stream().filter(a -> a.contains(text)).findFirst().orElse(null)) != null);
        return found[0];
    }

    /**
     * DatabaseHelper keeps its helper in a static field, which outlives each test's application:
     * close and drop it so the test's call history starts empty.
     */
    public static void freshCallHistory() {
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "singleton");
        if (helper != null) helper.close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "singleton", null);
    }

    public static void grantPermissions() {
        shadowOf((android.app.Application) context()).grantPermissions(Constants.MINIMUM_PERMISSIONS);
    }
}
