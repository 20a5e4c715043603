package norteno.simpletv.Controllers.Bookmark;

import norteno.simpletv.Models.Bookmarks;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/** Keeps the bookmarked item ids, in order, in the app's preferences. */
public class BookmarksController {

    private static final String PREFS = "bookmarks";
    private static final String KEY = "ids";

    /** The list last loaded, which the screen then edits; containId answers for it. */
    private static ArrayList<Integer> loaded = new ArrayList<>();

    public static ArrayList<Integer> loadBookmarks(Context context) {
        String ids = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
        loaded = new ArrayList<>();
        for (String id : TextUtils.split(ids, ",")) {
            loaded.add(Integer.valueOf(id));
        }
        return loaded;
    }

    public static void saveBookmarks(Context context, Bookmarks bookmarks) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, TextUtils.join(",", bookmarks.getBookmarks())).apply();
    }

    public static boolean containId(int id) {
        return loaded.contains(id);
    }
}
