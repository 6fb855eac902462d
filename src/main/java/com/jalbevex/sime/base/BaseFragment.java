package com.jalbevex.sime.base;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tab fragments.
 */
public class BaseFragment extends Fragment {
}
