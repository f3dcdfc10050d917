/*
 * Runs an on-screen keypad inside an activity that screens extend: letter and digit keys feed
 * either a search field or a numeric value field, and in quantity mode the operator keys drive a
 * small calculator. Key handlers pass a key string to handleKeyInput or appendSearchText.
 * handleKeyInput rewrites the value field and passes the result to setValue, which is empty here
 * and can be overridden. Calculator state lives in shared fields (accumulator, the buffered
 * operands and the three operation fields) across presses, and finishCalculation or
 * resetCalculator clears it. setupKeypadButtons must run before any operator, backspace or reset
 * call, because those paths use plusButton, minusButton and multiplyButton.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.data.LocationSettings;
import app.data.RouteSettings;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.ArithmeticOp;
import app.util4.CharType;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

/**
 * CustomKeypadV2 — Activity with an on-screen keypad and a calculator supporting
 * Add, Subtract and Multiply sequences.
 */
public class CustomKeypadV2 extends VelmetixBaseActivity
        implements View.OnTouchListener, View.OnLongClickListener {

    /**
     * Set only by setupKeypadButtons, for value 2 or AppHelper.printMode. Its label picks the
     * total format: if it equals the AdvList_Price string, totals keep decimals; otherwise they
     * are cut to whole numbers. While it is null, totals are cut in both handleKeyInput and
     * finishCalculation.
     */
    public Button priceOrQtyButton = null;

    // Button references
    public Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    /**
     * Letter keys. btnKeyPadNum relabels them between letters and a digit-and-symbol set, and each
     * also carries the long-press listener that uppercases the next search character.
     */
    public Button keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ;
    public Button keyK, keyL, keyM, keyN, keyO, keyP, keyQ, keyR, keyS, keyT;
    public Button keyU, keyV, keyW, keyX, keyY, keyZ;

    // Layout references
    public LinearLayout keypadLayout;
    /**
     * Works as a run-once guard: initKeypadButtons proceeds only while this is true and then sets
     * it to false, so the view lookups happen on the first call only.
     */
    public boolean buttonsInitialized = true;

    // Calculator mode operator buttons
    public ImageButton plusButton;
    /**
     * Looked up by setupKeypadButtons; handleKeyInput restores its plain background when a typed
     * operand follows a Subtract.
     */
    public ImageButton minusButton;
    /**
     * Points to one of three multiply views, chosen by the value passed to setupKeypadButtons, and
     * is hidden in calculatorMode 2.
     */
    public ImageButton multiplyButton;

    // Input state
    public String currentValue;
    /**
     * Toggled by btnKeyPadNum. Only Alpha and Numeric are handled there; any other value leaves
     * the keys unchanged.
     */
    public CharType keypadMode = CharType.Alpha;
    /**
     * Set by a long press on a letter key and cleared at the end of the next appendSearchText
     * call, so only one character is uppercased.
     */
    public boolean nextCharUpper = false;

    // --- Limits ---
    public final double maxValue = -1;
    /**
     * Longest value text handleKeyInput accepts; a longer result keeps the previous text. With 5,
     * typing 6 after 12345 leaves 12345, and the decimal point counts toward the length.
     */
    public double maxLength = 5;

    // --- Common Fields ---
    public boolean replaceOnNextInput = false;      // Replace 0 on next digit press
    /**
     * When false, handleKeyInput drops '.' keys at once, and the non-quantity +/- steps parse the
     * field as an integer.
     */
    public boolean useFloatingValues = true;        // Allow decimal values
    /**
     * Read on the next key: an 'x' right after '+' turns multiplyPending on, and any other key
     * clears this flag.
     */
    public boolean plusPressed = false;             // Track if "+" pressed
    /**
     * When set, the product replaces accumulator instead of being added to it, both in
     * finishCalculation and when an operator ends the multiply chain. For example, 5, +, x, 3, OK
     * gives 15, not 5 + 15.
     */
    public boolean multiplyPending = false;         // Set when "x" follows "+"
    /**
     * True after any operator key and false after any other key. While it is true, the next digit
     * replaces the shown value instead of extending it, so 5, +, 3 shows 3 rather than 53.
     */
    public boolean operatorPressed = false;
    /**
     * The operator handlers show it before calling handleKeyInput when it is not "0".
     * handleKeyInput resets it to "0" on each non-operator key, and the handlers reset it after
     * their call.
     */
    public String pendingValue = "0";

    // --- CALCULATOR MODE ---
    public boolean quantityMode = false;            // Activates advanced calculator for this mode
    /**
     * Reset to None at the start of every handleKeyInput call and set only by the operator key
     * being handled, so it describes the current press alone.
     */
    public ArithmeticOp pendingOperation = ArithmeticOp.None; // Operation waiting to be evaluated
    /**
     * Operator from an earlier press. The next operator press folds the buffered operand into
     * accumulator according to it, and finishCalculation does the same on OK.
     */
    public ArithmeticOp activeOperation = ArithmeticOp.None; // Operation currently in progress

    /**
     * Seeded from the shown value when the first + or - is pressed with no operation running.
     */
    public double accumulator = 0;              // Running total
    /**
     * Refreshed from the whole shown number on each digit typed while Subtract is active, so
     * typing 1 then 2 gives 12. It is applied and zeroed on the next + or -.
     */
    public double subtractOperand = 0;          // Buffered operand for Subtract
    /**
     * Refreshed from the whole shown number on each digit typed while Add is active, then added to
     * accumulator and zeroed on the next + or -.
     */
    public double addOperand = 0;          // Buffered operand for Add
    /**
     * Digits typed after x land here. It stays 1 until then, so 4, x, OK multiplies by 1 and shows
     * 4.
     */
    public double multiplyFactor = 1;           // Second factor of a multiply chain
    /**
     * Taken from the shown value when x starts a chain. A further x multiplies it by
     * multiplyFactor and resets the factor, so 4 x 3 x keeps 12 here with the factor back at 1.
     */
    public double multiplyOperand = 1;
    /**
     * Chosen on each x press from activeOperation: Add and Subtract carry over, None becomes Add,
     * and a repeated x keeps the earlier value. Neither finishCalculation nor resetCalculator
     * clears it.
     */
    public ArithmeticOp chainedOperation = ArithmeticOp.None;   // Tracks if the last chain operator was Add or Subtract

    /**
     * Reapplies the chosen language after the base handler runs, so it is set again on every
     * configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    /**
     * The language is set after the base onCreate and before any subclass code that follows its
     * own super call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLanguage(this);
    }

    /**
     * Marks the next search character as uppercase. Returning false leaves the long press
     * unconsumed, so the key's normal click still runs when it is released.
     */
    @Override
    public final boolean onLongClick(View v) {
        nextCharUpper = true;
        return false;
    }

    /**
     * Returns false so touches are not consumed and the key's click and long-press handling
     * proceed as usual.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // ==========================================================
    // KEYPAD INITIALIZATION
    // ==========================================================
    public final void initKeypadButtons() {
        // Finds and wires the keypad keys once per activity instance; later calls stop at this
        // guard. Digit keys get only the touch listener, while letter keys get touch and long
        // press.
        if (!buttonsInitialized) return;
        buttonsInitialized = false;

        // Numeric keys
        key0 = findViewById(R.id.btnKeyPad0);
        key1 = findViewById(R.id.btnKeyPad1);
        key2 = findViewById(R.id.btnKeyPad2);
        key3 = findViewById(R.id.btnKeyPad3);
        key4 = findViewById(R.id.btnKeyPad4);
        key5 = findViewById(R.id.btnKeyPad5);
        key6 = findViewById(R.id.btnKeyPad6);
        key7 = findViewById(R.id.btnKeyPad7);
        key8 = findViewById(R.id.btnKeyPad8);
        key9 = findViewById(R.id.btnKeyPad9);

        // Alphabet keys
        keyA = findViewById(R.id.btnKeyPadA);
        keyB = findViewById(R.id.btnKeyPadB);
        keyC = findViewById(R.id.btnKeyPadC);
        keyD = findViewById(R.id.btnKeyPadD);
        keyE = findViewById(R.id.btnKeyPadE);
        keyF = findViewById(R.id.btnKeyPadF);
        keyG = findViewById(R.id.btnKeyPadG);
        keyH = findViewById(R.id.btnKeyPadH);
        keyI = findViewById(R.id.btnKeyPadI);
        keyJ = findViewById(R.id.btnKeyPadJ);
        keyK = findViewById(R.id.btnKeyPadK);
        keyL = findViewById(R.id.btnKeyPadL);
        keyM = findViewById(R.id.btnKeyPadM);
        keyN = findViewById(R.id.btnKeyPadN);
        keyO = findViewById(R.id.btnKeyPadO);
        keyP = findViewById(R.id.btnKeyPadP);
        keyQ = findViewById(R.id.btnKeyPadQ);
        keyR = findViewById(R.id.btnKeyPadR);
        keyS = findViewById(R.id.btnKeyPadS);
        keyT = findViewById(R.id.btnKeyPadT);
        keyU = findViewById(R.id.btnKeyPadU);
        keyV = findViewById(R.id.btnKeyPadV);
        keyW = findViewById(R.id.btnKeyPadW);
        keyX = findViewById(R.id.btnKeyPadX);
        keyY = findViewById(R.id.btnKeyPadY);
        keyZ = findViewById(R.id.btnKeyPadZ);

        CommonMethods.applyPrimaryBackgroundColor(key0);
        CommonMethods.applyPrimaryBackgroundColor(key1);
        CommonMethods.applyPrimaryBackgroundColor(key2);
        CommonMethods.applyPrimaryBackgroundColor(key3);
        CommonMethods.applyPrimaryBackgroundColor(key4);
        CommonMethods.applyPrimaryBackgroundColor(key5);
        CommonMethods.applyPrimaryBackgroundColor(key6);
        CommonMethods.applyPrimaryBackgroundColor(key7);
        CommonMethods.applyPrimaryBackgroundColor(key8);
        CommonMethods.applyPrimaryBackgroundColor(key9);

        // The digit group is wired only when key0 exists; key1 to key9 are not tested, so a layout
        // must hold all ten or none.
        if (key0 != null) {
            key0.setOnTouchListener(this);
            key1.setOnTouchListener(this);
            key2.setOnTouchListener(this);
            key3.setOnTouchListener(this);
            key4.setOnTouchListener(this);
            key5.setOnTouchListener(this);
            key6.setOnTouchListener(this);
            key7.setOnTouchListener(this);
            key8.setOnTouchListener(this);
            key9.setOnTouchListener(this);
        }
        // The letter keys also get the long-press listener used for uppercase search input. As
        // above, only keyA is tested, so the layout must hold all letters or none.
        if (keyA != null) {
            keyA.setOnTouchListener(this);
            keyA.setOnLongClickListener(this);
            keyB.setOnTouchListener(this);
            keyB.setOnLongClickListener(this);
            keyC.setOnTouchListener(this);
            keyC.setOnLongClickListener(this);
            keyD.setOnTouchListener(this);
            keyD.setOnLongClickListener(this);
            keyE.setOnTouchListener(this);
            keyE.setOnLongClickListener(this);
            keyF.setOnTouchListener(this);
            keyF.setOnLongClickListener(this);
            keyG.setOnTouchListener(this);
            keyG.setOnLongClickListener(this);
            keyH.setOnTouchListener(this);
            keyH.setOnLongClickListener(this);
            keyI.setOnTouchListener(this);
            keyI.setOnLongClickListener(this);
            keyJ.setOnTouchListener(this);
            keyJ.setOnLongClickListener(this);
            keyK.setOnTouchListener(this);
            keyK.setOnLongClickListener(this);
            keyL.setOnTouchListener(this);
            keyL.setOnLongClickListener(this);
            keyM.setOnTouchListener(this);
            keyM.setOnLongClickListener(this);
            keyN.setOnTouchListener(this);
            keyN.setOnLongClickListener(this);
            keyO.setOnTouchListener(this);
            keyO.setOnLongClickListener(this);
            keyP.setOnTouchListener(this);
            keyP.setOnLongClickListener(this);
            keyQ.setOnTouchListener(this);
            keyQ.setOnLongClickListener(this);
            keyR.setOnTouchListener(this);
            keyR.setOnLongClickListener(this);
            keyS.setOnTouchListener(this);
            keyS.setOnLongClickListener(this);
            keyT.setOnTouchListener(this);
            keyT.setOnLongClickListener(this);
            keyU.setOnTouchListener(this);
            keyU.setOnLongClickListener(this);
            keyV.setOnTouchListener(this);
            keyV.setOnLongClickListener(this);
            keyW.setOnTouchListener(this);
            keyW.setOnLongClickListener(this);
            keyX.setOnTouchListener(this);
            keyX.setOnLongClickListener(this);
            keyY.setOnTouchListener(this);
            keyY.setOnLongClickListener(this);
            keyZ.setOnTouchListener(this);
            keyZ.setOnLongClickListener(this);
        }
    }

    // ==========================================================
    // CORE LOGIC (Keypad + Calculator modes)
    // ==========================================================
    public final void handleKeyInput(String key) {
        // Applies one key to the value field: "-1" is backspace, "+", "-" and "x" are operators,
        // and anything else is appended as typed. A first pass builds newValue from the shown text
        // and rejects results that break the limits. A second pass updates the calculator state
        // and may swap in a computed total before the field is written and setValue is called. An
        // exception raised before the field is written is logged and leaves the field as it was.
        EditText ev;

        try {
            String newValue;
            String txtValue;
            // Cleared first so that only an operator key handled below can set it; digits and
            // backspace fall through to the operand-buffering branch.
            pendingOperation=ArithmeticOp.None;

            // Returns before any state changes, so a '.' in integer mode also leaves plusPressed
            // and operatorPressed untouched.
            if (!useFloatingValues && key.equals(".")) return;

            // Returns quietly on layouts without the value field.
            ev =findViewById(R.id.edtKeypadValue);
            if (ev == null) return;

            // previous value
            txtValue = ev.getText().toString();

            // Tracks only whether the previous key was '+': an 'x' right after it sets
            // multiplyPending, and every other key clears plusPressed.
            if (key.equalsIgnoreCase("+")) {
                plusPressed = true;
            } else if (key.equalsIgnoreCase("x")) {
                if (plusPressed)
                    multiplyPending = true;
                plusPressed = false;
            } else plusPressed = false;

            // Remove
            if (key.equals("-1")) {
                // Backspace drops the last character. On an empty field, substring throws and the
                // catch logs it. A result ending in '.' loses the point as well, so 12.5 becomes
                // 12, and an emptied field shows 0.
                newValue = txtValue.substring(0, txtValue.length() - 1);
                if (newValue.length() == 0)
                    newValue = "0";
                else if (newValue.endsWith("."))
                    newValue = newValue.replace(".", " ").trim();
                // Backspace clears the running total only when no operation is running; otherwise
                // it keeps it, activeOperation and the buffered operands.
                pendingOperation=ArithmeticOp.None;
                // Backspace restores the plus key's plain background whichever operation is
                // active.
                plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                if (activeOperation == ArithmeticOp.None)
                    accumulator = 0;

            } else if (key.equals("+")) {
                // Outside quantity mode, '+' steps the value by one: 3 becomes 4.0 with floating
                // values, because of the Float formatting, or 4 without. The next digit then
                // replaces the result, because operatorPressed is set below.
                if (!quantityMode) {
                    replaceOnNextInput = true;
                    if (useFloatingValues) {
                        newValue = String.valueOf(Float.valueOf(txtValue) + 1);
                    } else {
                        newValue = String.valueOf(Integer.valueOf(txtValue) + 1);
                    }
                } else {
                    // In quantity mode, '+' leaves the shown value alone and only records Add; the
                    // second pass below works out the total. While an operation runs, the other
                    // two operator keys get their plain background back.
                    if(activeOperation!=ArithmeticOp.None) {
                        minusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                        multiplyButton.setBackgroundResource(R.drawable.keypad_button_bg);
                    }
                    replaceOnNextInput = true;
                    pendingOperation = ArithmeticOp.Add;
                    newValue = txtValue;
                }
            } else if (key.equals("-")) {
                // Outside quantity mode, '-' steps down by one. A result below zero fails the sign
                // check further down, so 0 stays 0.
                if (!quantityMode) {
                    replaceOnNextInput = true;
                    if (useFloatingValues) {
                        newValue = String.valueOf(Float.valueOf(txtValue) - 1);
                    } else {
                        newValue = String.valueOf(Integer.valueOf(txtValue) - 1);
                    }
                } else {
                    // Mirror of the '+' branch, recording Subtract.
                    if(activeOperation!=ArithmeticOp.None) {
                        plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                        multiplyButton.setBackgroundResource(R.drawable.keypad_button_bg);
                    }
                    replaceOnNextInput = true;
                    pendingOperation = ArithmeticOp.Subtract;
                    newValue = txtValue;
                }
            } else if (key.equals("x")) {
                    // 'x' records Multiply in every mode, so outside quantity mode it still
                    // reaches the calculator pass. It first picks chainedOperation: after + or -
                    // the product will be added or subtracted, with no operation running it
                    // becomes Add, and a repeated x keeps the earlier choice.
                    replaceOnNextInput = true;
                    if(activeOperation==ArithmeticOp.Add)
                    {
                        chainedOperation=ArithmeticOp.Add;
                        plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                    }
                    else if(activeOperation==ArithmeticOp.Subtract)
                    {
                        minusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                        chainedOperation=ArithmeticOp.Subtract;
                    }
                    else {
                        if (activeOperation != ArithmeticOp.Multiply)
                            chainedOperation=ArithmeticOp.Add;
                        plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                    }
                    pendingOperation = ArithmeticOp.Multiply;
                newValue = txtValue;
            } else {
                // Normal numeric input
                if (txtValue.length() == 0 || txtValue.equals("0") || (txtValue.equals("0.0"))) {
                    // Empty, "0" or "0.0" counts as a blank start. A digit replaces it and a '.'
                    // gives "0.". The exception is "0.0", which keeps its text and takes the digit
                    // after it, so 0.0 then 5 gives 0.05.
                    if (key.equals(".")) {
                        newValue = "0.";
                    } else {
                        replaceOnNextInput = false;
                        if (txtValue.equals("0.0"))
                            newValue = String.valueOf(txtValue.concat(key));
                        else
                            newValue = key;
                    }
                } else {
                    // Typing '.' again is ignored once the text already holds a point.
                    if (key.equals(".")) {
                        if (!txtValue.contains("."))
                            newValue = String.valueOf(txtValue.concat(key));
                        else
                            newValue = txtValue;
                    } else if ((replaceOnNextInput && txtValue.equals("0")) || operatorPressed) {
                        // Right after an operator key, the digit starts a new number instead of
                        // extending the shown one.
                        replaceOnNextInput = false;
                        newValue = key;
                    } else {
                        // Otherwise the key is appended, so 12 then 3 gives 123 before the length
                        // check runs.
                        newValue = String.valueOf(txtValue.concat(key));
                    }
                }
            }

            // reset state when starting new input
            if (key.equalsIgnoreCase("+") || key.equalsIgnoreCase("x") || key.equalsIgnoreCase("-"))
                operatorPressed = true;
            else {
                // Any non-operator key ends an operator run, so following digits append normally
                // again, and pendingValue goes back to "0".
                operatorPressed = false;
                pendingValue = "0";
            }

            // Values containing the separator skip the limit checks
            if (!newValue.contains(LocationSettings.getPathSeparator())) {
                // Validate limit
                if (maxValue != -1 && Float.valueOf(newValue) > maxValue)
                    newValue = txtValue;

                // Negative results are refused. Float.valueOf throws on text it cannot parse; the
                // catch logs that and leaves the field unchanged.
                if (Float.valueOf(newValue) < 0)
                    newValue = txtValue;

                // Too long: keep the previous value
                if (newValue.length() > maxLength)
                    newValue = txtValue;
            }

            // From here on txtValue is the accepted text; the calculator pass below may still
            // replace it with a computed total.
            txtValue = newValue;
            // With no operator on this press, the shown number is copied into the operand of the
            // running operation. The regex accepts only digits with an optional fraction, so "3."
            // or a signed value leaves the operand at its previous value.
            if (pendingOperation == ArithmeticOp.None) {// when pending operation is none and active operation is any value
                if (activeOperation == ArithmeticOp.Add) {
                    if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                        addOperand = Double.parseDouble(txtValue);
                    }
                    plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                } else if (activeOperation == ArithmeticOp.Subtract) {
                    if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                        subtractOperand = Double.parseDouble(txtValue);
                    }
                    minusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                } else if (activeOperation == ArithmeticOp.Multiply) {
                    if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                        multiplyFactor = Double.parseDouble(txtValue);
                    }
                    multiplyButton.setBackgroundResource(R.drawable.keypad_button_bg);
                }
            } else {
                // Multiply: the first x takes the shown value as multiplyOperand. A repeated x
                // folds the typed factor into it and restarts the factor at 1, so 4 x 3 x keeps
                // 12.
                if (pendingOperation == ArithmeticOp.Multiply) {
                    if (activeOperation != ArithmeticOp.Multiply) {
                        if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                            multiplyOperand = Double.parseDouble(txtValue);
                        }
                    } else {
                        multiplyOperand *= multiplyFactor;
                        multiplyFactor = 1;
                    }
                    // Recorded after the operand is captured, so the digits that follow go to
                    // multiplyFactor.
                    activeOperation = pendingOperation;
                } else if (pendingOperation == ArithmeticOp.Add || pendingOperation == ArithmeticOp.Subtract) {
                    // Add or Subtract press: the operand typed since the last operator is applied
                    // to accumulator and the total is shown in its place. For example, 5 + 3 +
                    // sets accumulator to 8 and shows 8, or 8.0 under the price label.
                    if (activeOperation == ArithmeticOp.Add) {
                        // The guard checks the shown text, which after an operator is the operand
                        // just typed. If it fails, as with "3.", nothing is added and addOperand
                        // stays buffered for later.
                        if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                            accumulator=accumulator+addOperand;
                            String priceOrQuantityVal;
                            // The label of priceOrQtyButton picks the format. When it matches the
                            // AdvList_Price string the total keeps its decimals; otherwise it is
                            // cut toward zero, so 7.9 shows as 7. When setupKeypadButtons left the
                            // button null, the total is cut the same way, as in
                            // finishCalculation.
                            if(priceOrQtyButton!=null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                priceOrQuantityVal= Double.toString(accumulator);
                            else
                                priceOrQuantityVal= Integer.toString((int)accumulator);
                            txtValue = priceOrQuantityVal;
                            addOperand = 0; // if existing pending value is add
                        }
                        // The newly pressed operator becomes the running one, so 5 + 3 - 1 OK
                        // works as (5 + 3) - 1 and shows 7.
                        activeOperation = pendingOperation;
                    } else if (activeOperation == ArithmeticOp.Subtract) {
                        if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                            // The total may go below zero here, since only newValue was checked
                            // for sign. The whole-number format cuts toward zero, so -2.5 shows as
                            // -2.
                            accumulator=accumulator-subtractOperand;
                            String priceOrQuantityVal;
                            if(priceOrQtyButton!=null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                priceOrQuantityVal= Double.toString(accumulator);
                            else
                                priceOrQuantityVal= Integer.toString((int)accumulator);
                            txtValue = priceOrQuantityVal;
                            subtractOperand = 0; // if existing pending value is subtract
                        }
                        activeOperation = pendingOperation;
                    } else if (activeOperation == ArithmeticOp.Multiply) {
                        // Leaving a multiply chain: the product multiplyOperand × multiplyFactor
                        // is added to or subtracted from accumulator, the total is shown, and both
                        // factors go back to 1. For example, 2 + 4 x 3 + adds 12 to 2 and shows
                        // 14. This path has no regex check on the shown text.
                        if (chainedOperation == ArithmeticOp.Add) {
                            // The product replaces accumulator rather than adding to it when x
                            // came straight after +.
                            if (multiplyPending) {
                                accumulator = multiplyOperand * multiplyFactor;
                            } else {
                                accumulator += multiplyOperand * multiplyFactor;
                            }
                            String priceOrQuantityVal;
                            if(priceOrQtyButton!=null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                priceOrQuantityVal= Double.toString(accumulator);
                            else
                                priceOrQuantityVal= Integer.toString((int)accumulator);
                            // Cleared because the number typed before x was already taken as
                            // multiplyOperand; otherwise a following OK would add it a second
                            // time, turning 14 into 18 in the example above.
                            addOperand = 0;
                            txtValue = priceOrQuantityVal;
                            multiplyFactor = 1;
                            multiplyOperand = 1;  // reset for next chain
                            multiplyPending = false;
                        } else if (chainedOperation == ArithmeticOp.Subtract) {
                            accumulator-= multiplyOperand * multiplyFactor;  // subtract immediately
                            String priceOrQuantityVal;
                            if(priceOrQtyButton!=null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                priceOrQuantityVal= Double.toString(accumulator);
                            else
                                priceOrQuantityVal= Integer.toString((int)accumulator);
                            // Cleared for the same reason, so 10 - 2 x 3 - shows 4 and later steps
                            // do not subtract the 2 again.
                            subtractOperand = 0;
                            txtValue = priceOrQuantityVal;
                            multiplyFactor = 1;
                            multiplyOperand = 1;  // reset for next chain
                        }
                        activeOperation = pendingOperation;
                    } else {
                        // First operator with nothing running: the shown value seeds accumulator,
                        // so 5 + stores 5. If the text fails the regex, accumulator keeps its
                        // previous value.
                        if (activeOperation == ArithmeticOp.None) {
                            if (!txtValue.isEmpty() && txtValue.matches("\\d+(?:\\.\\d+)?")) {
                                accumulator=Double.parseDouble(txtValue);
                            }
                        }
                        activeOperation = pendingOperation;
                    }
                }
            }

            // The field and currentValue are written only after both passes, so a total computed
            // above replaces the typed operand on screen.
            ev.setText(txtValue);
            currentValue = txtValue;

            // setValue is called the same way in either mode; the base implementation does
            // nothing.
            if (quantityMode) setValue(currentValue);
            else setValue(currentValue);
        } catch (Exception keyEx) {
            AppHelper.logException("setKeypadValue", keyEx, getClass().getSimpleName());
        }
    }

    // ==========================================================
    // SEARCH LOGIC
    // ==========================================================


    public final void appendSearchText(String key) {
        // Edits the search field: "-1" removes its last character, and any other key is appended,
        // uppercased when a long press set nextCharUpper. The flag is cleared after the try block,
        // so it lasts for one key even when the edit fails. Backspace on an empty field throws in
        // substring and is only logged.
        try {
            String searchValue;
            EditText ev = findViewById(R.id.etSearchText);
            if (ev != null) {
                searchValue = ev.getText().toString();
                if (key.equals("-1")) {
                    searchValue = searchValue.substring(0, searchValue.length() - 1);
                } else {
                    searchValue = String.valueOf(searchValue.concat(nextCharUpper ? key.toUpperCase() : key));
                }
                ev.setText(searchValue);
            }
        } catch (Exception keyEx) {
            AppHelper.logException("setSearchValue", keyEx, getClass().getSimpleName());
        }
        nextCharUpper = false;
    }

    // ==========================================================
    // CLICK HANDLERS
    // ==========================================================
    public void btnKeyPad(View view) {
        // The button's current label is the key string, so a relabelled key sends its new text.
        handleKeyInput(((Button) view).getText().toString());
    }

    /**
     * "-1" is the backspace code that both handleKeyInput and appendSearchText recognise.
     */
    public void btnKeyPadBackSpace(View view) {
        handleKeyInput("-1");
    }

    /**
     * The label is passed as shown; uppercasing is left to appendSearchText.
     */
    public void btnKeyPadSearch(View view) {
        appendSearchText(((Button) view).getText().toString());
    }

    public void btnKeyPadSearchBackSpace(View view) {
        appendSearchText("-1");
    }

    /**
     * Flips the letter keys between letters and a digit-and-symbol set. initKeypadButtons is
     * called first so the key fields are filled, and it only does work the first time. The layout
     * must contain the letter keys, as nothing here checks for null or catches.
     */
    public void btnKeyPadNum(View view) {
        initKeypadButtons();
        if (keypadMode == CharType.Alpha) {
            keypadMode = CharType.Numeric;
            keyA.setText("1");
            keyB.setText("2");
            keyC.setText("3");
            keyD.setText("4");
            keyE.setText("5");
            keyF.setText("6");
            keyG.setText("7");
            keyH.setText("8");
            keyI.setText("9");
            keyJ.setText("0");
            keyK.setText("!");
            keyL.setText("@");
            keyM.setText("#");
            keyN.setText("%");
            keyO.setText("^");
            keyP.setText("&");
            keyQ.setText("*");
            keyR.setText("(");
            keyS.setText(")");
            keyT.setText("=");
            keyU.setText(",");
            keyV.setText(".");
            keyW.setText("/");
            keyX.setText("\\");
            keyY.setText("-");
            keyZ.setText("_");
        } else if (keypadMode == CharType.Numeric) {
            keypadMode = CharType.Alpha;
            keyA.setText("a");
            keyB.setText("b");
            keyC.setText("c");
            keyD.setText("d");
            keyE.setText("e");
            keyF.setText("f");
            keyG.setText("g");
            keyH.setText("h");
            keyI.setText("i");
            keyJ.setText("j");
            keyK.setText("k");
            keyL.setText("l");
            keyM.setText("m");
            keyN.setText("n");
            keyO.setText("o");
            keyP.setText("p");
            keyQ.setText("q");
            keyR.setText("r");
            keyS.setText("s");
            keyT.setText("t");
            keyU.setText("u");
            keyV.setText("v");
            keyW.setText("w");
            keyX.setText("x");
            keyY.setText("y");
            keyZ.setText("z");
        }
    }

    /**
     * Space always goes to the search field, never to the value field.
     */
    public void btnKeyPadSpace(View view) {
        appendSearchText(" ");
    }

    // --- Calculator mode buttons ---
    public void btnKeyPadPlus(View view) {
        // In any calculatorMode other than 2, '+' goes through handleKeyInput after showing
        // pendingValue when it is not "0". In mode 2 outside quantity mode, the press does
        // nothing.
        if (RouteSettings.calculatorMode != 2) {
            if (!pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(pendingValue);
            handleKeyInput("+");
            pendingValue = "0";
        } else if (quantityMode) {
            try {
                EditText quantity = findViewById(R.id.edtKeypadValue);
                // In calculatorMode 2 with quantityMode, "+" just adds one to the quantity. parseInt
                // needs a plain integer in the field; other text is logged and left as it is.
                int pendingValue = Integer.parseInt(quantity.getText().toString());
                pendingValue = pendingValue + 1;
                quantity.setText(String.valueOf(pendingValue));
                currentValue = String.valueOf(quantity.getText());
                setValue(currentValue);
            } catch (NumberFormatException ex) {
                AppHelper.logException("btnKeyPadPlus", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Same routing as btnKeyPadPlus. In calculatorMode 2 with quantityMode, it subtracts one but
     * floors at zero, so 0 stays 0 and -3 becomes 0. Text that is not a plain integer is logged
     * and left as it is.
     */
    public void btnKeyPadMinus(View view) {
        if (RouteSettings.calculatorMode != 2) {
            if (!pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(pendingValue);
            handleKeyInput("-");
            pendingValue = "0";
        } else if (quantityMode) {
            try {
                EditText quantity = findViewById(R.id.edtKeypadValue);
                int pendingValue = Integer.parseInt(quantity.getText().toString());
                if (pendingValue > 0)
                    pendingValue = pendingValue - 1;
                else
                    pendingValue = 0;

                quantity.setText(String.valueOf(pendingValue));
                currentValue = String.valueOf(quantity.getText());
                setValue(currentValue);
            } catch (NumberFormatException ex) {
                AppHelper.logException("btnKeyPadMinus", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * In calculatorMode 1 this key launches the device calculator app, matching the icon set by
     * setupKeypadButtons. If starting it fails, the error is logged and a message is shown. Any
     * other mode sends 'x' through handleKeyInput.
     */
    public void onBtnKeyPadMultiply(View view) {
        if (RouteSettings.calculatorMode == 1) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                AppHelper.logException("onBtnKeyPadMultiply", ex, getClass().getSimpleName());
                MessageBuilder.create(this, 1, 3,
                        getString(R.string.LblText_CalculatorNotAvailable)).show();
            }
        } else {
            if (!pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(pendingValue);
            handleKeyInput("x");
            pendingValue = "0";
        }
    }

    // ==========================================================
    // UI helpers
    // ==========================================================

    public void btnKeyPadHide(View view) {
        // Hides the keypad without calling finishCalculation, so a calculation in progress keeps
        // its state in the fields.
        keypadLayout.setVisibility(View.GONE);
        findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
    }

    /**
     * OK first settles any running calculation so the shown value is the final total. It then
     * hides the keypad, shows the footer and switches the window to full screen. Outside quantity
     * mode the value stays exactly as typed.
     */
    public void btnKeyPadOk(View view) {
        try {
            // Apply any pending calculation
            if (quantityMode) {
                finishCalculation();
            }
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The force flag is cleared because it would otherwise keep the screen decorations
            // shown despite FLAG_FULLSCREEN.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    /**
     * Looks up the operator keys for the current screen. Value 2 selects the btnKeyPadQtyWeight
     * label and the sale multiply view, and AppHelper.printMode selects the price label and the
     * plain multiply view. Any other value takes the third multiply view and leaves
     * priceOrQtyButton as it was, so totals are cut to whole numbers unless an earlier call set
     * it.
     */
    public final void setupKeypadButtons(int value) {
        plusButton = findViewById(R.id.btnKeyPadPlus);
        minusButton = findViewById(R.id.btnKeyPadMinus);
        if (value == 2) {
            priceOrQtyButton = findViewById(R.id.btnKeyPadQtyWeight);
            multiplyButton = findViewById(R.id.btnSaleKeyPadMultiply);
        } else if (value == AppHelper.printMode) {
            priceOrQtyButton = findViewById(R.id.btnKeyPadPrice);
            multiplyButton = findViewById(R.id.btnKeyPadMultiply);
        } else {
            multiplyButton = findViewById(R.id.btnStkKeyPadMultiply);
        }
        // calculatorMode 2 hides multiply and swaps the small backspace for the big one. Mode 1
        // shows a calculator icon on the multiply key, and other modes show the multiply icon.
        if (RouteSettings.calculatorMode == 2) {
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpaceBig));
            multiplyButton.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadBackSpaceBig).setVisibility(View.VISIBLE);
            findViewById(R.id.btnKeyPadBackSpace).setVisibility(View.GONE);
        } else {
            if (RouteSettings.calculatorMode == 1) {
                multiplyButton.setImageResource(R.drawable.calculator);
            } else {
                multiplyButton.setImageResource(R.drawable.action_keypad_multiply);
            }
        }
    }

    /**
     * Writes a value into the field from code and sets replaceOnNextInput; it neither touches
     * calculator state nor calls setValue.
     */
    public final void setDisplayValue(String value) {
        EditText ev = findViewById(R.id.edtKeypadValue);
        if (ev != null) {
            ev.setText(value);
            currentValue = value;
            replaceOnNextInput = true;
        }
    }

    /**
     * Empty hook that receives each new value from handleKeyInput, finishCalculation and the
     * mode-2 +/- steps; subclasses can override it to react.
     */
    public void setValue(String value) {
    }

    /**
     * Evaluates the running operation with the last buffered operand and shows the total in the
     * same decimal or whole-number format as handleKeyInput. It then clears all calculator state
     * and operator highlights. It does nothing outside quantity mode. For example, 9 - 2.5 OK
     * shows 6, or 6.5 under the price label.
     */
    public final void finishCalculation() {
        try {
            if (quantityMode) {
                EditText ev = findViewById(R.id.edtKeypadValue);
                if (activeOperation == ArithmeticOp.Add) {
                    String priceOrQuantityVal;
                    if(priceOrQtyButton!=null) {
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                            priceOrQuantityVal = String.valueOf(accumulator+addOperand);
                        else
                            priceOrQuantityVal = String.valueOf((int)(accumulator+addOperand));
                    }else{
                        priceOrQuantityVal = String.valueOf((int)(accumulator+addOperand));
                    }
                    ev.setText(priceOrQuantityVal);
                    currentValue = priceOrQuantityVal;
                    setValue(currentValue);
                } else if (activeOperation == ArithmeticOp.Subtract) {
                    String priceOrQuantityVal;
                    if(priceOrQtyButton!=null) {
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                            priceOrQuantityVal = String.valueOf(accumulator-subtractOperand);
                        else
                            priceOrQuantityVal = String.valueOf((int)(accumulator-subtractOperand));
                    }else{
                        priceOrQuantityVal = String.valueOf((int)(accumulator-subtractOperand));
                    }
                    ev.setText(priceOrQuantityVal);
                    currentValue = priceOrQuantityVal;
                    setValue(currentValue);
                } else if (activeOperation == ArithmeticOp.Multiply) {
                    // Same product rule as handleKeyInput, with multiplyPending making the product
                    // replace accumulator.
                    if (chainedOperation == ArithmeticOp.Add) {
                        if (multiplyPending)
                            accumulator = multiplyOperand * multiplyFactor;
                        else
                            accumulator+= multiplyOperand * multiplyFactor;  // add final operand
                    } else if (chainedOperation == ArithmeticOp.Subtract) {
                        accumulator -= multiplyOperand * multiplyFactor;
                    }
                    String priceOrQuantityVal;
                    if(priceOrQtyButton!=null) {
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                            priceOrQuantityVal = String.valueOf(accumulator);
                        else
                            priceOrQuantityVal = String.valueOf((int)accumulator);
                    }else{
                        priceOrQuantityVal = String.valueOf((int)accumulator);
                    }
                    ev.setText(priceOrQuantityVal);
                    currentValue = priceOrQuantityVal;
                    setValue(currentValue);
                }
                // State is cleared even when no operation was running; chainedOperation and
                // replaceOnNextInput are left as they are.
                activeOperation = ArithmeticOp.None;
                pendingOperation = ArithmeticOp.None;
                accumulator = 0;
                multiplyFactor = 1;
                addOperand = 0;
                subtractOperand = 0;
                multiplyOperand = 1;
                multiplyPending = false;
                // Each operator key gets its plain drawable back before the primary color is
                // applied to it.
                plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                minusButton.setBackgroundResource(R.drawable.keypad_button_bg);
                multiplyButton.setBackgroundResource(R.drawable.keypad_button_bg);
                CommonMethods.applyPrimaryBackgroundColor(plusButton);
                CommonMethods.applyPrimaryBackgroundColor(minusButton);
                CommonMethods.applyPrimaryBackgroundColor(multiplyButton);
            }
        } catch (Exception ex) {
            AppHelper.logException("CalculatorDone", ex, getClass().getSimpleName());
        }
    }
    /**
     * Clears the same calculator state as finishCalculation without showing a result, and does so
     * in any mode. It also sets replaceOnNextInput, which finishCalculation leaves alone. The
     * three operator fields must already be set by setupKeypadButtons, as nothing here catches a
     * null.
     */
    public final void resetCalculator() {
        replaceOnNextInput = true;
        pendingOperation = ArithmeticOp.None;
        activeOperation = ArithmeticOp.None ;
        accumulator = 0;
        multiplyFactor = 1;
        addOperand = 0;
        subtractOperand = 0;
        multiplyOperand = 1;
        multiplyPending = false;
        plusButton.setBackgroundResource(R.drawable.keypad_button_bg);
        minusButton.setBackgroundResource(R.drawable.keypad_button_bg);
        multiplyButton.setBackgroundResource(R.drawable.keypad_button_bg);
        CommonMethods.applyPrimaryBackgroundColor(plusButton);
        CommonMethods.applyPrimaryBackgroundColor(minusButton);
        CommonMethods.applyPrimaryBackgroundColor(multiplyButton);
        // Also colors the minus, plus and sale multiply views found by id, so the sale multiply
        // key is colored even when multiplyButton points to another view.
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
    }

    /**
     * Read by the screens' scroll handlers: a horizontal swipe over the list moves the keypad.
     */
    public boolean swipeEnabled = true;
}
