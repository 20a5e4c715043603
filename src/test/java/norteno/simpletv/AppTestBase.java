package norteno.simpletv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Classes.VolleySingleton;
import norteno.simpletv.Models.Item;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs each test against a fresh content server, with the app's global state as at a new start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(0);
        System.setProperty("simpletv.server", server.url());
        restartApp();
    }

    /** Clears what a new process would not hold: the global state and Volley's queue and memory cache. */
    protected static void restartApp() throws Exception {
        Globals.getInstance().getActivityStack().clear();
        Globals.getInstance().setItem(null);
        Globals.getInstance().setScrollPosition(0);
        Field volley = VolleySingleton.class.getDeclaredField("instance");
        volley.setAccessible(true);
        volley.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, where Volley and AsyncTask deliver, with its clock going on (Volley's
     * ImageLoader delivers after a delay), until done (at most 10 s).
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The class name of the screen that activity started last. */
    protected static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static Item item(int id, String type, String body) throws Exception {
        return new Item(new JSONObject().put("id", id).put("type", type).put("body", body)
                .put("title", "Title " + id).put("shortBody", "Short " + id).put("date", "2019-3-05 14:30:00")
                .put("icon", "news.png").put("visitCount", 0).put("sourceInfo", "Source " + id));
    }
}
