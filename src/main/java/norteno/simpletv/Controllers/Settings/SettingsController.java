/*
 * Reads and writes one int in a private preferences file; 0 comes back until a value has been
 * saved, and apply writes it in the background.
 */
package norteno.simpletv.Controllers.Settings;

import norteno.simpletv.Models.Settings;

import android.content.Context;

/** Keeps the font size offset in the app's preferences. */
public class SettingsController {

    private static final String PREFS = "settings";
    private static final String KEY = "fontSize";

    public static int loadFontSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void saveFontSize(Context context, Settings settings) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY, settings.getFontSize()).apply();
    }
}
