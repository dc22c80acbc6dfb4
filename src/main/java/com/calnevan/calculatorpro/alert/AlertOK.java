/*
 * Builds MaterialDialog prompts on the Activity held as context and turns the user's button
 * choices into results the rest of the app acts on. Most dialogs report a choice by sending a
 * local broadcast on an action string the caller passes in. The broadcast carries an extra such as
 * "process" set to "delete", "restore" or "inapp_purchase", or "selection" holding the chosen
 * backup categories, and the receiver registered for that action does the actual work. The update
 * dialog and the two click-event popups act directly instead, by opening the store listing,
 * starting another activity or finishing the current one. Every method casts the stored Context to
 * Activity, so the object has to be created with an Activity.
 */
package com.calnevan.calculatorpro.alert;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.activity.LoginActivity;
import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds and shows one dialog and returns at once; the user's choice arrives later
 * through the dialog callbacks, never as a return value.
 */
public class AlertOK {

    /**
     * Serves both as the Activity that hosts the dialogs and as the Context for string lookups,
     * broadcasts and starting activities. A Context that is not an Activity fails with
     * ClassCastException as soon as any dialog is built.
     */
    private Context context;

    public AlertOK(Context ctx) {
        context = ctx;
    }

    /**
     * Plain message with a single OK button that only dismisses; nothing is reported back to the
     * caller.
     */
    public void showpopup(String content) {

        new MaterialDialog.Builder((Activity) context)
                .content(content)
                .positiveText("OK")
                .positiveColorRes(R.color.colorPrimary)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Lets the user tick any of the entries in R.array.backup_array and broadcasts the ticked ones
     * on brodcastTAG as one string under "selection" once the dialog hands over the selection.
     * Example: ticking the image and document entries sends "'I', 'D'"; ticking nothing sends an
     * empty string.
     */
    public void showMultiChoiceDialog(final String brodcastTAG) {

        MaterialDialog dialog = new MaterialDialog.Builder((Activity) context)
                .title("Please choose an option to backup your files.")
                .items(R.array.backup_array)
                .positiveColorRes(R.color.colorPrimary)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMulti() {
                    @Override
                    public void onSelection(MaterialDialog dialog, Integer[] which, String[] text) {

                        // Each matched label becomes a single-quoted letter, so the joined result
                        // is a comma-separated list of quoted codes.
                        List<String> catList = new ArrayList<String>();

                        for (int i = 0; i < text.length; i++) {
                            String constant = text[i];

                            // Labels are compared with the localised string resources, so an array
                            // entry only counts if its text is exactly the same as one of these
                            // three titles; entries that match none of them are dropped silently.
                            if (constant.equals(context.getString(R.string.vault_title_image))) {
                                catList.add("'I'");
                            }
                            if (constant.equals(context.getString(R.string.vault_title_videos))) {
                                catList.add("'V'");
                            }
                            if (constant.equals(context.getString(R.string.vault_title_documents))) {
                                catList.add("'D'");
                            }
                        }

                        // Joining an empty list gives an empty string, which is what the receiver
                        // gets when nothing matched.
                        String fileCatArray = TextUtils.join(", ", catList);

                        // The result goes only to receivers registered locally for brodcastTAG;
                        // the caller gets nothing back directly.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent(brodcastTAG).putExtra("selection",fileCatArray));
                    }
                })
                .positiveText("back up")
                .build();
        dialog.show();
    }

    /**
     * Shows message with a single Buy button; pressing it broadcasts "process" = "inapp_purchase"
     * on brodcastTAG, leaving the purchase itself to the receiver. There is no negative button,
     * and any other way of closing the dialog sends nothing.
     */
    public void inAppPurchaseDialog(final String brodcastTAG , String message) {
        new MaterialDialog.Builder((Activity) context)
                .content(message)
                .positiveText("Buy")
                .positiveColorRes(R.color.colorPrimary)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(brodcastTAG).putExtra("process", "inapp_purchase"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build()
                .show();
    }


    /**
     * Asks the user to confirm a restore; OK broadcasts "process" = "restore" on brodcastTAG,
     * while Cancel only closes the dialog and sends nothing.
     */
    public void restoreDialog(final String brodcastTAG , String message) {

        new MaterialDialog.Builder((Activity) context)
                .title("Restore File(s)")
                .content(message)
                .positiveText("OK")
                .negativeText("Cancel")
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.black_color)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(brodcastTAG).putExtra("process", "restore"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Offers an app update using message as the text. Update opens the app's store page and leaves
     * the current screen in place; Ignore moves the user on into the app instead.
     */
    public void updateAvailableDialog(String message) {

        new MaterialDialog.Builder((Activity) context)
                .title("Update Available")
                .content(message)
                .positiveText("Update")
                .negativeText("Ignore")
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.black_color)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        // Tries the market: link first, which needs a store app to handle it; if
                        // no activity accepts that scheme, the ActivityNotFoundException switches
                        // to the web listing, which a browser can open.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calnevan.calculatorpro")));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calnevan.calculatorpro")));
                        }

                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Ignore continues into the app: the screen is picked from the stored
                        // OneTimeLogin flag and the current Activity is then finished, so pressing
                        // back does not return to it.
                        dialog.dismiss();
                        PreferencesManager myPref = new PreferencesManager(context);
                        boolean oneTimeLogin = myPref.getBooleanValue("OneTimeLogin");
                        // A true flag goes straight to CalculatorActivity; false goes to
                        // LoginActivity.
                        if(oneTimeLogin) {
                            context.startActivity(new Intent(context, CalculatorActivity.class));
                        }
                        else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }

                        ((Activity) context).finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * Confirms deletion of one file; Yes broadcasts "process" = "delete" on brodcastTAG and No
     * only closes the dialog. The dialog names no file, so the receiver must already know which
     * one is meant.
     */
    public void deleteDialog(final String brodcastTAG) {
        new MaterialDialog.Builder((Activity) context)
                .title("Warning!")
                .content("Do you want to delete this file?")
                .positiveText("Yes")
                .negativeText("No")
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.black_color)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(brodcastTAG).putExtra("process", "delete"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }

    /**
     * autoDismiss(false) stops the library from closing the dialog on a button press, so
     * onPositive dismisses it itself. It then broadcasts on the fixed action "TabBottomFragment"
     * with the integer extra "Position" = 3, not on a caller-supplied tag.
     */
    public void showpopupWithClickEvent(String content) {

        new MaterialDialog.Builder((Activity) context)
                .content(content)
                .autoDismiss(false)
                .positiveText("OK")
                .positiveColorRes(R.color.colorPrimary)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TabBottomFragment").putExtra("Position", 3));
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build()
                .show();
    }
    
    /**
     * Works like showpopupWithClickEvent, but OK finishes the host Activity instead of
     * broadcasting. The dialog is dismissed first, so its window is closed before the Activity
     * that owns it goes away.
     */
    public void showpopupWithActivityClickEvent(String content) {

        new MaterialDialog.Builder((Activity) context)
                .content(content)
                .autoDismiss(false)
                .positiveText("OK")
                .positiveColorRes(R.color.colorPrimary)
                .callback(new MaterialDialog.FullCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build()
                .show();
    }
}
