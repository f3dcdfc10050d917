/*
 * Handles group clicks, collapses and expansions for the expandable empties-return list, and
 * doubles as a view-model factory. Which role works depends on the constructor: the owner
 * constructor stores an EmptiesReturnActivity for the list handlers, while the vararg constructor
 * stores initializers for create. On a click, the previously expanded group is collapsed, the
 * keypad panel is reset for a Returned entry on the chosen row, and the row is expanded. Expansion
 * state is kept in the activity's expandedGroup field, where -1 means no group is open.
 */
package app.ui2

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lifecycle.extras.MutableCreationExtras
import app.lifecycle.extras.ViewModelInitializer
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity
import com.evdenor.xnapppresales.structures.EmptiesDetails
import com.evdenor.xnappsales.R
import java.util.Locale
import app.odometer.OnDigitChangeListener
import app.util4.AppHelper
import app.util4.MessageBuilder
import app.util4.MovementType

class EmptiesGroupListener : ViewModelProvider.Factory, OnDigitChangeListener {

    /**
     * Holds either the initializer array or the owning activity; each method casts it to the type
     * it needs.
     */
    @JvmField
    val target: Any

    /**
     * A specialized factory that is used in conjunction with [ViewModelProvider]
     *
     * @param initializers the `ViewModelInitializer` instances used for creating a `ViewModel`
     */
    constructor(vararg initializers: ViewModelInitializer<*>) {
        // Stores the vararg array itself, so create can cast target back to an array of
        // initializers.
        this.target = initializers
    }

    /**
     * The group handlers require this owner to be an EmptiesReturnActivity; the cast in
     * onGroupClick sits outside its try, so any other owner throws ClassCastException to the
     * caller.
     */
    constructor(owner: KeyEvent.Callback) {
        this.target = owner
    }

