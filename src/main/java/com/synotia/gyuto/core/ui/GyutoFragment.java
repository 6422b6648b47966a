package com.synotia.gyuto.core.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class GyutoFragment extends Fragment {
}
