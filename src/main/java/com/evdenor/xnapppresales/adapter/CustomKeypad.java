/*
 * Offers an on-screen keypad to activities. Button handlers pass either the pressed key's label or
 * a command string ("-1" for backspace, "+" and "-" for stepping by one) to updateKeypadValue or
 * updateSearchValue, which rebuild the field's text from what it currently shows. The numeric path
 * applies decimalAllowed, maxValue, maxLength and a non-negative rule, and reverts to the old text
 * when a rule fails. It records the result in keypadValue before calling the setValue hook.
 * startsNewValue and overwriteMode decide whether a digit replaces or extends the value, and
 * upperCaseNext, armed by a long press, upper-cases only the next text input.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.data.LocationSettings;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CharType;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * Base activity for an on-screen keypad. It edits a number in edtKeypadValue and free text in
 * etSearchText, and subclasses react by overriding setValue.
 */
public class CustomKeypad extends VelmetixBaseActivity implements View.OnTouchListener, View.OnLongClickListener {
    public LinearLayout keypadLayout;
    public Button key1Button, key2Button, key3Button, key4Button, key6Button, key5Button, key7Button, key8Button, key9Button, key0Button, keyAButton, keyQButton,
            keyZButton, keyWButton, keyBButton, keyPButton, keyLButton, keyRButton, keyMButton, keySButton, keyCButton, keyNButton, keyDButton, keyJButton, keyEButton, keyVButton,
            keyKButton, keyUButton, keyGButton, keyTButton, keyFButton, keyOButton, keyXButton, keyYButton, keyHButton, keyIButton;
    /**
     * Tracks which labels the letter keys show. btnKeyPadNum flips it between Alpha and Numeric,
     * so it must stay in step with the actual button texts.
     */
    public CharType keypadMode = CharType.Alpha;
    /**
     * True until bindKeypadButtons first runs. It then becomes false, so the view lookups and
     * listener setup happen only once.
     */
    public boolean viewsBound = true;
    /**
     * Set by onLongClick and cleared at the end of every updateSearchValue call, so it affects one
     * input only.
     */
    public boolean upperCaseNext = false;
    /**
     * A maxValue of -1 means no upper bound. maxLength counts every character of the text,
     * including a decimal point, so with 5 the value "123.4" fits and "1234.5" is rejected.
     */
    public double maxValue = -1, maxLength = 5;
    public int keypadIndex;
    /**
     * When true in overwriteMode, the next digit replaces the whole value instead of being
     * appended. setKeypadText and the +/- steps set it, and the replacing digit clears it.
     */
    public boolean startsNewValue = false;
    /**
     * When false, a "." key press is dropped before the field is even read.
     */
    public boolean decimalAllowed = true;
    /**
     * Enables the replace-on-new-value behaviour of startsNewValue. Without it, digits are always
     * appended to any value other than "", "0" or "0.0".
     */
    public boolean overwriteMode = false;
    /**
     * Last text written to edtKeypadValue by setKeypadText or updateKeypadValue. The local of the
     * same name inside updateKeypadValue holds the text from before the edit.
     */
    public String keypadValue;


