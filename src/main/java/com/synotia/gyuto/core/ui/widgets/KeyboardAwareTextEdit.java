/*
 * EditText subclass whose only override, onKeyPreIme, just delegates, so key handling before the
 * input method matches a plain EditText.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyboardAwareTextEdit extends EditText {

    public KeyboardAwareTextEdit(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }
}
