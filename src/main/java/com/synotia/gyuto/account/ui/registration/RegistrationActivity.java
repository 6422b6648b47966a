/*
 * Runs registration in two steps on one screen: requesting a code, then registering with it. Both
 * steps only start RegistrationTasks, and the results come back as bus events. A country list
 * fills the spinner and preselects the SIM's country, a failed code request re-enables the request
 * button, and an activation opens the main screen. Because events arrive only while the screen is
 * on the bus, the country list is asked for again on resume whenever none is loaded yet.
 */
package com.synotia.gyuto.account.ui.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.account.async.RegistrationTasks;
import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.events.AvailableCountriesEvent;
import com.synotia.gyuto.account.domain.events.RegistrationFailedEvent;
import com.synotia.gyuto.account.domain.events.UserActivatedEvent;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.utils.AccountUtils;

import java.util.List;

/**
 * Registration: pick a country, give the number (and optionally the account number of a call
 * shop), request a code, then register with the code received. AbstractActivity registers this
 * screen on the bus in onResume and unregisters it in onPause.
 */
public class RegistrationActivity extends AbstractActivity {

    private Spinner countrySpinner;
    private EditText accNoText;
    private EditText numberText;
    private EditText codeText;
    private Button requestCodeButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        countrySpinner = findViewById(R.id.registration_country);
        accNoText = findViewById(R.id.registration_acc_no);
        numberText = findViewById(R.id.registration_number);
        codeText = findViewById(R.id.registration_code);
        requestCodeButton = findViewById(R.id.registration_request_code);

        // Re-enables the request button, which stays disabled after a successful code request
        // until the number changes or a failure event arrives.
        numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A corrected number may ask for a code of its own.
                requestCodeButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRequestCodeClicked();
            }
        });
        findViewById(R.id.registration_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegisterClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded until a list arrives (one read offline is empty), so coming back (e.g. from
        // reading the SMS) keeps the chosen country.
        if (countrySpinner.getAdapter() == null || countrySpinner.getAdapter().isEmpty()) {
            // The list arrives as an AvailableCountriesEvent handled by onAvailableCountries.
            RegistrationTasks.getAvailableCountriesTask(this);
        }
    }

    private void onRequestCodeClicked() {
        // The account number is optional. When left empty it is passed on as an empty string; when
        // typed, it must survive AccountUtils.cleanAccNo, and a null result stops the request with
        // a message.
        String accNo = accNoText.getText().toString().trim();
        String cleanedAccNo = "";
        if (!accNo.isEmpty()) {
            cleanedAccNo = AccountUtils.cleanAccNo(accNo);
            if (cleanedAccNo == null) {
                Toast.makeText(this, R.string.registration_invalid_acc_no, Toast.LENGTH_LONG).show();
                return;
            }
        }
        Country country = getCheckedCountry();
        String number = getCheckedNumber();
        // Both checks run before this test, so with no country and an empty number both messages
        // are shown.
        if (country == null || number == null) {
            return;
        }
        // Disabled before the task starts so that a second tap cannot send a second request.
        requestCodeButton.setEnabled(false);
        RegistrationTasks.requestTokenTask(this, cleanedAccNo, country.getPrefix(), number);
    }

    private void onRegisterClicked() {
        Country country = getCheckedCountry();
        String number = getCheckedNumber();
        if (country == null || number == null) {
            return;
        }
        // The code is trimmed but not checked here, so an empty code still goes to the register
        // task.
        RegistrationTasks.registerTask(this, number, codeText.getText().toString().trim(), country.getPrefix());
    }

    private Country getCheckedCountry() {
        // This is null while the spinner has no adapter or an empty list, e.g. before the
        // countries have loaded.
        Country country = (Country) countrySpinner.getSelectedItem();
        if (country == null) {
            Toast.makeText(this, R.string.pick_a_country, Toast.LENGTH_LONG).show();
        }
        return country;
    }

    private String getCheckedNumber() {
        String number = numberText.getText().toString().trim();
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.registration_empty_number, Toast.LENGTH_LONG).show();
            return null;
        }
        return number;
    }

    @Subscribe
    public void onAvailableCountries(AvailableCountriesEvent event) {
        // An empty list leaves an empty adapter, which makes the next onResume load the countries
        // again.
        List<Country> countries = event.getCountries();
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);

        // Picks the first country whose two-letter code matches the SIM country regardless of
        // case, e.g. "es" matches "ES". When none matches, the spinner keeps its default first
        // item.
        String simCountry = AccountUtils.getUserSimCountryIso(this);
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getTwoLetterCode().equalsIgnoreCase(simCountry)) {
                countrySpinner.setSelection(i);
                break;
            }
        }
    }

    @Subscribe
    public void onRegistrationFailed(RegistrationFailedEvent event) {
        requestCodeButton.setEnabled(true);
    }

    @Subscribe
    public void onUserActivated(UserActivatedEvent event) {
        // Finishing this screen means Back from the main screen does not return to registration.
        startActivity(MainActivity.createIntent(this));
        finish();
    }
}
