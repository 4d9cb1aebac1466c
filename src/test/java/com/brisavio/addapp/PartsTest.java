/*
 * Unit checks of the pieces the screens rely on: the answer parser, WebApp's JSON, Parcel and
 * stored copies, the dialog factory and the network helper. Each test builds its own objects or a
 * bare Activity, so neither a backend nor MainActivity is involved.
 */
package com.brisavio.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.models.WebApp;
import com.brisavio.addapp.utils.AlertDialogFactory;
import com.brisavio.addapp.utils.NetworkHelper;
import com.brisavio.addapp.utils.XMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void parserReadsAnswersAndRefusesTheRest() {
        XMLParser parser = new XMLParser();
        // The pull parser's nextText decodes the entity, so "A &amp; B" comes back as "A & B"; the
        // code passed in becomes the promo code.
        WebApp webApp = parser.getRespuestaFromString("CODE1",
                "<respuesta><url>https://a.example.com/x</url><titulo>A &amp; B</titulo></respuesta>");
        assertEquals("https://a.example.com/x", webApp.getUrl());
        assertEquals("A & B", webApp.getTitulo());
        assertEquals("CODE1", webApp.getPromoCode());

        // Four refusals follow: an error answer with no url tag, a truncated document that makes
        // the parser throw, an empty string, and null.
        assertNull(parser.getRespuestaFromString("CODE1", "<respuesta><error>codigo invalido</error></respuesta>"));
        assertNull(parser.getRespuestaFromString("CODE1", "<respuesta><url>https://a.example.com"));
        assertNull(parser.getRespuestaFromString("CODE1", ""));
        assertNull(parser.getRespuestaFromString("CODE1", null));
    }

    @Test
    public void webAppSurvivesJsonParcelAndStorage() {
        WebApp webApp = new WebApp("https://a.example.com/x", "A", "CODE1");
        // Both copies are then checked field by field against the same three values.
        WebApp fromJson = new WebApp(webApp.toJsonString());
        Parcel parcel = Parcel.obtain();
        webApp.writeToParcel(parcel, 0);
        // The position must be rewound to the start before reading back what writeToParcel wrote.
        parcel.setDataPosition(0);
        WebApp fromParcel = WebApp.CREATOR.createFromParcel(parcel);
        for (WebApp copy : new WebApp[]{fromJson, fromParcel}) {
            assertEquals("https://a.example.com/x", copy.getUrl());
            assertEquals("A", copy.getTitulo());
            assertEquals("CODE1", copy.getPromoCode());
        }

        Context context = RuntimeEnvironment.getApplication();
        // A fresh test application has nothing stored, and storing null clears what was stored.
        assertNull(WebAppManager.getCurrentWebApp(context));
        WebAppManager.setCurrentWebApp(context, webApp);
        assertEquals("CODE1", WebAppManager.getCurrentWebApp(context).getPromoCode());
        WebAppManager.setCurrentWebApp(context, null);
        assertNull(WebAppManager.getCurrentWebApp(context));
    }

    @Test
    public void dialogsShowOnlyTheButtonsGivenAndCloseWithoutListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null title and only a neutral label given, the positive and negative buttons must
        // be hidden, and the neutral one must still close the dialog without any listener.
        AlertDialogFactory.showDialog(activity, null, "Message", "Ok", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(dialog).getMessage());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs any work the click posted before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkHelperNeedsAConnectedNetworkAndAValidUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected; a disconnected network and no
        // network both count as no internet.
        assertTrue(NetworkHelper.hasInternet(activity));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkHelper.hasInternet(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkHelper.hasInternet(activity));

        // A valid URL shows no dialog, while an invalid one returns false and shows the
        // not-valid-URL dialog.
        assertTrue(NetworkHelper.isValidURL(activity, "https://a.example.com/x"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(NetworkHelper.isValidURL(activity, "not a url"));
        assertEquals(activity.getString(R.string.not_valid_url), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
