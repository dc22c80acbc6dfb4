/*
 * Static helpers shared by the tests. They seed a signed-up account in preferences, press
 * calculator keys by finding buttons by their label, open the vault from the intent the calculator
 * starts, tap list rows with synthetic touch events, and write or record files under /sdcard. The
 * main looper is idled after actions so that queued UI work runs before assertions; settle() adds
 * real sleeps for work done on other threads. clean() deletes each directory the tests write into.
 */
package com.calnevan.calculatorpro;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.db.DataBaseHelper;
import com.calnevan.calculatorpro.utils.PreferencesManager;
import com.calnevan.calculatorpro.vault.VaultActivty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app as a user does, from the calculator in, and lays out files under
 * /sdcard.
 */
public class Screens {

    /**
     * Hidden copies go here, in one folder per category, such as Documents/notes.pdf.
     */
    public static final String HIDDEN = "/sdcard/.hidecal/.recoverfiles/";
    public static final String PICKED = "/sdcard/cpro-test/";

    public static void settle(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so a condition that is already true costs no
        // wait. After at most 200 rounds of 25 ms, about 5 s, it returns even if the condition
        // never held, leaving callers to assert.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever the final round's work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PreferencesManager prefs() {
        // A new manager on each call, but every call reads and writes the same application's
        // preferences.
        return new PreferencesManager(RuntimeEnvironment.getApplication());
    }

    /** The calculator of a user signed up with password 1234 and security entry 999. */
    public static CalculatorActivity calculator() {
        prefs().setStringValue("Password", "1234");
        prefs().setStringValue("Security", "999");
        prefs().setStringValue("Email", "me@example.com");
        // OneTimeLogin set to true marks sign-up as done; the start tests show the splash then
        // goes to the calculator.
        prefs().setBooleanValue("OneTimeLogin", true);
        return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    public static String press(Activity calculator, String keys) {
        for (char key : keys.toCharArray()) {
            // Each character must match a button label exactly. A character with no button makes
            // key() return null, and performClick then throws NullPointerException.
            key(calculator.findViewById(R.id.keypadLayout), String.valueOf(key)).performClick();
        }
        return ((android.widget.TextView) calculator.findViewById(R.id.displayTextView)).getText().toString();
    }

    private static View key(View view, String text) {
        if (view instanceof Button) {
            // A Button is a leaf: it matches on its text and is never searched inside.
            return ((Button) view).getText().toString().equals(text) ? view : null;
        }
        // Depth-first in child order, so the first matching button wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the keys and '=' and starts the activity that the calculator then opens. */
    public static VaultActivty vault(CalculatorActivity calculator, String keys) {
        press(calculator, keys + "=");
        // The intent the calculator started when '=' was pressed; the tests rely on it targeting
        // the vault.
        Intent next = shadowOf(calculator).getNextStartedActivity();
        return Robolectric.buildActivity(VaultActivty.class, next).setup().get();
    }

    public static Fragment top(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the row at position, as a finger does, on the list of the top fragment. */
    public static void tapRow(Activity activity, int listId, int position) throws Exception {
        ViewGroup list = (ViewGroup) top(activity).getView().findViewById(listId);
        View row = list.getChildAt(position);
        // Centre of the row in the list's coordinates, because a child's left and top are relative
        // to its parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, so it reads as a tap rather than a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static File file(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The file holds its own path as bytes, so every file gets distinct, non-empty content.
        out.write(path.getBytes());
        out.close();
        return file;
    }

    /** A file already hidden: its copy in the hidden store and its record. */
    public static File hidden(String name, String type, String folder) throws Exception {
        File copy = file(HIDDEN + folder + "/" + name);
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.opendatabase();
        // Records the original path under PICKED and the copy path. Only the copy is created on
        // disk, not a file at the original path.
        db.insertMediaFiles(name, type, PICKED + name, HIDDEN + folder + "///" + name);
        db.closedatabase();
        return copy;
    }

    public static int count(String type) {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.opendatabase();
        // Counts the records of one type code. The database is opened and closed around each call.
        Cursor cursor = db.readMeditaFilesBasedOnSelection("'" + type + "'");
        int count = cursor.getCount();
        cursor.close();
        db.closedatabase();
        return count;
    }

    public static void clean() {
        // Each root that tests or the app write into is cleared; a missing root is simply skipped.
        for (String dir : new String[]{"/sdcard/.hidecal", "/sdcard/hidecal", "/sdcard/CalculatorPro", PICKED}) {
            delete(new File(dir));
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The media store as the gallery's pick result is read: the picked file's path by its Uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test sets it before the pick result is read, and every query answers with
         * this single value.
         */
        public static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One row holding one value, whatever is asked. The columns array must have exactly
            // one entry, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
