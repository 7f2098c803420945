/*
 * Finds views in the fragment's layout, giving null while no view exists.
 */
package com.taltevo.android.base;

import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }
}
