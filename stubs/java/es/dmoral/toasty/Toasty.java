// Stand-in for Toasty (es.dmoral.toasty), a styled-toast library that is not served: a warning is
// a plain platform toast with the message (no icon is drawn).
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
