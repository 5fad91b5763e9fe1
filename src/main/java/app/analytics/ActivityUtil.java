package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Activity helpers the screens share: reading a bundled asset as text, hiding the soft keyboard,
 * and closing the app.
 */
public class ActivityUtil {
    private static final String tag = "ActivityUtil";

    /**
     * The whole asset as UTF-8 text; "" when it can't be read.
     */
    public static String readAsset(String name, Context context) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error(tag, "readAsset", name + ": " + e.getMessage());
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Closes the activity together with the activities below it in its task.
     */
    public static void finishApp(Activity activity) {
        activity.finishAffinity();
    }
}
