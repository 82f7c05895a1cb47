package com.zennolia.wallpaper.newlp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the screen tests: the looper, the latest dialog and the stored RemoveAds flag. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores RemoveAds in the preferences that every screen reads. */
    static void setRemoveAds(String value) {
        // commit(), not apply(), so the value is written before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("RemoveAds", value).commit();
    }

    static String removeAds() {
        // An unset flag reads as "", the same as a cleared one.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("RemoveAds", "");
    }

    /** The title of the latest dialog, an AppCompat alert (the app's dialogs) or a framework one (the loading dialog). */
    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The framework dialog shadow keeps the title; an AppCompat alert is not one, so its title
        // view is read instead.
        if (dialog instanceof AlertDialog) {
            return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
        }
        // Any other dialog type here throws ClassCastException.
        return shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest AppCompat alert. */
    static void clickLatestDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idle so whatever the click posts runs before the caller asserts.
        idle();
    }
}
