/*
 * Row view for a contact, showing its number, name, photo, destination, label and price, plus a
 * context button. setupLayout must run before any setter, because it inflates the row into this
 * layout and binds the view fields, which stay null until then. The click listener passed to
 * setupLayout is attached to the context button only.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.squareup.picasso.Picasso;

public class ContactEntry extends RelativeLayout {

    private Context context;

    @BindView(R.id.number)
    TextView numberView;

    @BindView(R.id.contact_image)
    ImageView contactImageView;

    @BindView(R.id.name)
    TextView contactNameView;

    @BindView(R.id.dest_name)
    TextView destNameView;

    @BindView(R.id.label)
    TextView labelView;

    @BindView(R.id.price)
    TextView priceView;

    @BindView(R.id.contact_context_button)
    ImageView contextButton;

    private String displayedPrice;


    public ContactEntry(Context context) {
        super(context);
        this.context = context;
    }


    public ContactEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setupLayout(View.OnClickListener onClickListener) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.widget_contact_entry, this, true);
        ButterKnife.bind(this, view);
        contextButton.setOnClickListener(onClickListener);
    }

    public void setDestName(String name) {
        destNameView.setText(name);
    }

    public void setContactImage(Uri uri) {
        // Picasso loads the photo asynchronously and shows the contact_list drawable while it
        // loads.
        Picasso.with(context).load(uri).placeholder(R.drawable.contact_list).into(contactImageView);
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setName(String name) {
        contactNameView.setText(name);
    }

    public void setPrice(String s) {
        // A null or empty price is remembered as null, so getPrice returns null for it. The text
        // is still filled from the dest_price format using the raw argument.
        if (s == null || s.length() == 0) {
            displayedPrice = null;
        } else {
            displayedPrice = s;
        }
        priceView.setText(context.getString(R.string.dest_price, s));
    }

    public String getPrice() {
        // Returns the last price passed to setPrice, or null if none was set or it was empty.
        return displayedPrice;
    }
}
