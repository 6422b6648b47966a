/*
 * Runs a phone dialpad screen: the on-screen keys edit the number field through dialInput, and
 * each edit both toggles the call button and refreshes the per-minute rate shown under the number.
 * The text watcher enables the call button once the field holds MIN_DIAL_DIGITS characters.
 * updateRate drops any pending lookup tagged with this fragment and sends a new one once the
 * number has five or more characters, writing the returned "peak" value into the rate view. The
 * request queue lives from onCreate to onDestroy, and a call hands the raw text to the hosting
 * activity, which onAttach requires to be a CallRequestListener.
 */
package com.synotia.gyuto.calls.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.synotia.gyuto.R;
import com.synotia.gyuto.core.ui.GyutoFragment;
import com.synotia.gyuto.interfaces.CallRequestListener;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.RateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialerFragment extends GyutoFragment {

    @BindView(R.id.dial_number)
    EditText dialNumber;

    @BindView(R.id.delete)
    ImageButton delete;

    @BindView(R.id.rate)
    TextView rate;

    @BindView(R.id.call_button)
    View callButton;

    @BindView(R.id.call_image)
    ImageView callImage;

    private RequestQueue requestQueue;

    /**
     * Counts characters, not digits, so "+12" already enables the call button.
     */
    public static final int MIN_DIAL_DIGITS = 3;

    /**
     * Set in onAttach and used by call(); it is never cleared here.
     */
    private CallRequestListener listener;

    public DialerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment instance; updateRate and the long-press handler cancel requests
        // in it by this fragment's tag.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hide soft keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View view = inflater.inflate(R.layout.fragment_dialer, container, false);
        ButterKnife.bind(this, view);
        disableSoftKeyboardForInput();

        // Runs after every change, including the setText(null) of a long press, so the call button
        // always matches the current text.
        dialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                manageCallButton();
            }
        });

        // Returning true consumes the long press, so the single-character delete() handler does
        // not also run for it.
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Cancelled first so a lookup still in flight cannot refill the rate view after it
                // is cleared.
                requestQueue.cancelAll(DialerFragment.this);
                dialNumber.setText(null);
                rate.setText(null);
                return true;
            }
        });

        return view;
    }

    /* disables keyboard for dialpad */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableSoftKeyboardForInput() {
        // The field stays selectable so it keeps a cursor for dialInput, while input comes only
        // from the on-screen keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialNumber.setRawInputType(InputType.TYPE_CLASS_TEXT);
            dialNumber.setTextIsSelectable(true);
        } else {
            dialNumber.setRawInputType(InputType.TYPE_NULL);
            dialNumber.setFocusable(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher fires only on changes, so the starting state is set here; an empty field
        // starts with the call button disabled.
        manageCallButton();
    }

    private void manageCallButton() {
        // For example "12" gives length 2 and disables the button, while "123" gives 3 and enables
        // it.
        if (dialNumber.getText().length() < MIN_DIAL_DIGITS) {
            disableCallButton();
        } else {
            enableCallButton();
        }
    }

    private void disableCallButton() {
        // Not clickable means the call handler cannot fire; the dimmed image only shows that
        // state.
        callButton.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            callImage.setAlpha(0.4f);
        } else {
            // The integer form takes 0 to 255, and 102 of 255 is the same 0.4 opacity used on
            // newer versions.
            callImage.setAlpha(102);
        }
    }

    private void enableCallButton() {
        callButton.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            callImage.setAlpha(1f);
        } else {
            callImage.setAlpha(255);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement CallRequestListener.
        listener = (CallRequestListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatcher threads started in onCreate.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Update EditText with new input
     *
     * @param dialText text that replaces the given range
     * @param start    one end of the range to replace
     * @param end      other end of the range to replace
     */
    private void dialInput(CharSequence dialText, int start, int end) {
        // Selection positions are -1 when the field has no cursor, so they are clamped to 0, which
        // inserts at the start. min and max then order the ends, since a backward selection has
        // start after end.
        int from = Math.max(start, 0);
        int to = Math.max(end, 0);
        dialNumber.getText().replace(Math.min(from, to),
                Math.max(from, to), dialText, 0,
                dialText.length());
    }

    @OnClick({R.id.dial_1, R.id.dial_2, R.id.dial_3, R.id.dial_4, R.id.dial_5, R.id.dial_6,
            R.id.dial_7, R.id.dial_8, R.id.dial_9, R.id.dial_0, R.id.dial_plus})
    public void dial(TextView button) {
        // A selected range is replaced by the key's label, and a bare cursor gets the label
        // inserted at its position.
        dialInput(button.getText(), dialNumber.getSelectionStart(),
                dialNumber.getSelectionEnd());
        rate.setText("");
        updateRate();
    }

    @OnClick(R.id.delete)
    public void delete(View button) {
        rate.setText(null);
        int start = dialNumber.getSelectionStart();
        int end = dialNumber.getSelectionEnd();
        // With no selection, one character before the cursor is removed: cursor 3 gives replace(2,
        // 3, ""). At cursor 0 the start becomes -1, dialInput clamps it to 0, and nothing is
        // removed.
        if (start == end) start = end - 1;
        dialInput("", start, end);
        updateRate();
    }

    @OnClick(R.id.call_button)
    public void call(View view) {
        String number = dialNumber.getText().toString();
        // The text goes out unchanged, including any '+'.
        listener.callRequested(number);
    }

    private void updateRate() {
        String number = dialNumber.getText().toString();
        // Requests tagged with this fragment are dropped before any new lookup, so an answer for
        // an earlier, longer number never shows.
        requestQueue.cancelAll(this);
        // Shorter numbers send no lookup and leave the rate view as the caller left it.
        if (number.length() < 5) {
            return;
        }
        rate.setText(null);

        // A response without "peak" only logs the JSONException and leaves the rate view empty.
        Response.Listener<JSONObject> rateListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("acmedev.gyuto", "Got response");
                    String amount = response.getString("peak");
                    Log.d("acmedev.gyuto", "Received amount for dialer: " + amount);
                    rate.setText(RateUtils.formatPeak(amount) + " cent/min");
                } catch (JSONException e) {
                    Log.e("acmedev.gyuto", "Error dialer rate: ", e);
                }
            }
        };

        if (number.length() > 4) {
            // The tag is what lets cancelAll(this) here and in the long-press handler find this
            // request.
            requestQueue.add(APIRequestManager.calculateRate(number, rateListener, null).setTag(this));
        }
    }

}
