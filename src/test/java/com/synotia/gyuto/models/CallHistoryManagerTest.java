/*
 * Tests the call-history table behind CallHistoryManager. Rows are written straight through
 * DatabaseHelper's writable database with CallHistoryElement.save, so no server is needed. Results
 * are then read back through getMaxId, deleteCDRs and getCalls. Each test starts from a fresh
 * history.
 */
package com.synotia.gyuto.models;

import android.content.Context;

import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.domain.CallHistoryElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryManagerTest {

    private final Context ctx = TestSupport.context();

    @Before
    public void setUp() {
        // Starts each test from an empty call history, so getMaxId and the id lists depend only on
        // what the test stores.
        TestSupport.freshCallHistory();
    }

    /** Stores calls with the given ids as GetNewCallRecords stores the server's records. */
    public static void store(Context ctx, long... ids) {
        for (long id : ids) {
            // The call date is the id in seconds, turned into milliseconds; every other field is
            // the same for all rows.
            new CallHistoryElement(id, "0034600111222", 60, new BigDecimal("0.02"), new Date(id * 1000L), "callback")
                    .save(DatabaseHelper.getInstance(ctx).getWritableDatabase());
        }
    }

    private List<Long> ids(long idBefore) {
        List<Long> ids = new ArrayList<>();
        // Collects the ids in the order getCalls returns them for the given idBefore.
        for (CallHistoryElement call : new CallHistoryManager(ctx).getCalls(idBefore)) ids.add(call.getId());
        return ids;
    }

    /** The highest stored id is what new records are asked after; deleting calls removes just those ids. */
    @Test
    public void maxIdAndDeletes() {
        // On an empty table the max id is not positive, so the first fetch asks for everything
        // after it.
        assertTrue(CallHistoryManager.getMaxId(ctx) <= 0);
        // 7 is stored twice; after deleting 7 no row with that id is left, however the duplicate
        // was kept.
        store(ctx, 3, 7, 5, 7);
        assertEquals(7, CallHistoryManager.getMaxId(ctx));
        CallHistoryManager.deleteCDRs(ctx, new long[]{7, 3});
        // With -1 the list holds every remaining call, here just 5.
        assertEquals(Arrays.asList(5L), ids(-1));
        // Once 7 is gone the max falls back to 5, so a later fetch asks again for records after 5.
        assertEquals(5, CallHistoryManager.getMaxId(ctx));
    }
}
