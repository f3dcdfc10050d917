// Stand-in for a minified appcompat internal (its name was lost when the library was shrunk into the app): only
// a type that CustomerSaleInfo can be built from and keeps; no member of it is called.
package androidx.appcompat.view.menu;

public class o_2 {
}
