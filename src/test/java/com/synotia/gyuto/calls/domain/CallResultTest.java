/*
 * Maps each call result code to its user message and checks it against the expected string
 * resource, one pair per row.
 */
package com.synotia.gyuto.calls.domain;

import android.content.Context;

import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The codes a call request can end with, and the message the user is shown for each. */
@RunWith(RobolectricTestRunner.class)
public class CallResultTest {

    @Test
    public void codesGiveTheirMessages() {
        // Each row is {code, string id}. Besides -1, 200, 452 and 453, both 454 and 500 give
        // unknown_error.
        int[][] cases = {{-1, R.string.check_internet_connection}, {200, R.string.ok},
                {452, R.string.invalid_number}, {453, R.string.not_enough_credit},
                {454, R.string.unknown_error}, {500, R.string.unknown_error}};
        Context context = TestSupport.context();
        for (int[] c : cases) {
            // Starting the message with the code shows which row failed.
            assertEquals("code " + c[0], context.getString(c[1]),
                    CallResult.getResultByCode(c[0]).getErrorMessage(context));
        }
    }
}
