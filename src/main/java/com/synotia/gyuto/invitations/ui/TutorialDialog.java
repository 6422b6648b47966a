/*
 * Shows the invitations tutorial as an untitled dialog that its close button dismisses.
 */
package com.synotia.gyuto.invitations.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.synotia.gyuto.R;

/**
 * Explains how invitations work; its button closes it.
 */
public class TutorialDialog extends Dialog {

    public TutorialDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting it after the
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invitations_tutorial);

        // The close view is looked up in the layout just set, so that layout must contain the id.
        findViewById(R.id.invitations_tutorial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
