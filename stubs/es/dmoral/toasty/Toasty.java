/*
 * Stand-in for Toasty (es.dmoral.toasty), not served by any registry: each call returns a plain
 * Toast with the message, ready to show.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int durationOrIcon) {
        return Toast.makeText(context, message,
                durationOrIcon == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return normal(context, message);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return normal(context, message);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    /**
     * Toasty draws the icon and tints the frame with these colours. This stub ignores icon,
     * textColor, tintColor, withIcon and shouldTint, just as the other typed calls ignore
     * withIcon, and gives a plain Toast.
     */
    public static Toast custom(Context context, CharSequence message, int icon, int textColor, int tintColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        return normal(context, message, duration);
    }
}
