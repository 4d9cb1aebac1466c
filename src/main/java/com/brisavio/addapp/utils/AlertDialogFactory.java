package com.brisavio.addapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Factory to instantiate AlertDialogs with common parameters
 */
public class AlertDialogFactory {

    /**
     * Builds and show an alert dialog with the given parameters
     * @param context context to show the alert dialog
     * @param title title
     * @param message message
     * @param positiveButton positive button title
     * @param negativeButton negative button title
     * @param neutralButton neutral button title
     * @param positiveListener positive button action listener
     * @param negativeListener negative button action listener
     * @param neutralListener neutral button action listener
     */
    public static void showDialog(Context context,
                                  String title,
                                  String message,
                                  String positiveButton,
                                  String negativeButton,
                                  String neutralButton,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener neutralListener) {
        // A title, message or button is added only when its text is non-null and non-empty. A
        // button with a null listener gets a no-op listener, so clicking it just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
        if (positiveButton != null && !positiveButton.isEmpty()) {
            if (positiveListener == null) {
                positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing
                    }
                };
            }
            builder.setPositiveButton(positiveButton, positiveListener);
        }
        if (negativeButton != null && !negativeButton.isEmpty()) {
            if (negativeListener == null) {
                negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing
                    }
                };
            }
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        if (neutralButton != null && !neutralButton.isEmpty()) {
            if (neutralListener == null) {
                neutralListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing
                    }
                };
            }
            builder.setNeutralButton(neutralButton, neutralListener);
        }
        // The dialog is built and shown immediately, so the context must be one that can display a
        // window, such as an Activity. Passing all three button texts as null or empty shows a
        // dialog with no buttons.
        builder.show();
    }

    /**
     * Builds and show an alert dialog with only one neutral button
     * @param context context to show the alert dialog
     * @param title title
     * @param message message
     * @param neutralButton neutral button title
     * @param neutralListener neutral button action listener
     */
    public static void showDialog(Context context,
                                  String title,
                                  String message,
                                  String neutralButton,
                                  DialogInterface.OnClickListener neutralListener) {
        // The single button text goes in the neutral slot. Callers passing "Ok" therefore get
        // exactly one neutral button, and a null listener just closes the dialog.
        showDialog(context, title, message, null, null, neutralButton, null, null, neutralListener);
    }
}
