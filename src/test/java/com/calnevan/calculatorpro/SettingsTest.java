/*
 * Tests of the vault settings screen, reached with settings() through the vault's settings icon.
 * click() finds a preference's position by key in the root adapter and clicks that list row. The
 * tests check that the account is shown and that edits are written to the app preferences, that
 * backup of chosen kinds sends the matching hidden files through a mail chooser, and that share
 * and rate start their intents.
 */
package com.calnevan.calculatorpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.vault.SettingsFragment;
import com.calnevan.calculatorpro.vault.VaultActivty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import static com.calnevan.calculatorpro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        clean();
    }

    private static SettingsFragment settings(VaultActivty vault) {
        vault.findViewById(R.id.iconUpadateImageView).performClick();
        idle();
        return (SettingsFragment) top(vault);
    }

    private static void click(SettingsFragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Positions come from the preference screen's root adapter, so an index there is also the
        // row index in the list.
        ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity. A key with no preference matches nothing, and no click
            // happens.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                // No view is passed, only the position the preference list needs.
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void showsTheAccountAndStoresItsEdits() {
        SettingsFragment settings = settings(vault(calculator(), "1234"));
        assertEquals("me@example.com", settings.findPreference("email").getSummary());
        // The password is masked with one bullet per character: four for 1234.
        assertEquals("\u2022\u2022\u2022\u2022", settings.findPreference("password").getSummary());
        ((EditTextPreference) settings.findPreference("email")).setText("new@example.com");
        ((EditTextPreference) settings.findPreference("password")).setText("5678");
        ((EditTextPreference) settings.findPreference("security")).setText("777");
        // Setting the preference's text writes through to the app's own preference keys.
        assertEquals("new@example.com", prefs().getStringValue("Email"));
        assertEquals("777", prefs().getStringValue("Security"));
        // The new password 5678 is also four characters, so its summary is still four bullets.
        assertEquals("\u2022\u2022\u2022\u2022", settings.findPreference("password").getSummary());
        // The security entry 777 shows three bullets.
        assertEquals("\u2022\u2022\u2022", settings.findPreference("security").getSummary());

        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // A freshly built calculator opens nothing on its own.
        assertNull(shadowOf(calculator).getNextStartedActivity());
        // The old password no longer opens anything; the display just shows the digits typed.
        assertEquals("1234", press(calculator, "1234="));
        // The new password opens the vault in normal mode.
        vault(calculator, "C5678");
        assertTrue(prefs().getBooleanValue("isNormalMode"));
    }

    private static AlertDialog backup(SettingsFragment settings, int... kinds) {
        // Reset so that the latest dialog is certainly the backup one.
        ShadowAlertDialog.reset();
        click(settings, "backup");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int kind : kinds) {
            // Kinds are list positions in the backup dialog; each click toggles that kind.
            shadowOf(dialog).clickOnItem(kind);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void backupMailsTheHiddenFilesOfTheChosenKinds() throws Exception {
        hidden("pic.png", "I", "Images");
        hidden("clip.mp4", "V", "Videos");
        hidden("notes.pdf", "D", "Documents");
        VaultActivty vault = vault(calculator(), "1234");
        SettingsFragment settings = settings(vault);

        // With no kind chosen nothing starts, though the hidden root folder does exist afterwards.
        backup(settings);
        assertNull(shadowOf(vault).getNextStartedActivity());
        assertTrue(new File("/sdcard/.hidecal").exists());

        // With kinds 0 and 2 chosen, the dialog closes and a chooser wrapping one multi-file mail
        // starts.
        assertFalse(backup(settings, 0, 2).isShowing());
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // The attached files follow the kinds in order, image before document. The video, kind 1,
        // is left out.
        assertTrue(files.get(0).getPath().endsWith("Images/pic.png") && files.get(1).getPath().endsWith("Documents/notes.pdf"));
        for (Uri file : files) {
            // Each attached Uri points at a file that exists.
            assertTrue(file.getPath(), new File(file.getPath()).exists());
        }

        vault.onBackPressed();
        idle();
        tapRow(vault, R.id.recyclerView, 0);
        // The backup copies rather than moves: the hidden image is still in place after Images is
        // opened again.
        assertTrue(new File(HIDDEN + "Images/pic.png").exists());
    }

    @Test
    public void shareAndRateOpenTheirApps() {
        VaultActivty vault = vault(calculator(), "1234");
        SettingsFragment settings = settings(vault);
        click(settings, "shareapp");
        Intent share = shadowOf(vault).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        click(settings, "rateapp");
        assertEquals("market://details?id=com.calnevan.calculatorpro", shadowOf(vault).getNextStartedActivity().getDataString());
        // Launching the rate intent sets isFileIntentCalled.
        assertTrue(prefs().getBooleanValue("isFileIntentCalled"));
    }
}
