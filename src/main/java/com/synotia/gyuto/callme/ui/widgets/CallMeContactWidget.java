/*
 * Shows one contact row: alias, a coloured initials badge, phone number and price, with a popup
 * menu that can delete the contact by id or pass the row's alias and number to a NumberSharer.
 * Views and the menu are built once in setupLayout. The owner fills the row through the setters
 * and must call setContactId and setSharer before the menu is used, since the menu handler reads
 * both. A container uses matchesCallmeContact and updateFromCallmeContact to find an existing row
 * by phone text and refresh it instead of adding another.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.R;
import com.synotia.gyuto.callme.async.CallmeTasks;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.utils.ContactsUtils;

public class CallMeContactWidget extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    /**
     * Menu ids are passed to Menu.add and checked again in onMenuItemClick, so the two values only
     * need to differ.
     */
    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_SHARE = 2;

    @BindView(R.id.contact_alias_view)
    TextView contactAliasView;
    @BindView(R.id.contact_image)
    TextView contactImageView;
    @BindView(R.id.callme_contact_context)
    ImageView contextMenuImage;
    @BindView(R.id.contact_phone_number)
    TextView contactPhoneNumberView;
    @BindView(R.id.contact_dest_price)
    TextView contactDestPriceView;

    /**
     * A badge colour is picked by alias hash, so the same alias always gets the same colour.
     */
    private final String[] contactColors = {"#F46177", "#0091B2", "#FC5D47", "#007F77", "#FFB321", "#D9D06A"};

    private String contactId;
    private Context context;
    private NumberSharer sharer;

    private PopupMenu popupMenu;

    public CallMeContactWidget(Context context) {
        super(context);
        // The context is stored before setupLayout, which reads it for the inflater, the popup and
        // the menu strings.
        this.context = context;
        setupLayout();
    }

    public CallMeContactWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupLayout();
    }

    @OnClick(R.id.callme_contact_context)
    public void onContextPressed(ImageView clickedView) {
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The delete item deletes the contact by its id. The share item passes the alias and
        // number shown in the row to the sharer.
        if(menuItem.getItemId() == MENU_ITEM_DELETE) {
            CallmeTasks.deleteCallmeContact(context, contactId);
            return true;
        } else if(menuItem.getItemId() == MENU_ITEM_SHARE){
            sharer.shareThisOne(contactAliasView.getText().toString(), contactPhoneNumberView.getText().toString());
            return true;
        }
        // Returning false leaves any other menu id unhandled.
        return false;
    }

    public void setSharer(NumberSharer sharer) {
        this.sharer = sharer;
    }

    public void setupLayout () {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_callme_contact, this, true);
        ButterKnife.bind(this, this);

        // The menu must be created after binding, because the anchor view is null until
        // ButterKnife fills it.
        popupMenu = new PopupMenu(context, contextMenuImage);
        popupMenu.getMenu().add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE,
                context.getString(R.string.delete_callme_contact));
        popupMenu.getMenu().add(Menu.NONE, MENU_ITEM_SHARE, Menu.NONE,
                context.getString(R.string.send_notification));
        popupMenu.setOnMenuItemClickListener(this);
    }

    public void setContactAlias(String alias) {
        contactAliasView.setText(alias);
        contactImageView.setText(ContactsUtils.getNameInitials(alias));
        // The hash is folded into the palette range: for the alias "A" the hash is 65, and 65 % 6
        // is 5, which picks the sixth colour.
        int index = (Math.abs(alias.hashCode())) % contactColors.length;
        contactImageView.setBackgroundColor(Color.parseColor(contactColors[index]));
    }

    public void setContactPhoneNumber(String phoneNumber) {
        contactPhoneNumberView.setText(phoneNumber);
        requestNumberPrice(phoneNumber);
    }

    private void requestNumberPrice(String phoneNumber) {
    }




    public void setPrice(String price) {
        // The cent_min text is appended directly after the price, so the caller passes the bare
        // figure.
        contactDestPriceView.setText(price + getContext().getString(R.string.cent_min));
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public boolean matchesCallmeContact(CallMeContact callMeContact) {
        // Compares the shown number text exactly with the contact's number, with no normalisation.
        return contactPhoneNumberView.getText().toString().equals(callMeContact.getContactPhoneNumber());
    }

    /**
     * Returns false and changes nothing when the numbers differ; on a match, only the alias, the
     * initials and the badge colour are refreshed.
     */
    public boolean updateFromCallmeContact(CallMeContact callMeContact) {
        if(!matchesCallmeContact(callMeContact)) {
            return false;
        }
        setContactAlias(callMeContact.getContactAlias());
        return true;
    }
}
