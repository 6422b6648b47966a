/*
 * Connects DialerFragment to its inflated layout: the constructor looks up each view by id, stores
 * the fields the fragment declares, and sets click listeners that forward to the fragment's
 * delete, call and dial handlers. Every clickable view is also kept in a field of this class so
 * that unbind can take its listener off again. unbind clears the fragment's view fields and these
 * references, and may run only once per binding. Between the constructor and unbind, the
 * fragment's fields hold live views.
 */
package com.synotia.gyuto.calls.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class DialerFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null value marks the bindings as already cleared.
   */
  private DialerFragment target;

  /**
   * These view fields exist only so unbind can detach the click listeners.
   */
  private View viewDelete;

  private View viewCallButton;

  private View viewDial0;

  private View viewDial1;

  private View viewDial2;

  private View viewDial3;

  private View viewDial4;

  private View viewDial5;

  private View viewDial6;

  private View viewDial7;

  private View viewDial8;

  private View viewDial9;

  private View viewDialPlus;

  public DialerFragment_ViewBinding(final DialerFragment target, View source) {
    this.target = target;

    View view;
    target.dialNumber = Utils.findRequiredViewAsType(source, R.id.dial_number, "field 'dialNumber'", EditText.class);
    // The delete view is both a field and a click source, so it is looked up once as a plain View
    // and then cast to ImageButton for the field.
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageButton.class);
    viewDelete = view;
    // The debouncing listener ignores a second click that arrives right after the first, so a
    // quick double tap removes one character.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.delete(clicked);
      }
    });
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call_button, "field 'callButton' and method 'call'");
    // callButton is declared as a plain View, so it needs no cast.
    target.callButton = view;
    viewCallButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.call(clicked);
      }
    });
    target.callImage = Utils.findRequiredViewAsType(source, R.id.call_image, "field 'callImage'", ImageView.class);
    // The digit keys are not fields of the fragment; castParam casts the clicked view to TextView
    // so dial can read its label, and fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dial_0, "method 'dial'");
    viewDial0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_1, "method 'dial'");
    viewDial1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_2, "method 'dial'");
    viewDial2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_3, "method 'dial'");
    viewDial3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_4, "method 'dial'");
    viewDial4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_5, "method 'dial'");
    viewDial5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_6, "method 'dial'");
    viewDial6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_7, "method 'dial'");
    viewDial7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_8, "method 'dial'");
    viewDial8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_9, "method 'dial'");
    viewDial9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
    // The plus key shares the dial handler, so its label text is inserted just like a digit.
    view = Utils.findRequiredView(source, R.id.dial_plus, "method 'dial'");
    viewDialPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dial(Utils.castParam(clicked, "doClick", 0, "dial", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    DialerFragment target = this.target;
    // A second call throws instead of clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that reads these view fields gets null.
    target.dialNumber = null;
    target.delete = null;
    target.rate = null;
    target.callButton = null;
    target.callImage = null;

    // Detaching each listener stops these views from calling into the fragment once the binding is
    // gone.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCallButton.setOnClickListener(null);
    viewCallButton = null;
    viewDial0.setOnClickListener(null);
    viewDial0 = null;
    viewDial1.setOnClickListener(null);
    viewDial1 = null;
    viewDial2.setOnClickListener(null);
    viewDial2 = null;
    viewDial3.setOnClickListener(null);
    viewDial3 = null;
    viewDial4.setOnClickListener(null);
    viewDial4 = null;
    viewDial5.setOnClickListener(null);
    viewDial5 = null;
    viewDial6.setOnClickListener(null);
    viewDial6 = null;
    viewDial7.setOnClickListener(null);
    viewDial7 = null;
    viewDial8.setOnClickListener(null);
    viewDial8 = null;
    viewDial9.setOnClickListener(null);
    viewDial9 = null;
    viewDialPlus.setOnClickListener(null);
    viewDialPlus = null;
  }
}
