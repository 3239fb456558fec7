/*
 * Static helpers shared by the screens: a short toast, the display density, hiding the soft
 * keyboard, and dropping the local user's name, kept in the static comersonname, from a room's
 * user list.
 */
package chat.kdji.chatnightdate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;

public class AppUtil {

    /**
     * The name this user connects under, set at sign-up and by ActivityProcessing.
     */
    public static String comersonname;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static float getDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The room's users without the local user, in the same order.
     */
    public static String[] removeLocalUserNameFromArray(String[] users) {
        ArrayList<String> others = new ArrayList<>();
        for (String user : users) {
            // Matches exact text against comersonname, so every copy of the name is dropped; while
            // comersonname is null every name stays, and a null entry in users throws.
            if (!user.equals(comersonname)) {
                others.add(user);
            }
        }
        return others.toArray(new String[0]);
    }
}
