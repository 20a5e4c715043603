/*
 * Holds bookmarked item ids in order; BookmarksController stores them as one comma-joined string.
 */
package norteno.simpletv.Models;

import java.util.ArrayList;

public class Bookmarks {

    private ArrayList<Integer> bookmarks = new ArrayList<>();

    public ArrayList<Integer> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList<Integer> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
