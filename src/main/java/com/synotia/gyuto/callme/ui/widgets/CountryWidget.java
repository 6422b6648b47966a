/*
 * Displays a card with a country name and one HablappNumberWidget for each callme number found in
 * the contacts passed in. The first time a number appears, setupHablappNumber creates a widget for
 * it and appends it. Each contact is then handed to its number's widget, so repeated calls for the
 * same number reuse one widget. Widgets are listed in the order their numbers first appeared.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.synotia.gyuto.callme.domain.CallMeContact;

import java.util.HashMap;

public class CountryWidget extends CardView {

    @BindView(R.id.country_name)
    TextView countryNameView;
    @BindView(R.id.hablapp_number_container)
    LinearLayout hablappNumberContainerView;

    /**
     * Keyed by getCallmeDID. Each value is also a child of hablappNumberContainerView, so the map
     * and the container must change together.
     */
    HashMap<String, HablappNumberWidget> hablappNumberWidgets = new HashMap<>();

    private Context context;

    public CountryWidget(Context context) {
        super(context);
        this.context = context;
        setupLayout();
    }

    public CountryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupLayout();
    }

    public void setupLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_callme_country, this, true);
        ButterKnife.bind(this, this);
    }

    public void setCountryName(String countryName) {
        countryNameView.setText(countryName);
    }

    /*
        Si el numero del contacto no se ha visto hasta el momento, se crea su item de numero.
        Despues se invoca al metodo setupContact de ese numero para que cree o actualice
        el item del contacto.
     */
    public void setupHablappNumber(CallMeContact callMeContact) {
        if (!hablappNumberWidgets.containsKey(callMeContact.getCallmeDID())) {
            HablappNumberWidget hablappNumberWidget = new HablappNumberWidget(getContext());
            hablappNumberWidget.setNumber(callMeContact.getCallmeDID());
            hablappNumberWidgets.put(callMeContact.getCallmeDID(), hablappNumberWidget);
            hablappNumberContainerView.addView(hablappNumberWidget);
        }
        // The check above guarantees the key is present, so get does not return null here.
        hablappNumberWidgets.get(callMeContact.getCallmeDID()).setupContact(callMeContact);
    }
}
