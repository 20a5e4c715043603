/*
 * Drives DetailActivity, HtmlDetailActivity and WebActivity under Robolectric, handing each item
 * over through Globals. Most tests go through open, which sets the item, names MainActivity as
 * caller in the "Class" extra and runs the screen to resumed. waitFor from the base class lets the
 * image download and the visit POST reach the fresh content server, whose visit count is then
 * asserted. The star's color is read from one pixel of its bitmap, and text sizes are converted
 * back into sp.
 */
package norteno.simpletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Controllers.Bookmark.BookmarksController;
import norteno.simpletv.Models.Item;
import norteno.simpletv.ViewControlles.DetailVC.DetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.HtmlDetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.WebActivity;
import norteno.simpletv.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class DetailActivityTest extends AppTestBase {

    private static final String URL = "https://video.example/watch/42";

    /**
     * Every test starts with the WebView feature present; only the video test removes it, to reach
     * the outside-app branch.
     */
    @Before
    public void deviceHasWebView() {
        setWebViewFeature(true);
    }

    private static void setWebViewFeature(boolean available) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WEBVIEW, available);
    }

    /**
     * Sets the item before building the screen, so the item is there from creation on.
     */
    private static ActivityController<DetailActivity> open(Item item) {
        Globals.getInstance().setItem(item);
        Intent intent = new Intent().putExtra("Class", MainActivity.class.getName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    @Test
    public void simpleItemShowsTextAndRoundedImageAndEachResumeCountsAVisit() throws Exception {
        ActivityController<DetailActivity> controller = open(item(1, "SIMPLE", "Body 1"));
        DetailActivity activity = controller.get();
        assertEquals("Title 1", text(activity, R.id.titleLabel));
        // The item date comes out reformatted as a two-digit day, short month name and year, then
        // hours and minutes without seconds.
        assertEquals("05 Mar 2019 14:30", text(activity, R.id.dateLabel));
        assertEquals("Body 1", text(activity, R.id.bodyLabel));
        assertEquals("Source 1", text(activity, R.id.sourceLabel));
        final ImageView image = (ImageView) activity.findViewById(R.id.itemImage);
        // Both arrive asynchronously: the rounded image and the first visit counted by the server.
        waitFor(() -> image.getDrawable() instanceof RoundedBitmapDrawable && server.visits(1) == 1);
        assertNotNull(((RoundedBitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(50, ((RoundedBitmapDrawable) image.getDrawable()).getCornerRadius(), 0);

        // Each resume posts another visit, so the count reaches 2 without a new screen.
        controller.pause().resume();
        waitFor(() -> server.visits(1) == 2);
    }

    @Test
    public void fontButtonsChangeTextSizesByAnOffsetOfZeroToTenThatIsKept() throws Exception {
        ActivityController<DetailActivity> controller = open(item(1, "SIMPLE", "Body"));
        DetailActivity activity = controller.get();
        // Twelve minus taps from offset 0 leave the title at its base of 20 sp, so the offset
        // cannot go below 0.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.fontMinus).performClick();
        }
        assertEquals(20, sp(activity, R.id.titleLabel), 0.01);
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.fontPlus).performClick();
        }
        // Twelve plus taps stop at 10 and one minus gives 9; all three labels carry that same
        // offset over their bases of 20, 12 and 16.
        activity.findViewById(R.id.fontMinus).performClick();
        assertEquals(20 + 9, sp(activity, R.id.titleLabel), 0.01);
        assertEquals(12 + 9, sp(activity, R.id.dateLabel), 0.01);
        assertEquals(16 + 9, sp(activity, R.id.bodyLabel), 0.01);

        // A new screen for another item starts at 29 sp, so the offset was saved and is read back
        // on creation.
        controller.pause().stop().destroy();
        assertEquals(20 + 9, sp(open(item(2, "SIMPLE", "Body")).get(), R.id.titleLabel), 0.01);
    }

    @Test
    public void starTogglesBookmarkBothWaysAndIsSavedOnPause() throws Exception {
        ActivityController<DetailActivity> controller = open(item(3, "SIMPLE", "Body"));
        ImageView star = (ImageView) controller.get().findViewById(R.id.bookmark);
        // Three taps from the unbookmarked color end bookmarked, after going back and forth once.
        assertEquals(0xFF9E9E9E, color(star));
        star.performClick();
        assertEquals(0xFFFFC107, color(star));
        star.performClick();
        assertEquals(0xFF9E9E9E, color(star));
        star.performClick();

        // The id list is written on pause; loading it gives just id 3, and resume then draws the
        // bookmarked color again.
        controller.pause();
        assertEquals(Collections.singletonList(3), BookmarksController.loadBookmarks(controller.get()));
        controller.resume();
        assertEquals(0xFFFFC107, color(star));
    }

    @Test
    public void shareSendsTheAppText() throws Exception {
        DetailActivity activity = open(item(1, "SIMPLE", "Body")).get();
        activity.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text carries the app's package id as a query parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=norteno.simpletv"));
    }

    @Test
    public void backStartsCallerUnlessItIsAlive() throws Exception {
        DetailActivity activity = open(item(1, "SIMPLE", "Body")).get();
        // restartApp left the activity stack in Globals empty, so back starts the caller named in
        // "Class".
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(activity));

        // Once that name is listed as alive, back only finishes this screen.
        Globals.getInstance().getActivityStack().add(MainActivity.class.getName());
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoItemLoadsItsUrlAndStartOpensItInsideOrWithoutWebViewOutside() throws Exception {
        DetailActivity activity = open(item(2, "VIDEO", URL)).get();
        // The item body serves as the URL and loads into the embedded WebView at once.
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.findViewById(R.id.btnStartVideo).performClick();
        Intent inside = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), inside.getComponent().getClassName());
        assertEquals(URL, inside.getStringExtra("url"));

        // Without the WebView feature, start hands the same URI to any app through ACTION_VIEW.
        setWebViewFeature(false);
        activity.findViewById(R.id.btnStartVideo).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(URL), outside.getData());
    }

    @Test
    public void advertisingItemOpensItsPageOnceNotAgainOnReturn() throws Exception {
        ActivityController<DetailActivity> controller = open(item(4, "ADVERTISING", URL));
        // Creation itself starts a screen that carries the body as "url".
        assertEquals(URL, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("url"));
        // A pause and resume start nothing more, so the page opens once per screen instance.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void htmlItemShowsItsHtmlBody() throws Exception {
        Globals.getInstance().setItem(item(3, "HTML", "<h1>Schedule</h1>"));
        HtmlDetailActivity activity = Robolectric.setupActivity(HtmlDetailActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The HTML body reaches loadDataWithBaseURL unchanged.
        assertEquals("<h1>Schedule</h1>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void webActivityShowsPageOfItsUrl() {
        Intent intent = new Intent().putExtra("url", URL);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float sp(Activity activity, int id) {
        // getTextSize is in pixels, so dividing by scaledDensity gives sp.
        return ((TextView) activity.findViewById(id)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private static int color(ImageView star) {
        // Pixel (10, 10) of the star's bitmap is taken as its color, so the star must hold a
        // BitmapDrawable.
        return ((BitmapDrawable) star.getDrawable()).getBitmap().getPixel(10, 10);
    }
}
