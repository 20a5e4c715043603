/*
 * Checks the bookmarks screen against items saved through FileUtils and ids saved through
 * BookmarksController, so no server answer is involved. Each test saves the ids first and builds
 * the screen afterwards, so the screen finds both stores filled.
 */
package norteno.simpletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Controllers.Bookmark.BookmarksController;
import norteno.simpletv.Models.Bookmarks;
import norteno.simpletv.Models.Item;
import norteno.simpletv.ViewControlles.BookmarksVC.BookmarksActivity;
import norteno.simpletv.ViewControlles.DetailVC.DetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.HtmlDetailActivity;
import norteno.simpletv.ViewControlles.MainVC.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

public class BookmarksActivityTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One item of each type, ids 1 to 4, so each row tap below reaches a different branch.
     */
    @Before
    public void storeItems() throws Exception {
        FileUtils.saveDataLocal(context, new ArrayList<>(Arrays.asList(
                item(1, "SIMPLE", "Body"), item(2, "ADVERTISING", "https://shop.example"),
                item(3, "HTML", "<p>Page</p>"), item(4, "VIDEO", "https://video.example"))));
    }

    /**
     * Overwrites the saved ids with exactly these, in the given order.
     */
    private void bookmark(Integer... ids) {
        Bookmarks bookmarks = new Bookmarks();
        bookmarks.setBookmarks(new ArrayList<>(Arrays.asList(ids)));
        BookmarksController.saveBookmarks(context, bookmarks);
    }

    @Test
    public void listsBookmarkedItemsInStoredOrderTapOpensThemAndBackStartsMain() {
        // Ids are saved as 4, 3, 2, 1, yet the rows must show ids 1 to 4, so rows follow the order
        // of the stored items, not the order of the saved ids.
        bookmark(4, 3, 2, 1);
        BookmarksActivity activity = Robolectric.setupActivity(BookmarksActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.bookmarks);
        assertEquals(View.GONE, activity.findViewById(R.id.textnothing).getVisibility());
        assertEquals(4, list.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, ((Item) list.getItemAtPosition(i)).getItemId());
        }

        // Row 0 is the SIMPLE item: it opens DetailActivity and names this screen in the "Class"
        // extra, which DetailActivity's back button uses.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(BookmarksActivity.class.getName(), detail.getStringExtra("Class"));
        // Row 1 is the ADVERTISING item and starts nothing from this screen.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The HTML row goes to HtmlDetailActivity, and the VIDEO row goes to DetailActivity.
        list.performItemClick(null, 2, 0);
        assertEquals(HtmlDetailActivity.class.getName(), nextScreen(activity));
        list.performItemClick(null, 3, 0);
        assertEquals(DetailActivity.class.getName(), nextScreen(activity));

        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void clearEmptiesTheListForGoodAndNothingTextShows() {
        bookmark(4);
        ActivityController<BookmarksActivity> controller = Robolectric.buildActivity(BookmarksActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.bookmarks);
        assertEquals(1, list.getCount());
        controller.get().findViewById(R.id.clearBtn).performClick();
        assertEquals(0, list.getCount());

        // A pause and resume show that the list stays empty, so clearing reached the saved ids and
        // not only the view.
        controller.pause().resume();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.textnothing).getVisibility());
    }
}
