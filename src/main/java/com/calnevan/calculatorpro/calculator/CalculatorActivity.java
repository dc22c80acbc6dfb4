/*
 * Reads each keypad button's text as a key and keeps one pending binary operation in three shared
 * fields: operand holds the left value, operator the pending sign and isNewEntry whether the next
 * digit starts a fresh number. Digits build up the display, an operator folds the display into
 * operand, and '=' either applies the pending operator or, when the display equals a stored
 * preference, records the vault mode and starts the vault activity. Operations chain strictly left
 * to right with no precedence, so 2 + 3 x 4 = gives 20.
 */
package com.calnevan.calculatorpro.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.base.BaseActivity;
import com.calnevan.calculatorpro.customviews.CustomButton;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.sounds.Effects;
import com.calnevan.calculatorpro.vault.VaultActivty;

/**
 * A plain four-function calculator and the door to the vault: '=' with the stored password on the
 * display opens the vault, with the stored security entry it opens the vault in its empty mode.
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    CustomTextView displayTextView;
    private double operand = 0;
    private String operator = "";
    /**
     * True right after an operator, a result or a clear, so the next digit replaces the display
     * instead of being appended to it.
     */
    private boolean isNewEntry = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        Effects.getInstance().init(getApplicationContext());
        displayTextView = (CustomTextView) findViewById(R.id.displayTextView);
        // Walks nested layouts recursively, so keypad rows may be grouped in any depth of
        // ViewGroups.
        setOnClickListeners((ViewGroup) findViewById(R.id.keypadLayout));
    }

    private void setOnClickListeners(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CustomButton) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                setOnClickListeners((ViewGroup) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Effects.getInstance().playSound(Effects.SOUND_1);
        // Keys are matched by their visible label, so buttons must read exactly C, =, +, -, x, /
        // or a digit or '.'.
        String key = ((CustomButton) v).getText().toString();
        String display = displayTextView.getText().toString();
        if (key.equals("C")) {
            clear();
        } else if (key.equals("=")) {
            String security = myPref.getStringValue("Security");
            if (display.equals(myPref.getStringValue("Password"))) {
                openVault(true);
            } else if (security.length() > 0 && display.equals(security)) {
                openVault(false);
            } else {
                // Applies the pending operator, for example operand 12 with "+" and display "3"
                // shows 15.
                showValue(calculate(display));
                // With no operator, a second '=' runs calculate, which returns the display value
                // unchanged.
                operator = "";
            }
        } else if ("+-x/".contains(key)) {
            // A second operator typed straight after the first only swaps the sign; otherwise the
            // display is folded in, so for 2 + 3 then x, operand becomes 5.
            operand = isNewEntry && operator.length() > 0 ? operand : calculate(display);
            operator = key;
            isNewEntry = true;
        } else if (isNewEntry) {
            displayTextView.setText(key.equals(".") ? "0." : key);
            isNewEntry = false;
        } else if (!(key.equals(".") && display.contains("."))) {
            displayTextView.setText(display + key);
        }
    }

    private double calculate(String display) {
        double value = Double.parseDouble(display);
        if (operator.equals("+")) {
            return operand + value;
        } else if (operator.equals("-")) {
            return operand - value;
        } else if (operator.equals("x")) {
            return operand * value;
        } else if (operator.equals("/")) {
            // Floating-point division, so dividing by zero gives Infinity or NaN rather than
            // throwing.
            return operand / value;
        }
        return value;
    }

    private void showValue(double value) {
        // Whole finite results drop the ".0" (15.0 shows as 15), while 7.5, Infinity and NaN keep
        // their double form.
        displayTextView.setText(value == Math.rint(value) && !Double.isInfinite(value)
                ? String.valueOf((long) value) : String.valueOf(value));
        isNewEntry = true;
    }

    private void clear() {
        operand = 0;
        operator = "";
        displayTextView.setText("0");
        isNewEntry = true;
    }

    private void openVault(boolean isNormalMode) {
        // The mode is written to preferences rather than put in the Intent, and clear() removes
        // the entered code from the display before the vault opens.
        myPref.setBooleanValue("isNormalMode", isNormalMode);
        clear();
        startActivity(new Intent(this, VaultActivty.class));
    }
}
