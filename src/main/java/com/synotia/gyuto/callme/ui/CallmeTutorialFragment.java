/*
 * Tutorial page that inflates the layout whose id newInstance stores in its arguments. Keeping the
 * id there lets the system recreate the fragment through the empty constructor and still find its
 * page.
 */
package com.synotia.gyuto.callme.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public class CallmeTutorialFragment extends Fragment {

    public CallmeTutorialFragment() {

    }

    public static CallmeTutorialFragment newInstance(int layoutId) {
        CallmeTutorialFragment instance = new CallmeTutorialFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // pager.
        View root = inflater.inflate(getArguments().getInt("layoutId"), null);
        ButterKnife.bind(this, root);
        return root;
    }
}
