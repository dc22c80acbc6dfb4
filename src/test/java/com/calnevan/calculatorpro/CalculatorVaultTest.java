/*
 * Robolectric tests of the calculator and the vault behind it, each starting from the signed-up
 * user that the Screens helpers build. Typing the stored password and '=' opens the vault in
 * normal mode, while the security entry opens it with nothing listed. From the vault home,
 * category rows lead to detail screens, the settings icon leads to settings and the calculator
 * icon leaves. Every test starts from empty storage.
 */
package com.calnevan.calculatorpro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.vault.SettingsFragment;
import com.calnevan.calculatorpro.vault.VaultActivty;
import com.calnevan.calculatorpro.vault.VaultDetailFragment;
import com.calnevan.calculatorpro.vault.VaultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calnevan.calculatorpro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorVaultTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so hidden files left by one test cannot show up in
        // the next.
        clean();
    }

    @Test
    public void keysComputeLikeAPlainCalculator() {
        CalculatorActivity calculator = calculator();
        assertEquals("42", press(calculator, "12+30="));
        // C clears first. 2+3x4 giving 20 shows that operators apply in the order typed, (2+3)x4,
        // and not by precedence, which would give 14.
        assertEquals("20", press(calculator, "C2+3x4="));
        assertEquals("3.5", press(calculator, "C7/2="));
        // The second decimal point is dropped: 0.5. stays 0.5, and adding 1 gives 1.5.
        assertEquals("1.5", press(calculator, "C0.5.+1="));
        // 9--3 gives 6, not 12, so the repeated minus counts once and is not read as a negative
        // sign.
        assertEquals("6", press(calculator, "C9--3="));
        assertEquals("0", press(calculator, "C"));
        // Ordinary sums must never open the vault.
        assertNull(shadowOf(calculator).getNextStartedActivity());
    }

    @Test
    public void passwordOpensVaultHomeWithItsCategories() {
        CalculatorActivity calculator = calculator();
        VaultActivty vault = vault(calculator, "1234");
        // The real password sets isNormalMode to true; the security-entry test below expects
        // false.
        assertTrue(prefs().getBooleanValue("isNormalMode"));
        // After the vault opens, the calculator display is back to 0 and no longer shows the
        // password.
        assertEquals("0", ((TextView) calculator.findViewById(R.id.displayTextView)).getText().toString());
        assertTrue(top(vault) instanceof VaultFragment);
        RecyclerView list = (RecyclerView) vault.findViewById(R.id.recyclerView);
        String[] titles = {"Images", "Videos", "Documents"};
        for (int i = 0; i < titles.length; i++) {
            // Rows are checked by position, so the category order must stay Images, Videos,
            // Documents.
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
    }

    @Test
    public void securityEntryOpensVaultWithNothingListed() throws Exception {
        // A hidden image and its record exist. Even so, the detail screen reached through the
        // security entry has no adapter and no add button.
        hidden("secret.png", "I", "Images");
        VaultActivty vault = vault(calculator(), "999");
        assertFalse(prefs().getBooleanValue("isNormalMode"));
        tapRow(vault, R.id.recyclerView, 0);
        View detail = top(vault).getView();
        assertNull(((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(View.GONE, detail.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void tappingACategoryOpensItsDetailScreen() throws Exception {
        VaultActivty vault = vault(calculator(), "1234");
        tapRow(vault, R.id.recyclerView, 1);
        assertTrue(top(vault) instanceof VaultDetailFragment);
        assertEquals("Videos", ((TextView) top(vault).getView().findViewById(R.id.abtitleTextView)).getText().toString());
        top(vault).getView().findViewById(R.id.backImageView).performClick();
        idle();
        assertTrue(top(vault) instanceof VaultFragment);
        // Back from the detail screen pops that fragment and leaves the home as the only fragment
        // held.
        assertEquals(1, vault.getFragmentManager().getFragments().size());
    }

    @Test
    public void settingsIconOpensSettingsAndCalculatorIconLeavesTheVault() {
        VaultActivty vault = vault(calculator(), "1234");
        vault.findViewById(R.id.iconUpadateImageView).performClick();
        idle();
        assertTrue(top(vault) instanceof SettingsFragment);
        vault.onBackPressed();
        idle();
        assertTrue(top(vault) instanceof VaultFragment);
        top(vault).getView().findViewById(R.id.iconCalculateImageView).performClick();
        // The calculator icon finishes the vault activity itself.
        assertTrue(vault.isFinishing());
    }
}
