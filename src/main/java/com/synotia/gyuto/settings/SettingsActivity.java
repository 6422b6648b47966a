/*
 * Lets the user choose between the callback and callthrough call methods and open a privacy page.
 * The radio buttons start from the method saved in UserSettingsManager. Choosing callback saves it
 * at once. Choosing callthrough only opens ConfirmCallthroughDialogFragment, and the method
 * becomes callthrough only in onDialogPositiveClick. A negative or cancelled answer re-checks the
 * callback button, which fires the change listener again and saves callback.
 */
package com.synotia.gyuto.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.R;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.models.UserSettingsManager;

public class SettingsActivity extends AbstractActivity
        implements ConfirmCallthroughDialogFragment.ConfirmCallthroughListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.radio_group_call_method)
    RadioGroup radioGroupCallMethod;

    @BindView(R.id.radio_callback_method)
    RadioButton radioCallbackMethod;

    @BindView(R.id.radio_callthrough_method)
    RadioButton radioCallthroughMethod;

    @BindView(R.id.privacy_link)
    TextView privacyLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Fills the BindView fields. It must run after setContentView so the views exist, and
        // before any field is used below.
        ButterKnife.bind(this);

        setupToolbar();

        // The saved method is applied before the listener is attached, so restoring it neither
        // saves nor opens the confirmation dialog.
        if (UserSettingsManager.getCallMethod() == CallService.CallMethod.CALLBACK) {
            radioCallbackMethod.setChecked(true);
        } else {
            radioCallthroughMethod.setChecked(true);
        }

        radioGroupCallMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than the callback button is taken as a callthrough choice.
                if (checkedId == R.id.radio_callback_method) {
                    UserSettingsManager.setCallMethod(CallService.CallMethod.CALLBACK);
                } else {
                    // The call method is left as it was; the dialog's answer decides it.
                    new ConfirmCallthroughDialogFragment()
                            .show(getSupportFragmentManager(), "TAG-Confirmation");
                }
                // Persists the settings after every check change, whichever branch ran.
                UserSettingsManager.store(getApplicationContext());
            }
        });
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        setSupportActionBar(toolbar);
    }

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The callthrough button is already checked by the user, so the listener does not run
        // again. The method is therefore set and stored directly here.
        radioCallthroughMethod.setChecked(true);
        UserSettingsManager.setCallMethod(CallService.CallMethod.CALLTHROUGH);
        UserSettingsManager.store(getApplicationContext());
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Checking callback fires the radio group listener, which sets and stores CALLBACK, so no
        // direct save is needed.
        radioCallbackMethod.setChecked(true);
    }

    @OnClick(R.id.privacy_link)
    public void navigateToPrivacyLink() {
        Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/privacy.html"));
        // Skips the launch when no app can handle the intent, which avoids
        // ActivityNotFoundException.
        if (privacyIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(privacyIntent);
        }
    }
}
