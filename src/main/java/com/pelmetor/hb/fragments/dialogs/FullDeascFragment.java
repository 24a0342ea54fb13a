/*
 * Returns fragment_full_desc inflated but not yet attached, leaving the fragment manager to add
 * it; the fragment reads no arguments and keeps no state.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.pelmetor.he2.R;

/**
 * Info screen opened from the info menu; its text is in its layout.
 */
public class FullDeascFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_full_desc, container, false);
	}
}
