/*
 * Shows a short toast on the given activity and holds no state.
 */
package org.welrezo.pinelabs;

import android.app.Activity;
import android.widget.Toast;

public final class UIUtils {

    public static void makeToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
