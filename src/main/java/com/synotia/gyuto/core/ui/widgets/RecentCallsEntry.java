/*
 * Row view for one call history entry. It shows the number, name, photo, date, duration and cost,
 * a call-me marker and a did-not-connect label. A popup menu offers to delete the call or add its
 * contact to favorites. setupLayout must be called first, since it inflates and binds the views
 * and builds the menu. setCall must come before updateMenu and before any menu choice, because
 * both read the stored call.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.content.Context;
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
import com.synotia.gyuto.calls.async.CallHistoryTasks;
import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.contacts.domain.events.FavoriteContactChangedEvent;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.models.UserSettingsManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecentCallsEntry extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    private Context context;
    /**
     * Popup menu item ids: one deletes the call and the other adds the contact to favorites.
     */
    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_ADD_TO_FAVORITES = 2;

    @BindView(R.id.number)
    TextView numberView;

    @BindView(R.id.contact_image)
    ImageView contactImageView;

    @BindView(R.id.name)
    TextView contactNameView;

    @BindView(R.id.date)
    TextView dateView;

    @BindView(R.id.duration)
    TextView durationView;

    @BindView(R.id.cost)
    TextView costView;

    @BindView(R.id.call_context_button)
    ImageView callContextButton;

    @BindView(R.id.is_callme)
    ImageView isCallme;

    @BindView(R.id.didnt_connect)
    TextView didntConnectView;

    private PopupMenu popupMenu;

    private String contactThumbnailUri;
    private RichCallHistoryElement call;

    /**
     * The pattern writes day/month/year, then the hour in the range 1 to 24 and two-digit minutes,
     * using the default locale captured when the row is created.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy k:mm", Locale.getDefault());

    public RecentCallsEntry(Context context) {
        super(context);
        this.context = context;
    }

    public RecentCallsEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setupLayout() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, mInflater.inflate(R.layout.widget_recent_calls_entry, this, true));

        // Anchored to the context button, so the menu pops up over that button when
        // onContextPressed shows it.
        popupMenu = new PopupMenu(context, callContextButton);
        popupMenu.getMenu().add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE,
                context.getString(R.string.delete_this_call));
        popupMenu.getMenu().add(Menu.NONE, MENU_ITEM_ADD_TO_FAVORITES, Menu.NONE,
                context.getString(R.string.add_to_favorites));
        popupMenu.setOnMenuItemClickListener(this);
    }

    public void updateMenu() {
        // The favorites item is enabled only when the call's contact data row id is not -1.
        popupMenu.getMenu().findItem(MENU_ITEM_ADD_TO_FAVORITES).setEnabled(call.getContactDataRowId() != -1L);
    }

    public void setContactImage(String path) {
        // The path is also kept in contactThumbnailUri, and the contact_list placeholder shows
        // while Picasso loads the image.
        this.contactThumbnailUri = path;
        Picasso.with(context).load(path).placeholder(R.drawable.contact_list).into(contactImageView);
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setName(String name) {
        contactNameView.setText(name);
    }

    public void setDuration(int durationS) {
        // Splits seconds into h:mm:ss. For 3725 s, 3725/3600 gives 1 hour, (3725%3600)/60 gives 2
        // minutes and 3725%60 gives 5 seconds, so the text is 1:02:05.
        durationView.setText(String.format("%d:%02d:%02d", durationS / 3600, (durationS % 3600) / 60, (durationS % 60)));
    }

    public void setCost(String costS) {
        // The currency is read from UserSettingsManager at the time of the call and appended after
        // a space.
        costView.setText(costS + " " + UserSettingsManager.getCurrency());
    }

    public void setDate(Date date) {
        dateView.setText(dateFormat.format(date));
    }

    public RichCallHistoryElement getCall() {
        return call;
    }

    public void setCall(RichCallHistoryElement call) {
        this.call = call;
    }

    public void showAsDidntConnect() {
        // GONE rather than INVISIBLE, so the hidden duration and cost take no space in the layout.
        durationView.setVisibility(GONE);
        costView.setVisibility(GONE);
        didntConnectView.setVisibility(VISIBLE);
    }

    public void showAsConnected() {
        durationView.setVisibility(VISIBLE);
        costView.setVisibility(VISIBLE);
        didntConnectView.setVisibility(GONE);
    }

    public void showCallmeAs(boolean callme) {
        if (callme) {
            isCallme.setVisibility(VISIBLE);
        } else {
            isCallme.setVisibility(GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_DELETE) {
            // Deletes the call through CallHistoryTasks using the id of the underlying history
            // element; returning true marks the click as handled.
            CallHistoryTasks.deleteCall(getContext(), call.getCallHistoryElement().getId());
            return true;
        } else if (item.getItemId() == MENU_ITEM_ADD_TO_FAVORITES) {
            // Adds the contact to the favorites collection and saves the settings asynchronously.
            // It then posts FavoriteContactChangedEvent so bus subscribers learn of the change.
            UserSettingsManager.getFavorites().add(call.getContactDataRowId());
            UserSettingsManager.storeAsync(getContext());
            BusProvider.getInstance().post(new FavoriteContactChangedEvent());
            return true;
        }
        // Any other item id is left unhandled by returning false.
        return false;
    }

    /**
     * ButterKnife binds this during setupLayout, and it shows the popup built there.
     */
    @OnClick(R.id.call_context_button)
    public void onContextPressed(ImageView view) {
        popupMenu.show();
    }
}
