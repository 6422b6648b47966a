/*
 * Shows a popup for one phone number of a contact, with photo, name, number, a favorite toggle, a
 * per-minute price line and an invite button. onCreate binds the views, reads the favorite state
 * from UserSettingsManager and sends two requests: prices for the cleaned number, and either an
 * "already invited" check or, with no invitations left, an immediate disable of the invite button.
 * Their answers arrive as bus events, handled only while the dialog is registered between onStart
 * and onStop. A favorite toggle edits the shared favorites set, stores it, redraws, and then tells
 * the owning ContactsFragment.
 */
package com.synotia.gyuto.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotia.gyuto.R;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.invitations.async.InvitationTasks;
import com.synotia.gyuto.invitations.domain.events.ContactAlreadyInvitedEvent;
import com.synotia.gyuto.invitations.ui.InvitationsActivity;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.async.RatesTasks;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.ContactsUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

public class ContactDetailsDialog extends Dialog {

    /**
     * The fragment that opened the dialog; it is told after each favorite change so its list can
     * react.
     */
    private final ContactsFragment listener;
    /**
     * Id of the phone data row, not of the contact; this is the key kept in the favorites set,
     * which the favorites list matches against Phone._ID.
     */
    private final long contactDataRowId;
    /**
     * Used for the photo, the invitation check and the invitation intent.
     */
    private final long contactId;
    private final String phoneNumber;
    private final String name;
    private boolean isFavorite;
    private ImageView favoriteView;
    /**
     * Obtained in onStart; onStop unregisters the same instance, so onStop relies on onStart
     * having run.
     */
    private Bus bus;
    private TextView destPriceView;
    private Button inviteButton;
    private Button favToggleButton;

    public ContactDetailsDialog(Context context, ContactsFragment listener, long contactDataRowId, long contactId, String phoneNumber, String name) {
        super(context);

        this.contactDataRowId = contactDataRowId;
        this.contactId = contactId;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.listener = listener;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contact_details);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        favoriteView = findViewById(R.id.favorite);
        ImageView contactImageView = findViewById(R.id.contact_image);
        TextView contactAliasView = findViewById(R.id.contact_alias_view);
        TextView phoneNumberView = findViewById(R.id.phone_number);
        destPriceView = findViewById(R.id.dest_price);
        inviteButton = findViewById(R.id.invite);
        favToggleButton = findViewById(R.id.toggle_fav_text);

        // A null photo leaves whatever image the layout sets.
        Bitmap bitmap = ContactsUtils.getContactPhoto(getContext(), contactId);
        if (bitmap != null) {
            contactImageView.setImageBitmap(bitmap);
        }

        contactAliasView.setText(name);

        phoneNumberView.setText(phoneNumber);

        // Read once here; afterwards toggleFavorite keeps this flag in step with the set.
        isFavorite = UserSettingsManager.getFavorites().contains(contactDataRowId);

        // Needs favoriteView and favToggleButton, so it must come after the findViewById calls.
        refreshUI();
        // The icon and the text button both flip the same state.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        favToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        // The number is cleaned before the request because onPricesReceived looks up the price map
        // by the same cleaned form; if the two differed, the price line would stay empty.
        ArrayList<String> numberList = new ArrayList<String>();
        numberList.add(ContactsUtils.cleanNumber(phoneNumber));
        RatesTasks.getPricesForNumbers(getContext().getApplicationContext(), numberList);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(InvitationsActivity.createIntentNewInvitation(getContext().getApplicationContext(),contactId,phoneNumber,name));
                ContactDetailsDialog.this.dismiss();
            }
        });

        checkInvitationAvailability();
    }

    /**
     * With 0 remaining invitations the button is disabled at once and no check is sent. Otherwise
     * the answer comes back through onContactAlreadyInvitedEvent, which may still disable it.
     */
    private void checkInvitationAvailability() {
        int remainingInvitations = UserSettingsManager.getRemainingInvitations();
        if(remainingInvitations < 1) {
            String noInvitationMessage = getContext().getResources().getString(R.string.no_remaining_invitations);
            disableInviteButton(noInvitationMessage);
            return;
        }

        InvitationTasks.checkContactInvited(getContext(), contactId);

    }

    private void disableInviteButton(String message) {
        inviteButton.setEnabled(false);
        inviteButton.setText(message);
    }

    @Subscribe
    public void onPricesReceived(PricesReceivedEvent event) {
        Map<String, DestinationPrice> prices = event.getPrices();
        // The map is keyed by cleaned number and may also carry prices requested by the contact
        // lists. A missing key leaves the view untouched. Example: destination name "Spain" with
        // price 1.5 shows "Spain - 1.5 cent/min".
        DestinationPrice destinationPrice = prices.get(ContactsUtils.cleanNumber(phoneNumber));
        if (destinationPrice != null) {
            if (destPriceView != null) {
                String destPriceText = destinationPrice.getDestName() + " - " + destinationPrice.getPrice() + " cent/min";
                destPriceView.setText(destPriceText);
            }
        }


    }

    @Subscribe
    public void onContactAlreadyInvitedEvent(ContactAlreadyInvitedEvent event){
        // Only a true flag changes the button; false leaves it enabled.
        if (event.contactAlreadyInvited){
            String alreadyInvited = getContext().getResources().getString(R.string.already_invited);
            disableInviteButton(alreadyInvited);
        }
    }

    /**
     * Picks the icon and label from isFavorite; it is called once at creation and after every
     * toggle.
     */
    private void refreshUI() {
        Drawable favoriteDrawable;
        String favToggleText;
        if (isFavorite) {
            favoriteDrawable = getContext().getResources().getDrawable(R.drawable.fav_contact_on);
            favToggleText = "Borrar de favoritos";
        } else {
            favoriteDrawable = getContext().getResources().getDrawable(R.drawable.fav_contact_off);
            favToggleText = "Añadir a favoritos";
        }
        favoriteView.setImageDrawable(favoriteDrawable);
        favToggleButton.setText(favToggleText);
    }

    /**
     * The branch reads the old flag, so the flip must come after it. Storing happens before the
     * listener is called, so the listener runs after the favorites are stored.
     */
    private void toggleFavorite() {
        if (isFavorite) {
            UserSettingsManager.getFavorites().remove(contactDataRowId);
        } else {
            UserSettingsManager.getFavorites().add(contactDataRowId);
        }

        UserSettingsManager.store(getContext());

        isFavorite = !isFavorite;
        refreshUI();

        listener.onFavoriteToggle();
    }

    @Override
    protected void onStart() {
        super.onStart();

        bus = BusProvider.getInstance();
        // Events reach the dialog only while it is started; any event posted before onStart is not
        // delivered here.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        bus.unregister(this);
    }


    /**
     * Implemented by ContactsFragment: the full list rebroadcasts the change as an event, while
     * the favorites list reloads its own query.
     */
    public interface FavoriteContactListener {
        void onFavoriteToggle();
    }
}
