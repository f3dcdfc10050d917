// Stand-in for a minified library object (its name was lost in shrinking), under the name this tree gives it:
// the empty instance StockCheckStore's factory hands out.
package app.model;

public class ModelObject {
}
