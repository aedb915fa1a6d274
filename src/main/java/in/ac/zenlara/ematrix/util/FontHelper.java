package in.ac.zenlara.ematrix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a typeface from the assets on every TextView under a view.
 */
public class FontHelper {

    /** Keeps EvonixUtil's typeface cache for the application, so rows bound again load nothing. */
    private static Context appContext;
    private static EvonixUtil fonts;

    public static void applyFont(Context context, View root, String fontName) {
        if (fonts == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            fonts = new EvonixUtil(appContext);
        }
        Typeface typeface = fonts.get(fontName);
        if (root != null && typeface != null) {
            applyFont(root, typeface);
        }
    }

    private static void applyFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }
}
