package com.brisavio.addapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.addapp.R;
import com.brisavio.addapp.backend.PostCodeTask;
import com.brisavio.addapp.models.WebApp;
import com.brisavio.addapp.utils.AlertDialogFactory;
import com.brisavio.addapp.utils.NetworkHelper;
import com.brisavio.addapp.utils.XMLParser;

/**
 * Fragment that sends the app's own code to load its WebApp on the webview
 */
public class LauncherWithCodeFragment extends Fragment {

    /**
     * Set through getInstance, or on attach to a host that is a listener, as when the framework
     * recreates the fragment.
     */
    private LauncherWithCodeListener listener;

    /**
     * Use this factory instead of the constructor so that the listener is attached.
     */
    public static LauncherWithCodeFragment getInstance(LauncherWithCodeListener listener) {
        LauncherWithCodeFragment fragment = new LauncherWithCodeFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof LauncherWithCodeListener) {
            listener = (LauncherWithCodeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_with_code_launcher, container, false);

        return v;
    }

    /**
     * The request starts once the view exists. It runs again every time the view is recreated,
     * using the code from the app_code string resource.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String appCode = getString(R.string.app_code);
        sendCode(appCode);
    }

    /**
     * Method that sends the promo code to the server
     * @param code
     */
    private void sendCode (final String code) {
        // With no connection the listener decides what to show, and no loading view is displayed.
        if (!NetworkHelper.hasInternet(getActivity())) {
            // We don't have internet, so we show an appropriate screen
            listener.noInternet();
        }
        else {
            // Showing the loading dialog
            listener.displayLoading(true);

            // We verify with the server that the promotional code is correct
            PostCodeTask task = new PostCodeTask(new PostCodeTask.WebServiceStateListener() {
                @Override
                public void onFinish(String result) {
                    // The fragment was replaced or its activity left while the request ran.
                    if (!isAdded()) {
                        return;
                    }
                    XMLParser parser = new XMLParser();
                    WebApp webApp = parser.getRespuestaFromString(code, result);
                    // On failure this fragment shows the dialog and hides the loading view. On
                    // success, hiding the loading view is left to the listener's
                    // launchWebViewFragment.
                    if (webApp == null) {
                        // There is some problem with the promo code
                        AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.invalid_code), "Ok", null);
                        listener.displayLoading(false);
                    }
                    else {
                        // We launch the WebView fragment
                        listener.launchWebViewFragment(webApp);
                    }
                }
            });
            task.execute(code);
        }
    }

    /**
     * Interface for the instantiating activity
     */
    public interface LauncherWithCodeListener {
        /**
         * Launch the web view fragment with the corresponding WebApp
         * @param webApp web app to load
         */
        void launchWebViewFragment(WebApp webApp);

        /**
         * There's no internet
         */
        void noInternet();

        /**
         * Display a loading view
         * @param value true to display, false to hide
         */
        void displayLoading(boolean value);
    }
}
