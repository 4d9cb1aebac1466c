package com.brisavio.addapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brisavio.addapp.R;
import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.backend.PostCodeTask;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.models.WebApp;
import com.brisavio.addapp.utils.AlertDialogFactory;
import com.brisavio.addapp.utils.NetworkHelper;
import com.brisavio.addapp.utils.XMLParser;

/**
 * Fragment with the ability to accept promotional codes to load on the webview
 */
public class LauncherFragment extends Fragment {
    /**
     * Cast in onCreateView, so this fragment only works inside a MainActivity; any other host
     * fails with a ClassCastException.
     */
    private MainActivity parent;
    private EditText promotionalCodeET;
    private View okBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_launcher, container, false);

        parent = (MainActivity) getActivity();

        promotionalCodeET = (EditText)v.findViewById(R.id.promotionalCodeET);
        // Only IME_ACTION_DONE submits the code. Returning true consumes every editor action, so
        // no other action falls through to the default handling.
        promotionalCodeET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    processCode(promotionalCodeET.getText().toString());
                }
                return true;
            }
        });
        // Returning true consumes the long press, so the field's default long-press handling never
        // runs.
        promotionalCodeET.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        promotionalCodeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // SHOW_IMPLICIT is a request that the system may decline.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(promotionalCodeET, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        okBtn = v.findViewById(R.id.sendCodeBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processCode(promotionalCodeET.getText().toString());
            }
        });

        // We check if there is a previous loaded WebApp to display
        if (WebAppManager.getCurrentWebApp(getActivity()) != null) {
            // The shortcut is offered only when a stored WebApp with a non-empty promo code
            // exists. The click handler reads the stored WebApp again, so it launches whatever is
            // stored at the time of the click.
            if (!WebAppManager.getCurrentWebApp(getActivity()).getPromoCode().isEmpty()) {
                View v1 = v.findViewById(R.id.usePreviousCodeView);
                v1.setVisibility(View.VISIBLE);
                v.findViewById(R.id.usePreviousCodeBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchWebViewFragment(WebAppManager.getCurrentWebApp(getActivity()));
                    }
                });
            }
        }
        return v;
    }

    /**
     * This method executes some checks on the promotional code
     * @param code
     */
    private void processCode(String code) {
        // Rules are checked in order: non-empty, at most 12 characters, then letters or digits
        // only. Each failure shows its own message and sends nothing. isLetterOrDigit accepts any
        // Unicode letter or digit, so "é1" passes.
        if (code == null || code.isEmpty()) {
            AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.enter_a_code), "Ok", null);
        }
        else if (code.length() > 12) {
            AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.code_cannot_be_longer_than), "Ok", null);
        }
        else {
            boolean valid = true;
            for (int i = 0; i < code.length(); i++) {
                if (!Character.isLetterOrDigit(code.charAt(i))) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.code_must_contain_letters_and_digits_only), "Ok", null);
            } else {
                // Everything is ok, we send the valid promo code to the server
                sendCode(code);
            }
        }
    }

    /**
     * Method that sends the promo code to the server
     * @param code
     */
    private void sendCode (final String code) {
        if (!NetworkHelper.hasInternet(getActivity())) {
            // We don't have internet, so we show an appropriate screen
            parent.updateFragment(new NoInternetFragment());
        }
        else {
            // Hiding the keyboard and showing the loading dialog
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(promotionalCodeET.getWindowToken(), 0);
            // The loading view is shown and the button is disabled before the request starts, so a
            // second tap cannot start a second request. onFinish re-enables the button in both
            // outcomes.
            parent.displayLoading(true);
            okBtn.setEnabled(false);

            // We verify with the server that the promotional code is correct
            PostCodeTask task = new PostCodeTask(new PostCodeTask.WebServiceStateListener() {
                @Override
                public void onFinish(String result) {
                    // The screen was left while the request ran: nothing to show the answer on.
                    if (!isAdded()) {
                        return;
                    }
                    XMLParser parser = new XMLParser();
                    WebApp webApp = parser.getRespuestaFromString(code, result);
                    // A null result from the parser is treated as an invalid code. Only this
                    // branch hides the loading view; on success it stays until the next fragment
                    // replaces this one.
                    if (webApp == null) {
                        // There is some problem with the promo code
                        AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.invalid_code), "Ok", null);
                        parent.displayLoading(false);
                    }
                    else {
                        // We launch the WebView fragment
                        launchWebViewFragment(webApp);
                    }
                    okBtn.setEnabled(true);
                }
            });
            task.execute(code);
        }
    }

    /**
     * Launch the web view fragment with the corresponding WebApp
     * @param webApp web app to load
     */
    private void launchWebViewFragment(WebApp webApp) {
        // Nothing happens unless both the URL and the promo code are present and non-empty.
        // getUrl() here already carries the token parameter when one exists.
        if (webApp != null && webApp.getUrl() != null && !webApp.getUrl().isEmpty() && webApp.getPromoCode() != null && !webApp.getPromoCode().isEmpty()) {
            // We save this WebApp to maintain app state
            WebAppManager.setCurrentWebApp(getActivity(), webApp);
            // We show the web view fragment
            MainActivity activity = (MainActivity) getActivity();
            activity.updateFragment(new WebViewFragment());
        }
    }

}
