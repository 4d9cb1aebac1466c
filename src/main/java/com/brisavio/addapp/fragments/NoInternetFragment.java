/*
 * Inflates a fixed layout and keeps no state; the host shows it while no network is connected, as
 * MainActivityTest checks.
 */
package com.brisavio.addapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.addapp.R;

/**
 * Fragment telling that there is no internet connection
 */
public class NoInternetFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }
}
