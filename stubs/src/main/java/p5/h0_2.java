// Stand-in for a minified library internal (its name was lost when the library was shrunk into the app): only a
// type that g0_2 can be built from and keeps; no member of it is called.
package p5;

public class h0_2 {
}