    fun onGroupClick(
        parent: ExpandableListView?,
        allDetails: ArrayList<*>,
        groupPosition: Int,
        expandedGroup: Int
    ) {
        target as EmptiesReturnActivity
        try {
            target.allDetails = allDetails
            target.listView = parent
            // Stores the previously expanded group first; the collapse step below reads the field
            // back, so it must hold the old index at that point.
            target.expandedGroup = expandedGroup

            // Clicking the open row closes it: with expandedGroup 3 and groupPosition 3, the panel
            // is hidden, the footer is shown, btnKeyPadOk runs and no row is expanded.
            if (expandedGroup == groupPosition) {
                target.expandedGroup = -1
                target.keypadLayout.visibility = View.GONE
                target.footerToolbar.visibility = View.VISIBLE
                target.btnKeyPadOk(null)
                return
            }


            //applicable when previously selected item is different
            //and new clicked item is different
            if (expandedGroup != -1) {
                // The previous row's calculation is finished before that row collapses;
                // collapseGroup reads target.expandedGroup, which still holds the old index.
                target.finishCalculation()
                parent!!.collapseGroup(target.expandedGroup)
                target.expandedGroup = -1
            }

            target.setupKeypadButtons(2)

            // an empty quantity becomes '0'
            if (target.currentValue != null && target.currentValue!!.trim { it <= ' ' } == "") {
                target.currentValue =
                    "0"
            }

            // remove the software keypad if visible on item selection
            if (target.getCurrentFocus() != null) {
                // Hides the soft keyboard using the focused view's window token, so only the
                // custom keypad stays on screen.
                val imm =
                    target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    target.getCurrentFocus()!!.windowToken, 0
                )
            }
            // Visibility is read before the panel is forced visible below; the final branch uses
            // this earlier state.
            val isVisible = target.keypadLayout.visibility
            parent!!.setSelectionFromTop(groupPosition, -1)
            target.selectedPosition = groupPosition
            target.setDisplayValue("0")
            target.keypadLayout.visibility = View.VISIBLE
            target.footerToolbar.visibility = View.GONE

            target.resetCalculator()
            target.keypadLayout.bringToFront()
            target.typeButton.setText(target.getString(R.string.LblText_Returned))
            target.entryType = MovementType.Returned
            // The row is looked up in the static filteredDetails rather than the allDetails
            // argument, so groupPosition must be valid there; an out-of-range index or a wrong
            // element type is caught and logged.
            target.updateEmptiesDots(
                EmptiesReturnActivity.filteredDetails
                    .get(groupPosition) as EmptiesDetails
            )

            target.setDefaultUnit(
                EmptiesReturnActivity.filteredDetails
                    .get(groupPosition) as EmptiesDetails,
                AppHelper.defaultUom.uppercase(Locale.getDefault()),
                target.unitButton
            )

            target.onGroupExpandReturns(groupPosition)

            // expand the group unless it is already the expanded one with its panel showing
            if (target.expandedGroup != groupPosition) {
                parent.expandGroup(groupPosition)
                target.expandedGroup = groupPosition
            } else {
                // The row is re-expanded only if the panel was hidden before this click; otherwise
                // the panel is closed and expandedGroup is cleared.
                if (isVisible == View.GONE) {
                    parent.expandGroup(groupPosition)
                    target.expandedGroup = groupPosition
                } else {
                    target.expandedGroup = -1
                    target.keypadLayout.visibility = View.GONE
                    target.footerToolbar.visibility = View.VISIBLE
                }
            }
            // Passes the expandedGroup argument, which is the group open before the click, not the
            // updated field.
            EmptiesReturnActivity.updateFragmentPosition(
                target,
                groupPosition,
                expandedGroup
            )
        } catch (ex: Exception) {
            // Any exception stops the remaining steps, so the panel and list can stay partly
            // updated; the error is only logged.
            AppHelper.logException(
                "initialize - setOnGroupClickListener",
                ex,
                EmptiesGroupListener::class.java.simpleName
            )
        }
    }

    /**
     * Marks the activity as having no expanded group and warns when the collapsed row has no
     * usable price.
     */
    fun onGroupCollapse(groupPosition: Int, allDetails: ArrayList<*>) {
        target as EmptiesReturnActivity
        try {
            target.isGroupExpanded = false
            // warn when the collapsed item has no price
            if (groupPosition != -1) {
                // The negated comparison also treats a negative price or NaN as missing; a price
                // of 0.0 shows the warning and refreshes the fragment.
                if (!((allDetails[groupPosition] as EmptiesDetails).price > 0.0)) {

                    val p = MessageBuilder
                        .create(
                            target,
                            0,
                            2,
                            target.getString(R.string.Msg_ItemPriceNotAvailable)
                        )
                    p.show()

                    target.refreshFragment()
                }
            }
            // The reset is skipped only when an earlier step throws.
            target.expandedGroup = -1
        } catch (ex: Exception) {
            AppHelper.logException(
                "setOnGroupCollapseListener",
                ex,
                EmptiesGroupListener::class.java.simpleName
            )
        }
    }

    /**
     * Reads the element at groupPosition as EmptiesDetails; an invalid index or element type is
     * caught and logged.
     */
    fun onGroupExpand(groupPosition: Int, allDetails: ArrayList<*>) {
        try {
            val e = allDetails[groupPosition] as EmptiesDetails
        } catch (ex: Exception) {
            AppHelper.logException("onGroupExpand", ex,
                EmptiesGroupListener::class.java.simpleName
            )
        }
    }

    /**
     * Creates a [ViewModel] for [modelClass].
     *
     * @param modelClass a `Class` whose instance is requested
     * @param extras An instance of [MutableCreationExtras]
     * @return a newly created ViewModel
     * @throws IllegalArgumentException if no initializer with the given [modelClass] is found
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> create(modelClass: Class<T>, extras: MutableCreationExtras): T {
        // Throws ClassCastException if this factory was built with the owner constructor.
        val initializers = this.target as Array<ViewModelInitializer<T>>


        var viewModel: T? = null
        // The loop has no break, so every matching initializer runs and the last match supplies
        // the result.
        for (it in initializers) {
            if (it.clazz == modelClass) {
                viewModel = it.initializer.invoke(extras) as T
            }
        }
        // Also taken when a matching initializer returns null.
        if (viewModel == null) {
            throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}"
            )
        }
        return viewModel as T
    }

    /**
     * Always throws, so callers must use the overload that takes extras.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

}
