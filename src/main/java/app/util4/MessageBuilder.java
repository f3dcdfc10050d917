package app.util4;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * A short message shown to the user as a toast. Duration is Toast.LENGTH_SHORT (0) or
 * Toast.LENGTH_LONG (1); type is 1 information, 2 error, 3 warning, 4 success. Error and
 * warning messages are also written to the log.
 */
public class MessageBuilder {

    private final Toast toast;

    private MessageBuilder(Context context, int duration, int type, String message) {
        toast = Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (type == 2 || type == 3) {
            Log.println(type == 2 ? Log.ERROR : Log.WARN, context.getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public static MessageBuilder create(Context context, int duration, int type, String message) {
        return new MessageBuilder(context, duration, type, message);
    }

    public static void showMessage(Context context, int duration, int type, String message) {
        create(context, duration, type, message).show();
    }

    public void show() {
        toast.show();
    }
}
