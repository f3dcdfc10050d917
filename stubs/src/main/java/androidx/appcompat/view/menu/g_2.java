// Stand-in for appcompat's record of one showing menu of a cascading popup (private in the served library):
// b, the menu shown.
package androidx.appcompat.view.menu;

public class g_2 {
    public final MenuBuilder b;

    public g_2(MenuBuilder menu) {
        this.b = menu;
    }
}
