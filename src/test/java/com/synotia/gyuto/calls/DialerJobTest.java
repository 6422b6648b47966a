/*
 * Checks the dial pad on the main screen: how keys, delete and long-press delete edit the number,
 * when the call button is clickable, and when a rate lookup is shown or thrown away. The press
 * helper clicks each view and idles the main looper after each click, so every key is handled
 * before the next one. The dropped-lookup checks wait half a second of wall-clock time and expect
 * the rate view to stay empty.
 */
package com.synotia.gyuto.calls;

import android.view.View;
import android.widget.TextView;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the dial pad shown over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DialerJobTest {

    /**
     * Set once the activity is built, because press looks views up through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.registerAccount("600111222");
        TestSupport.grantPermissions();
    }

    /** Keys edit the number, the call button follows its length, five characters show the rate. */
    @Test
    public void keysEditNumberAndRateIsShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        press(R.id.show_dialpad, R.id.dial_6, R.id.dial_1);
        TextView number = main.findViewById(R.id.dial_number);
        TextView rate = main.findViewById(R.id.rate);
        View callButton = main.findViewById(R.id.call_button);
        // With "61" the call button is not clickable, and "612" makes it clickable.
        assertFalse(callButton.isClickable());
        press(R.id.dial_2);
        assertTrue(callButton.isClickable());
        press(R.id.dial_3, R.id.dial_4);
        // Five digits, "61234", bring the rate.
        TestSupport.idleUntil(() -> rate.length() > 0);
        assertEquals("1.2 cent/min", rate.getText().toString());

        press(R.id.delete);
        assertEquals("6123", number.getText().toString());
        // Dropping to four characters clears the rate.
        assertEquals("", rate.getText().toString());
        // These two clicks skip press, so "61235" starts a lookup and is cleared without idling in
        // between. The wait that follows shows the lookup's answer is never shown.
        main.findViewById(R.id.dial_5).performClick();
        main.findViewById(R.id.delete).performLongClick();
        assertEquals("", number.getText().toString());
        assertFalse(callButton.isClickable());
        long lookupTime = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > lookupTime);
        assertEquals("the lookup in flight is dropped", "", rate.getText().toString());

        // "+3361" counts the plus as one of the five characters.
        press(R.id.dial_plus, R.id.dial_3, R.id.dial_3, R.id.dial_6, R.id.dial_1);
        TestSupport.idleUntil(() -> rate.length() > 0);
        assertEquals("+3361", number.getText().toString());
        assertEquals("2.5 cent/min", rate.getText().toString());

        main.findViewById(R.id.delete).performLongClick();
        // Typing "93456" starts a lookup, and the delete straight after leaves "9345", so that
        // answer must not be shown.
        press(R.id.dial_9, R.id.dial_3, R.id.dial_4, R.id.dial_5, R.id.dial_6, R.id.delete);
        long answerTime = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > answerTime);
        assertEquals("9345", number.getText().toString());
        assertEquals("the lookup for 93456 is dropped", "", rate.getText().toString());
        controller.pause().stop().destroy();
    }

    private void press(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
    }
}
