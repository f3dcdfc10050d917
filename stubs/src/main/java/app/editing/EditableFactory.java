// Stand-in for emoji2's editable factory (emoji2 is not served on Maven Central), under the name this tree gives
// it: one shared instance, made under lock; watcherClass is the platform's DynamicLayout change watcher when it
// could be looked up. Without the emoji span machinery the editables made are the platform's own.
package app.editing;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class watcherClass;
}
