/*
 * Gives screens built on VelmetixBaseFragmentActivity a keypad with fixed limits and no overwrite
 * mode or once-only key binding. updateKeypadValue edits edtKeypadValue from its current text,
 * checks the result and hands it to onKeypadValueChanged. By default that writes the value back
 * through setKeypadValue and setKeypadText, and screens override either one to receive values.
 * updateSearchValue types into etSearchText, upper-casing one input after a long press, and
 * btnKeyPadNum relabels the letter keys between letters and digits with symbols.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.LocationSettings;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CharType;

import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

public class CustomKeypadFragment extends VelmetixBaseFragmentActivity implements View.OnTouchListener, View.OnLongClickListener {
    private Button key1Button, key2Button, key3Button, key4Button, key6Button, key5Button, key7Button, key8Button, key9Button, key0Button, keyAButton, keyQButton,
            keyZButton, keyWButton, keyBButton, keyPButton, keyLButton, keyRButton, keyMButton, keySButton, keyCButton, keyNButton, keyDButton, keyJButton, keyEButton, keyVButton,
            keyKButton, keyUButton, keyGButton, keyTButton, keyFButton, keyOButton, keyXButton, keyYButton, keyHButton, keyIButton;
    public CharType keypadMode = CharType.Alpha;
    public boolean upperCaseNext = false;
    /**
     * Final, so every screen gets no upper bound (-1) and a five-character limit that counts the
     * decimal point.
     */
    public final double maxValue = -1, maxLength = 5;
    /**
     * When true, the next digit replaces the whole value. setKeypadText and the +/- steps set it,
     * and a typed digit clears it.
     */
    public boolean startsNewValue = false;
    public boolean decimalAllowed = true;

    public CustomKeypadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the language through the application context, here and again on configuration
        // changes.
        AppUtils.setLanguage(this.getApplicationContext());
    }

    /**
     * Unlike CustomKeypad's version, this keeps no copy of the text in a field.
     */
    public final void setKeypadText(String text) {
        EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.edtKeypadValue);
        if (charValEditText != null) {
            charValEditText.setText(text);
            startsNewValue = true;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false keeps the touch unconsumed, so normal click and long-click handling
        // still run.
        return false;
    }

    public void btnKeyPad(View view) {
        updateKeypadValue(((Button) view).getText().toString());
    }

    /**
     * Exceptions are logged and leave the field unchanged, for example backspace on an empty field
     * or Float.valueOf on non-numeric text.
     */
    public final void updateKeypadValue(String value) {
        try {
            if (decimalAllowed == false && value.equals(".")) {
                return;
            }

            EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.edtKeypadValue);
            if (charValEditText != null) {
                double _maxValue = maxValue, _maxLength = maxLength;
                String keypadValue = charValEditText.getText().toString();
                if (value.equals("-1")) {
                    // Backspace drops the last character, gives "0" when nothing remains and
                    // strips a trailing point, so "12." becomes "12".
                    value = keypadValue.substring(0, keypadValue.length() - 1);
                    if (value.length() == 0) value = "0";
                    else if (value.endsWith(".")) value = value.replace(".", " ").trim();
                } else if (value.equals("+")) {
                    startsNewValue = true;
                    // Steps go through a float, so "3" becomes "4.0". A step below zero is undone
                    // by the checks further down.
                    value = String.valueOf(Float.valueOf(keypadValue) + 1);
                } else if (value.equals("-")) {
                    startsNewValue = true;
                    value = String.valueOf(Float.valueOf(keypadValue) - 1);
                } else if (keypadValue == null || keypadValue.length() == 0 || keypadValue.equals("0") || keypadValue.equals("0.0")) {
                    // An empty or zero field, including "0.0", is replaced by the digit, so "0.0"
                    // then "5" gives "5". A "." gives "0.".
                    if (value.equals(".")) {
                        value = "0.";
                    } else {
                        startsNewValue = false;
                    }
                } else if( value.equals(".") ) {
                    // A second point is refused by keeping the old text.
                    if (!keypadValue.contains(value)) {
                        value = keypadValue + value;
                    } else {
                        value = keypadValue;
                    }
                } else if (startsNewValue) {
                    // After setKeypadText or a step, the digit replaces the value, so "4.0" then
                    // "7" gives "7".
                    startsNewValue = false;
                } else {
                    value = keypadValue + value;
                }


                // Limits are skipped when the text contains the
                // LocationSettings.getPathSeparator() string. A failing check restores the text
                // from before the key, so "12345" plus "6" stays "12345".
                if (!value.contains(LocationSettings.getPathSeparator())) {
                    if (_maxValue != -1 && Float.valueOf(value) > _maxValue) value = keypadValue;
                    if (Float.valueOf(value) < 0) value = keypadValue;
                    if (value.length() > _maxLength) value = keypadValue;
                }

                charValEditText.setText(value);
                // Runs after the field already shows the final text. The default
                // onKeypadValueChanged writes it again through setKeypadValue.
                onKeypadValueChanged(value);
            }

        } catch (Exception ex) {
            AppHelper.logException("setKeypadValue", ex, getClass().getSimpleName());
        }
    }

    /**
     * Default target of onKeypadValueChanged. It only rewrites the field, and screens may override
     * it to take the value.
     */
    public void setKeypadValue(String value) {
        setKeypadText(value);
    }

    public void onKeypadValueChanged(String value) {
        // The screens on this keypad take the typed value here or in setKeypadValue (their ScreenCallback).
        boolean keepStartsNewValue = startsNewValue;
        // setKeypadValue goes through setKeypadText, which forces startsNewValue to true.
        // Restoring the saved flag stops a plain digit entry from making the next digit replace
        // the value.
        setKeypadValue(value);
        startsNewValue = keepStartsNewValue;
    }

    /**
     * Appends the key's text to etSearchText, upper-cased once after a long press, or removes the
     * last character for "-1". upperCaseNext is cleared after the try whatever happened.
     */
    public final void updateSearchValue(String value) {
        try {
            EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.etSearchText);
            if (charValEditText != null) {
                String searchValue = charValEditText.getText().toString();
                if (value.equals("-1")) value = searchValue.substring(0, searchValue.length() - 1);
                else value = searchValue + (upperCaseNext ? value.toUpperCase() : value);
                charValEditText.setText(value);
            }
        } catch (Exception ex) {
            AppHelper.logException("setSearchValue", ex, getClass().getSimpleName());
        }

        upperCaseNext = false;
    }

    public void btnKeyPadSearch(View view) {
        updateSearchValue(((Button) view).getText().toString());
    }

    public void btnKeyPadBackSpace(View view) {
        updateKeypadValue("-1");
    }

    public void btnKeyPadSearchBackSpace(View view) {
        updateSearchValue("-1");
    }

    /**
     * Does nothing in this class, and screens may override it.
     */
    public void btnKeyPadOk(View view) {}

    public void btnKeyPadPlus(View view) {
        updateKeypadValue("+");
    }

    public void btnKeyPadMinus(View view) {
        updateKeypadValue("-");
    }

    public void btnKeyPadNum(View view) {
        // The letter keys are looked up here, from the layout the screen has set.
        keyAButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadA);
        keyBButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadB);
        keyCButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadC);
        keyDButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadD);
        keyEButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadE);
        keyFButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadF);
        keyGButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadG);
        keyHButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadH);
        keyIButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadI);
        keyJButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadJ);
        keyKButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadK);
        keyLButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadL);
        keyMButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadM);
        keyNButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadN);
        keyOButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadO);
        keyPButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadP);
        keyQButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadQ);
        keyRButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadR);
        keySButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadS);
        keyTButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadT);
        keyUButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadU);
        keyVButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadV);
        keyWButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadW);
        keyXButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadX);
        keyYButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadY);
        keyZButton = findViewById(com.evdenor.xnappsales.R.id.btnKeyPadZ);
        // Alpha switches to digits and symbols, with A to J becoming 1 to 9 and 0 and K to Z
        // becoming symbols. Numeric switches back to a to z, and any other keypadMode leaves the
        // labels alone.
        if (keypadMode == CharType.Alpha) {
            keypadMode = CharType.Numeric;
            keyAButton.setText("1");
            keyBButton.setText("2");
            keyCButton.setText("3");
            keyDButton.setText("4");
            keyEButton.setText("5");
            keyFButton.setText("6");
            keyGButton.setText("7");
            keyHButton.setText("8");
            keyIButton.setText("9");
            keyJButton.setText("0");
            keyKButton.setText("!");
            keyLButton.setText("@");
            keyMButton.setText("#");
            keyNButton.setText("%");
            keyOButton.setText("^");
            keyPButton.setText("&");
            keyQButton.setText("*");
            keyRButton.setText("(");
            keySButton.setText(")");
            keyTButton.setText("=");
            keyUButton.setText(",");
            keyVButton.setText(".");
            keyWButton.setText("/");
            keyXButton.setText("\\");
            keyYButton.setText("-");
            keyZButton.setText("_");
        } else if (keypadMode == CharType.Numeric) {
            keypadMode = CharType.Alpha;
            keyAButton.setText("a");
            keyBButton.setText("b");
            keyCButton.setText("c");
            keyDButton.setText("d");
            keyEButton.setText("e");
            keyFButton.setText("f");
            keyGButton.setText("g");
            keyHButton.setText("h");
            keyIButton.setText("i");
            keyJButton.setText("j");
            keyKButton.setText("k");
            keyLButton.setText("l");
            keyMButton.setText("m");
            keyNButton.setText("n");
            keyOButton.setText("o");
            keyPButton.setText("p");
            keyQButton.setText("q");
            keyRButton.setText("r");
            keySButton.setText("s");
            keyTButton.setText("t");
            keyUButton.setText("u");
            keyVButton.setText("v");
            keyWButton.setText("w");
            keyXButton.setText("x");
            keyYButton.setText("y");
            keyZButton.setText("z");
        }
    }

    public void btnKeyPadSpace(View view) {
        // A space is unaffected by toUpperCase but still clears upperCaseNext.
        updateSearchValue(" ");
    }

    @Override
    public final boolean onLongClick(View v) {
        // When this is registered as a key's long-click listener, returning false lets the key's
        // click still run on release, and that click's input is upper-cased.
        upperCaseNext = true;
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the language after each configuration change, as onCreate does.
        AppUtils.setLanguage(this.getApplicationContext());
    }
}
