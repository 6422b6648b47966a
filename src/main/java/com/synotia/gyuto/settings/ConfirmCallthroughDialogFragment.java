/*
 * Asks the user to confirm switching to the callthrough call method and reports the answer to its
 * host activity. The host must implement ConfirmCallthroughListener, and onAttach fails at once if
 * it does not. The positive button reports a positive click. The negative button and cancelling
 * the dialog both report a negative click, so the host can treat every non-confirmation the same
 * way.
 */
package com.synotia.gyuto.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.synotia.gyuto.R;

public class ConfirmCallthroughDialogFragment extends DialogFragment {
    /**
     * Set in onAttach. The button and cancel handlers call it without a null check, so the dialog
     * has to be shown from an activity that implements the listener.
     */
    ConfirmCallthroughListener cListener;

    public interface ConfirmCallthroughListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            cListener = (ConfirmCallthroughListener) activity;
        } catch (ClassCastException e) {
            // The rethrown exception names the host activity, which makes the missing interface
            // plain in the crash.
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmCallthroughListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling goes through neither button listener, so it is reported here as a negative
        // answer.
        cListener.onDialogNegativeClick(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.callthrough_confirmation_text))
                .setPositiveButton(getActivity().getString(R.string.im_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cListener.onDialogPositiveClick(ConfirmCallthroughDialogFragment.this);
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        cListener.onDialogNegativeClick(ConfirmCallthroughDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
