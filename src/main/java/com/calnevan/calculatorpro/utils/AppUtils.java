package com.calnevan.calculatorpro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers: network and email checks, the progress dialog, moving the hidden files and
 * mailing them as a backup.
 */
public class AppUtils {

    // The hidden store; renameToOriginalFile shows it under HIDE_DIR_ORIGINAL while a backup reads it.
    private static final String HIDE_DIR_DUPLICATE = "/sdcard/.hidecal";
    private static final String HIDE_DIR_ORIGINAL = "/sdcard/hidecal";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Creates the progress dialog without showing it.
     */
    public static Dialog showDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Not cancelable, so the back key cannot close it and callers must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showProgressDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * Moves inputPath + inputFile to outputPath + outputFileName, creating outputPath.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath, String outputFileName) {
        // Paths are joined by plain concatenation, so both directory arguments must end with a
        // separator.
        new File(outputPath).mkdirs();
        new File(inputPath + inputFile).renameTo(new File(outputPath + outputFileName));
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    public static void renameToOriginalFile() {
        renameFolder(HIDE_DIR_DUPLICATE, HIDE_DIR_ORIGINAL);
    }

    public static void renameToDuplicateFile() {
        renameFolder(HIDE_DIR_ORIGINAL, HIDE_DIR_DUPLICATE);
    }

    private static void renameFolder(String from, String to) {
        File folder = new File(from);
        // A missing source folder leaves everything as is, so repeating either rename does
        // nothing.
        if (folder.exists()) {
            folder.renameTo(new File(to));
        }
    }

    /**
     * Mails the files at the given paths to the email address, through the user's choice of app.
     */
    public static void backupDatas(Activity activity, String email, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Calculator Pro backup");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The chooser lets the user pick the sending app each time.
        activity.startActivity(Intent.createChooser(intent, "Send backup"));
    }
}