    public CustomKeypad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLanguage(this);
    }

    /**
     * Presets the field and marks the next digit as starting a new value, so in overwriteMode
     * typing replaces this text rather than extending it. Nothing happens when the layout has no
     * edtKeypadValue.
     */
    public final void setKeypadText(String text) {

        EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.edtKeypadValue);
        if (charValEditText != null) {
            charValEditText.setText(text);
            keypadValue = text;
            startsNewValue = true;
        }
    }

    /**
     * Call after the layout is set. The digit group and the letter group are each wired only if
     * their first key (0 or A) was found, so a layout may carry either group. Letter keys also get
     * the long-click listener that arms upper case.
     */
    public final void bindKeypadButtons() {
        if (viewsBound) {
            viewsBound = false;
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
            key0Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad0);
            key1Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad1);
            key2Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad2);
            key3Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad3);
            key4Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad4);
            key5Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad5);
            key6Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad6);
            key7Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad7);
            key8Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad8);
            key9Button = findViewById(com.evdenor.xnappsales.R.id.btnKeyPad9);

            CommonMethods.applyPrimaryBackgroundColor(key0Button);
            CommonMethods.applyPrimaryBackgroundColor(key1Button);
            CommonMethods.applyPrimaryBackgroundColor(key2Button);
            CommonMethods.applyPrimaryBackgroundColor(key3Button);
            CommonMethods.applyPrimaryBackgroundColor(key4Button);
            CommonMethods.applyPrimaryBackgroundColor(key5Button);
            CommonMethods.applyPrimaryBackgroundColor(key6Button);
            CommonMethods.applyPrimaryBackgroundColor(key7Button);
            CommonMethods.applyPrimaryBackgroundColor(key8Button);
            CommonMethods.applyPrimaryBackgroundColor(key9Button);

            if (key0Button != null) {

                key0Button.setOnTouchListener(this);
                key1Button.setOnTouchListener(this);
                key2Button.setOnTouchListener(this);
                key3Button.setOnTouchListener(this);
                key4Button.setOnTouchListener(this);
                key5Button.setOnTouchListener(this);
                key6Button.setOnTouchListener(this);
                key7Button.setOnTouchListener(this);
                key8Button.setOnTouchListener(this);
                key9Button.setOnTouchListener(this);
            }
            if (keyAButton != null) {
                keyAButton.setOnTouchListener(this);
                keyAButton.setOnLongClickListener(this);
                keyBButton.setOnTouchListener(this);
                keyBButton.setOnLongClickListener(this);
                keyCButton.setOnTouchListener(this);
                keyCButton.setOnLongClickListener(this);
                keyDButton.setOnTouchListener(this);
                keyDButton.setOnLongClickListener(this);
                keyEButton.setOnTouchListener(this);
                keyEButton.setOnLongClickListener(this);
                keyFButton.setOnTouchListener(this);
                keyFButton.setOnLongClickListener(this);
                keyGButton.setOnTouchListener(this);
                keyGButton.setOnLongClickListener(this);
                keyHButton.setOnTouchListener(this);
                keyHButton.setOnLongClickListener(this);
                keyIButton.setOnTouchListener(this);
                keyIButton.setOnLongClickListener(this);
                keyJButton.setOnTouchListener(this);
                keyJButton.setOnLongClickListener(this);
                keyKButton.setOnTouchListener(this);
                keyKButton.setOnLongClickListener(this);
                keyLButton.setOnTouchListener(this);
                keyLButton.setOnLongClickListener(this);
                keyMButton.setOnTouchListener(this);
                keyMButton.setOnLongClickListener(this);
                keyNButton.setOnTouchListener(this);
                keyNButton.setOnLongClickListener(this);
                keyOButton.setOnTouchListener(this);
                keyOButton.setOnLongClickListener(this);
                keyPButton.setOnTouchListener(this);
                keyPButton.setOnLongClickListener(this);
                keyQButton.setOnTouchListener(this);
                keyQButton.setOnLongClickListener(this);
                keyRButton.setOnTouchListener(this);
                keyRButton.setOnLongClickListener(this);
                keySButton.setOnTouchListener(this);
                keySButton.setOnLongClickListener(this);
                keyTButton.setOnTouchListener(this);
                keyTButton.setOnLongClickListener(this);
                keyUButton.setOnTouchListener(this);
                keyUButton.setOnLongClickListener(this);
                keyVButton.setOnTouchListener(this);
                keyVButton.setOnLongClickListener(this);
                keyWButton.setOnTouchListener(this);
                keyWButton.setOnLongClickListener(this);
                keyXButton.setOnTouchListener(this);
                keyXButton.setOnLongClickListener(this);
                keyYButton.setOnTouchListener(this);
                keyYButton.setOnLongClickListener(this);
                keyZButton.setOnTouchListener(this);
                keyZButton.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the button still performs its normal click
     * and long-click handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void btnKeyPad(View view) {
        // The pressed button's label is the input, so digit buttons need no handler of their own.
        updateKeypadValue(((Button) view).getText().toString());
    }

    public final void updateKeypadValue(String value) {
        // Any exception is logged and leaves the field as it was, for example Float.valueOf on
        // non-numeric text, a step on an empty field, or backspace on an empty field.
        try {
            if (decimalAllowed == false && value.equals(".")) {
                return;
            }

            EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.edtKeypadValue);
            if (charValEditText != null) {
                double _maxValue = maxValue, _maxLength = maxLength;
                String keypadValue = charValEditText.getText().toString();
                // Backspace drops the last character, shows "0" when nothing is left and strips a
                // trailing point, so "12.5" becomes "12." and then "12".
                if (value.equals("-1")) {
                    value = keypadValue.substring(0, keypadValue.length() - 1);
                    if (value.length() == 0) value = "0";
                    else if (value.endsWith(".")) value = value.replace(".", " ").trim();
                } else if (value.equals("+")) {
                    // Steps through a float, so "3" becomes "4.0". The flag lets an overwriteMode
                    // keypad replace the stepped value with the next digit.
                    startsNewValue = true;
                    value = String.valueOf(Float.valueOf(keypadValue) + 1);
                } else if (value.equals("-")) {
                    startsNewValue = true;
                    // Example: "0" gives "-1.0", which the non-negative check below turns back
                    // into "0".
                    value = String.valueOf(Float.valueOf(keypadValue) - 1);
                } else if (keypadValue.length() == 0 || keypadValue.equals("0") || keypadValue.equals("0.0")) {
                    // Reached for an empty or zero field. "." gives "0.". A digit replaces "" or
                    // "0" outright and is appended to "0.0", so "0.0" then "5" gives "0.05".
                    if (value.equals(".")) {
                        value = "0.";
                    } else {
                        startsNewValue = false;
                        if (keypadValue.equals("0.0")) value = keypadValue + value;
                    }
                } else if( value.equals(".") ) {
                    // A second point is refused by keeping the old text, so "1.5" stays "1.5".
                    if (!keypadValue.contains(value)) {
                        value = keypadValue + value;
                    } else {
                        value = keypadValue;
                    }
                } else if( overwriteMode ){
                    // The first digit after setKeypadText or a step replaces the value, so "4.0"
                    // then "7" gives "7". Later digits append.
                    if( startsNewValue ){
                        startsNewValue = false;
                    } else {
                        value = keypadValue + value;
                    }
                } else if( startsNewValue && keypadValue.equals("0") ) {
                    startsNewValue = false;
                } else {
                    // Default case: append the digit, so "12" then "3" gives "123".
                    value = keypadValue + value;
                }


                // Limits apply only when the text lacks the string returned by
                // LocationSettings.getPathSeparator(); otherwise it is shown unchecked. A failing
                // check restores the text from before this key, so with maxLength 5, "12345" plus
                // "6" stays "12345".
                if (!value.contains(LocationSettings.getPathSeparator()))  {
                    if (_maxValue != -1 && Float.valueOf(value) > _maxValue) value = keypadValue;
                    if (Float.valueOf(value) < 0) value = keypadValue;
                    if (value.length() > _maxLength) value = keypadValue;
                }

                // The field, the keypadValue field and setValue receive the same final text in
                // this order, so a setValue override already sees keypadValue updated.
                charValEditText.setText(value);
                this.keypadValue = value;
                setValue(value);
            }

        } catch (Exception ex) {
            AppHelper.logException("setKeypadValue", ex, getClass().getSimpleName());
        }
    }

    /**
     * Hook called after each numeric key that reaches the field, with the field's resulting text.
     * That text may be the unchanged old text when a limit was hit. Does nothing here.
     */
    public void setValue(String value) {
    }

    /**
     * Appends the key's text to etSearchText, upper-cased if a long press armed upperCaseNext, or
     * deletes the last character for "-1". Backspace on an empty field throws inside the try and
     * is only logged.
     */
    public final void updateSearchValue(String value) {
        try {
            EditText charValEditText = (EditText) findViewById(com.evdenor.xnappsales.R.id.etSearchText);
            if (charValEditText != null) {
                String searchValue = charValEditText.getText().toString();
                if (value.equals("-1")) {
                    value = searchValue.substring(0, searchValue.length() - 1);
                } else {
                    value = searchValue + (upperCaseNext ? value.toUpperCase() : value);
                }
                charValEditText.setText(value);
            }
        } catch (Exception ex) {
            AppHelper.logException("setSearchValue", ex, getClass().getSimpleName());
        }

        // Cleared outside the try, so one long press never carries past this call, even when the
        // field is missing or an exception was logged.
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
     * Closes the keypad, restores the footer toolbar and switches the window to full screen.
     * keypadLayout must have been assigned by the subclass, and a failure is logged rather than
     * thrown.
     */
    public void btnKeyPadOk(View view) {
        try {
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    public void btnKeyPadPlus(View view) {
        updateKeypadValue("+");
    }

    public void btnKeyPadMinus(View view) {
        updateKeypadValue("-");
    }

    public void btnKeyPadHide(View view) {
        // Unlike btnKeyPadOk, this looks up toolbar_footer by id, leaves the window flags alone
        // and has no try around it.
        keypadLayout.setVisibility(View.GONE);
        findViewById(com.evdenor.xnappsales.R.id.toolbar_footer).setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the letter keys between the alphabet and digits with symbols, binding the keys
     * first if the screen has not. A keypadMode other than Alpha or Numeric leaves the keys unchanged.
     */
    public void btnKeyPadNum(View view) {
        // Ensures the letter buttons are bound even if the screen never called bindKeypadButtons.
        bindKeypadButtons();
        // Numeric mode relabels A to J as 1 to 9 and 0, and K to Z as symbols. Because btnKeyPad
        // and btnKeyPadSearch send a button's label, the same buttons then type those characters.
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
        // A space passes through toUpperCase unchanged but still clears upperCaseNext.
        updateSearchValue(" ");
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the key's click still follows on
        // release, and that click's input is the one upper-cased.
        upperCaseNext = true;
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language is set again after each configuration change, as in onCreate.
        AppUtils.setLanguage(this);
    }

    /**
     * Set by the screens when the keypad field was stepped or typed into and not yet applied.
     */
    public boolean keypadEdited = false;
}
