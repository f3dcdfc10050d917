// Stand-in for a minified library result (its name was lost in shrinking), under the name this tree gives it:
// what StockCheckStore's future reports on success.
package app.result;

public class CallbackResult {
}
