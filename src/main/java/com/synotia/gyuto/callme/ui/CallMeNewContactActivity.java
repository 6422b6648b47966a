/*
 * Screen for adding a contact: the user picks a country, then types or picks a phone number, then
 * an alias, and the three are sent to a background task. onCreate starts loading the country list
 * and shows a progress dialog, which onAvailableCountriesEvent dismisses once the spinner is
 * filled. Controls unlock in order. A real country enables the number field and contact picker, a
 * number that libphonenumber accepts for that country enables the alias, and submit is enabled
 * only while numberIsValid and aliasIsValid both hold. Changing country resets all of this, and
 * the submit result comes back as a NewCallmeContactEvent that shows a share dialog or an error
 * toast.
 */
package com.synotia.gyuto.callme.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.synotia.gyuto.R;
import com.synotia.gyuto.callme.async.CallmeTasks;
import com.synotia.gyuto.callme.async.events.CallmeAvailableCountriesEvent;
import com.synotia.gyuto.callme.async.events.NewCallmeContactEvent;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.callme.domain.CallmeCountry;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.FormattingUtils;
import com.synotia.gyuto.utils.GyutoUtils;
import com.squareup.otto.Subscribe;

public class CallMeNewContactActivity extends AbstractActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Request codes told apart in onActivityResult: one for the contact picker, one for the share
     * chooser whose return leads on to CallMeActivity.
     */
    private final static int PICK_CONTACT = 1;
    private final static int SHARE_CALLME_DATA = 2;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.new_callme_contact_submit) Button submit;
    @BindView(R.id.phone_number) EditText phoneNumber;
    @BindView(R.id.contact_alias) EditText contactAlias;
    @BindView(R.id.spinner_countries) Spinner spinnerCountries;
    @BindView(R.id.pick_from_contacts_button) ImageButton pickFromContactsButton;

    /**
     * Last number parsed by NumberInputValidator. onNewCallMeContactPressed turns it into country
     * code, E.164 string and region, relying on submit being enabled only after a valid parse.
     */
    private Phonenumber.PhoneNumber parsedNumber = null;
    /**
     * Row id from the device contact picker, sent along with the new contact; cleared on every
     * country selection.
     */
    private String selectedContactId = null;

    /**
     * Both flags gate the submit button through enableSubmitButtonIfNecessary and are reset
     * whenever a spinner item is selected.
     */
    private boolean numberIsValid;
    private boolean aliasIsValid;
    /**
     * Null while the placeholder row is selected; the number field is disabled then, so the
     * validator normally parses only with a real country.
     */
    private CallmeCountry selectedCountry;
    /**
     * Shared by the country-loading dialog and the submit dialog; each event handler dismisses
     * whichever one is showing.
     */
    private ProgressDialog progress;
    private PhoneNumberUtil phoneNumberUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callme_new_contact);
        ButterKnife.bind(this);
        setupToolbar();
        numberIsValid = false;
        aliasIsValid = false;

        //Get the country list
        CallmeTasks.callmeAvailableCountries(this);
        // Dismissed in onAvailableCountriesEvent whether or not a list arrived, so the screen is
        // not left blocked.
        progress = ProgressDialog.show(this, "",
                getString(R.string.callme_waiting_available_countries), true);

        phoneNumberUtil = PhoneNumberUtil.getInstance();

        // When the adapter is set later, the spinner normally reports position 0, which locks the
        // number and alias fields until a country is chosen.
        spinnerCountries.setOnItemSelectedListener(this);
        contactAlias.addTextChangedListener(new AliasInputValidator());
        phoneNumber.addTextChangedListener(new NumberInputValidator());
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.callme_add_contact));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        setSupportActionBar(toolbar);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CallMeNewContactActivity.class);
    }

    @OnClick(R.id.pick_from_contacts_button)
    public void onSelectFromAgendaClicked() {
        // Restricting the picker to phone entries makes the returned URI point at one phone row,
        // whose number, name and id onActivityResult reads.
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @OnClick(R.id.new_callme_contact_submit)
    public void onNewCallMeContactPressed() {

        //Disable submit button
        disableSubmitButton();

        // Submit is disabled first so a second tap cannot send another request while this one
        // runs.
        progress = ProgressDialog.show(this, "", getString(R.string.callme_adding_contact), true);

        // Sends the alias, the numeric country code, the E.164 string and the region; e.g. Spanish
        // 612 345 678 gives "34", "+34612345678" and "ES".
        CallmeTasks.newCallmeContact(this, contactAlias.getText().toString(),
            Integer.toString(parsedNumber.getCountryCode()),
            phoneNumberUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164),
            phoneNumberUtil.getRegionCodeForNumber(parsedNumber), selectedContactId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                String[] PROJECTION = new String[]{
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        };


                // Only the first row is read; the picker returns a single phone entry.
                Cursor c = getContentResolver().query(contactData, PROJECTION, null, null, null);
                c.moveToFirst();
                String num = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String contactName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                selectedContactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                c.close();
                // Both setText calls fire the text watchers, so picked values are validated
                // exactly like typed ones, and the alias field unlocks only if the cleaned number
                // passes.
                contactAlias.setText(contactName);
                // Keeps only digits and '+', e.g. "+34 612-345 678" becomes "+34612345678".
                phoneNumber.setText(num.replaceAll("[^0-9+]",""));
            }
        } else if(requestCode == SHARE_CALLME_DATA) {
            // Returning from the share chooser, whatever the result code, moves on to
            // CallMeActivity.
            startActivity(new Intent(this, CallMeActivity.class));
        }
    }

    @Subscribe
    public void onCallmeContactEvent(NewCallmeContactEvent event) {
        progress.dismiss();
        final CallMeContact contact = event.getContact();
        if (contact != null) {
            // The DID gets a leading plus before formatting, while the contact number is passed to
            // the same formatter as is.
            final String printableDID = FormattingUtils.getPrintableNumberFromE164("+" + contact.getCallmeDID());
            final String printableContactNumber = FormattingUtils.getPrintableNumberFromE164(contact.getContactPhoneNumber());
            // The message string is rendered as HTML, so markup in it is shown as styling.
            Spanned message = Html.fromHtml(getString(R.string.callme_add_contact_success, contact.getContactAlias(), printableDID, printableContactNumber));
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.contact_added))
                    .setMessage(message)
                    .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(CallMeNewContactActivity.this, CallMeActivity.class));
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = GyutoUtils.getIntentToShareText(getString(R.string.callme_share_subject),
                                            getString(R.string.callme_share_body, printableDID, printableContactNumber));
                                    startActivityForResult(intent, SHARE_CALLME_DATA);

                                }
                            }
                    ).create();
            // Back-cancelling goes to CallMeActivity like the negative button; only the share path
            // goes through onActivityResult.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    startActivity(new Intent(CallMeNewContactActivity.this, CallMeActivity.class));
                }
            });
            dialog.show();
        } else {
            // Two known API error codes get specific messages; any other code falls through to the
            // generic failure text.
            switch (event.getErrorCode()) {
                case APIRequestManager.CALLME_DID_NOT_AVAILABLE:
                    Toast.makeText(this, getString(R.string.callme_did_not_available), Toast.LENGTH_LONG).show();
                    break;
                case APIRequestManager.CALLME_DUPLICATE_CONTACT:
                    Toast.makeText(this, getString(R.string.callme_duplicate_phone_contact), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(this, getString(R.string.callme_contact_creation_failed), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Subscribe
    public void onAvailableCountriesEvent(CallmeAvailableCountriesEvent event) {
        // On a null list no adapter is set, but the dialog below is still dismissed.
        if(event.getAvailableCountries() != null) {
            ArrayAdapter<CallmeCountry> adapter = new ArrayAdapter<CallmeCountry>(this,
                    android.R.layout.simple_spinner_item, event.getAvailableCountries());
            // Placeholder at index 0 with empty codes; onItemSelected treats position 0 as no
            // country chosen.
            adapter.insert(new CallmeCountry("", "", getString(R.string.pick_a_country)), 0);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountries.setAdapter(adapter);
        }
        progress.dismiss();
    }

    //
    //OnItemSelectedListener
    //

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Any selection, even re-choosing the same country, clears the number, alias and contact
        // id, so a number is never kept against a different country.
        numberIsValid = false;
        aliasIsValid = false;
        selectedContactId = null;
        disablePhoneNumberControls();
        disableAliasControls();
        if(position > 0) {
            selectedCountry = (CallmeCountry) spinnerCountries.getItemAtPosition(position);
            enablePhoneNumberControls();
        } else {
            selectedCountry = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing to do
    }

    //
    //Inputs validations
    //

    private class NumberInputValidator implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, programmatic ones included. The alias unlocks only on a valid
            // number and is not relocked here when it turns invalid. Submit then stays off through
            // numberIsValid.
            numberIsValid = isValid();
            if (numberIsValid) {
                enableAliasControls();
            }
            enableSubmitButtonIfNecessary();
        }

        /**
         * Requires at least 6 characters, then parses with the selected country as default region,
         * so a number without an international prefix is read as national.
         */
        private boolean isValid() {
            boolean result = false;

            if (!TextUtils.isEmpty(phoneNumber.getText()) && phoneNumber.getText().length() >= 6) {

                try {
                    // A leading 00 becomes '+', e.g. "0033123456789" turns into "+33123456789", so
                    // the international prefix overrides the default region.
                    String normalizedNumber = phoneNumber.getText().toString().replaceAll("^00","+");
                    parsedNumber = phoneNumberUtil.parse(normalizedNumber, selectedCountry.getTwoLetterCode());
                } catch (NumberParseException e) {
                    return result;
                }

                boolean isValidNumber;
                boolean countryMatches;
                try {
                    // getRegionCodeForNumber returns null when no region matches; the
                    // NullPointerException from equals is caught and counts as invalid.
                    countryMatches =  phoneNumberUtil.getRegionCodeForNumber(parsedNumber)
                            .equals(selectedCountry.getTwoLetterCode());
                } catch (NullPointerException e) {
                    return result;
                }
                isValidNumber = phoneNumberUtil.isValidNumber(parsedNumber);
                // The mismatch toast shows only for numbers that are valid but belong to another
                // country, e.g. a French number typed while Spain is selected.
                if (isValidNumber && !countryMatches){
                    Toast.makeText(CallMeNewContactActivity.this,
                            getString(R.string.country_code_doesnt_match),
                            Toast.LENGTH_LONG).show();
                }

                result = isValidNumber && countryMatches;
            }
            return result;
        }
    }

    private class AliasInputValidator implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            aliasIsValid = isValid();
            enableSubmitButtonIfNecessary();
        }

        private boolean isValid() {
            // Any non-empty alias is accepted, including one of only spaces.
            return !TextUtils.isEmpty(contactAlias.getText());
        }
    }

    //
    //Controls states
    //

    private void enableSubmitButtonIfNecessary() {
        // Re-evaluated after each edit of either field, so submit follows the current state of
        // both.
        if(numberIsValid && aliasIsValid) {
            enableSubmitButton();
        } else {
            disableSubmitButton();
        }
    }

    private void enableSubmitButton() {
        submit.setBackgroundColor(Color.parseColor("#009688"));
        submit.setTextColor(Color.parseColor("#FFFFFF"));
        submit.setEnabled(true);
    }

    private void disableSubmitButton() {
        submit.setBackgroundColor(Color.parseColor("#DADADA"));
        submit.setTextColor(Color.parseColor("#BCBCBC"));
        submit.setEnabled(false);
    }

    private void enablePhoneNumberControls() {
        phoneNumber.setEnabled(true);
        // The picker button is made unclickable rather than disabled, and its tint is the only
        // visual cue of that state.
        pickFromContactsButton.setColorFilter(Color.parseColor("#009688"));
        pickFromContactsButton.setClickable(true);
    }

    private void disablePhoneNumberControls() {
        phoneNumber.setEnabled(false);
        // Clearing the text fires NumberInputValidator, which returns false at its empty check
        // before selectedCountry, possibly null, is read.
        phoneNumber.setText("");
        pickFromContactsButton.clearColorFilter();
        pickFromContactsButton.setClickable(false);
    }

    private void enableAliasControls() {
        contactAlias.setEnabled(true);
    }

    private void disableAliasControls() {
        // Clearing fires AliasInputValidator, which sets aliasIsValid to false and turns submit
        // off.
        contactAlias.setText("");
        contactAlias.setEnabled(false);
    }
}
