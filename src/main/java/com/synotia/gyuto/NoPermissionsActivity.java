/*
 * Shows a screen that asks for the app's minimum runtime permissions and moves on to MainActivity
 * once they are all granted. A button click collects the entries of Constants.MINIMUM_PERMISSIONS
 * that are not yet granted. If none are missing, it leaves at once; otherwise it starts the system
 * request. onRequestPermissionsResult then leaves only when every result comes back granted, and
 * in any other case the user stays here to try again.
 */
package com.synotia.gyuto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.core.ui.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

public class NoPermissionsActivity extends AbstractActivity {
    /**
     * Request code that ties the permission request to its result callback; results that carry any
     * other code are ignored.
     */
    public static final int GENERAL_PERMISSIONS_REQUEST = 1;

    public static Intent createIntent(Context context) {
        return new Intent(context, NoPermissionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_permissions);
        // Binding wires clicks on the req_permissions button to onRequestPermissionsClicked.
        ButterKnife.bind(this);
    }

    private void goToMainActivity() {
        Intent intent = MainActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish() removes this screen so that the user does not come back to it after the
        // permissions are granted.
        finish();
    }

    @OnClick(R.id.req_permissions)
    public void onRequestPermissionsClicked(Button requestPermissionsButton) {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : Constants.MINIMUM_PERMISSIONS) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // All permissions may already be granted, e.g. when they were granted outside this screen
        if (permissionsToRequest.isEmpty()) {

            goToMainActivity();

        } else {

            // Only the missing permissions are asked for; for example, if two of three are already
            // granted, the array holds just the remaining one.
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    GENERAL_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        if (requestCode != GENERAL_PERMISSIONS_REQUEST) {
            return;
        }

        if (grantResults.length == 0) {
            // If the interaction was interrupted, permission request will be rejected
            return;
        }

        // A single denial keeps the user here; for example, results of GRANTED and DENIED return
        // without navigating.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        goToMainActivity();
    }
}
