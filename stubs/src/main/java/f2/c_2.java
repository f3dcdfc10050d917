// Stand-in for an obfuscated library internal (a broadcast-driven tracker) that has no public
// counterpart on the class path: NotificationReceiver kind 1 hands each received intent to g().
package f2;

import android.content.Intent;

public abstract class c_2 {
    public abstract void g(Intent intent);
}
