// Stand-in for a minified library listener role (its name was lost in shrinking), under the name this tree
// gives it: a marker StockCheckStore is declared with; no member of it is called.
package app.listener;

public interface StateListener {
}
