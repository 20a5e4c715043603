/*
 * Robolectric tests of MainActivity: each test builds a fresh activity with start() and waits for
 * the asynchronous item load to fill the list. The tests then check row contents, the stored list
 * and icon after the server stops, pull-to-refresh, the tap navigation, the slide-in drawer and
 * the token log line. The Globals singleton holds the tapped item and the scroll position, which
 * the tests read and set directly.
 */
package norteno.simpletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import norteno.simpletv.BitmapDecoder.BitmapDecoder;
import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.Globals;
import norteno.simpletv.CustomDrawler.CustomDrawer;
import norteno.simpletv.Models.Item;
import norteno.simpletv.ViewControlles.BookmarksVC.BookmarksActivity;
import norteno.simpletv.ViewControlles.DetailVC.DetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.HtmlDetailActivity;
import norteno.simpletv.ViewControlles.MainVC.MainActivity;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

public class MainActivityTest extends AppTestBase {

    /**
     * setup() runs the activity through create, start and resume before it is returned, so the
     * list request is already under way.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    @Test
    public void startShowsServerListAndStoresItForNextStartWhenRequestFails() throws Exception {
        final ListView list = list(start());
        // The load is asynchronous, so waitFor polls; 4 is the size of the server's item list.
        waitFor(() -> list.getCount() == 4);

        // With the server stopped, the next start's request must fail, yet the list still holds
        // the 4 stored items.
        server.stop();
        restartApp();
        final ListView next = list(start());
        assertEquals(4, next.getCount());
        // Waiting for the Error log makes sure the failed request has been handled before the
        // count is checked again, so a list emptied on failure would be caught.
        waitFor(() -> !ShadowLog.getLogsForTag("Error").isEmpty());
        assertEquals(4, next.getCount());
        assertEquals("City opens new park", ((Item) next.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void rowShowsItemAndIconIsDownloadedSavedThenReadFromFile() throws Exception {
        final MainActivity activity = start();
        final ListView list = list(activity);
        // The icon arrives by a separate download, so the wait needs both the 4 laid-out rows and
        // a drawable on the first icon.
        waitFor(() -> list.getChildCount() == 4 && icon(list).getDrawable() != null);
        View row = list.getChildAt(0);
        assertEquals("City opens new park", text(row, R.id.titleLabel));
        assertEquals("A green space downtown", text(row, R.id.shortBodyLabel));
        assertEquals("05 Mar 2019 14:30", text(row, R.id.dateLabel));
        assertEquals("0", text(row, R.id.visitLabel));
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "news.png");
        assertTrue(file.isFile());
        // A sampled decode of the saved file with a 40 by 30 request yields width 40.
        assertEquals(40, BitmapDecoder.decodeSampledBitmapFromResource(file.getPath(), 40, 30).getWidth());

        server.stop();
        restartApp();
        final ListView next = list(start());
        waitFor(() -> next.getChildCount() == 4 && icon(next).getDrawable() != null);
        // The server is down, so this drawable can only come from the saved file; 160 is its full
        // width.
        assertEquals(160, icon(next).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void pullToRefreshLoadsListAgainAtTop() throws Exception {
        MainActivity activity = start();
        final ListView list = list(activity);
        waitFor(() -> list.getCount() == 4);
        // Counting a visit of item 1 before the refresh makes a reload observable, because the
        // first row must then show visit count 1.
        new URL(server.url() + "/content-manager/visit?id=1").openStream().close();
        // A nonzero scroll position is set so that the reset to 0 by the refresh can be seen.
        Globals.getInstance().setScrollPosition(3);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refreshControl);
        // The listener is read through reflection from the private mListener field, so onRefresh
        // runs without a swipe gesture; a renamed field makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(0, Globals.getInstance().getScrollPosition());
        waitFor(() -> ((Item) list.getItemAtPosition(0)).getVisitCount() == 1);
    }

    @Test
    public void tapOpensScreenOfItemTypeAndKeepsPosition() throws Exception {
        MainActivity activity = start();
        final ListView list = list(activity);
        waitFor(() -> list.getCount() == 4);
        // Expected screen for each list position; only position 2 opens HtmlDetailActivity.
        Class<?>[] screens = {DetailActivity.class, DetailActivity.class, HtmlDetailActivity.class, DetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of its own tap.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(MainActivity.class.getName(), next.getStringExtra("Class"));
            assertSame(list.getItemAtPosition(i), Globals.getInstance().getItem());
            assertEquals(i, Globals.getInstance().getScrollPosition());
        }
    }

    @Test
    public void menuSlidesDrawerInOverOverlayAndItsEntryOpensBookmarksAndOneDrawerStaysOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.relative_layout);
        int children = layout.getChildCount();
        // The drawer is taken as the last child of the layout; the child count is kept to prove
        // later that a restart adds no second drawer.
        CustomDrawer drawer = (CustomDrawer) layout.getChildAt(children - 1);
        View overlay = activity.findViewById(R.id.blackBackground);
        View entry = drawer.findViewById(R.id.bookmarksEntry);
        assertEquals(View.INVISIBLE, drawer.getVisibility());

        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(entry.isClickable());
        entry.performClick();
        assertEquals(BookmarksActivity.class.getName(), nextScreen(activity));
        // A full stop and restart must keep the drawer and overlay open without adding a view.
        controller.pause().stop().restart().start().resume();
        assertEquals(children, layout.getChildCount());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        drawer.findViewById(R.id.backDrawer).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Once the drawer is closed, its entry stops taking clicks.
        assertFalse(entry.isClickable());
    }

    @Test
    public void tokenIsLoggedAtStart() {
        start();
        // The first log line under the MainActivity tag must be the token line with a nonblank
        // token.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.matches("InstanceID Token: \\S+"));
    }

    private static ImageView icon(ListView list) {
        return (ImageView) list.getChildAt(0).findViewById(R.id.iconView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
