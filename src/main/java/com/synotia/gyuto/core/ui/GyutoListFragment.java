package com.synotia.gyuto.core.ui;

import androidx.fragment.app.ListFragment;

/**
 * Base of the app's list fragments.
 */
public class GyutoListFragment extends ListFragment {
}
