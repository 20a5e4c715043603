/*
 * Shows one item taken from `Globals`: title, body, date, source and icon, with a font-size
 * control, a share button and a bookmark toggle. The font offset and the bookmark id set are
 * loaded in `onResume` and saved in `onPause` through their controllers. `refreshText` adds the
 * offset to the default sp sizes measured in `onCreate`. Video items load the body as a URL in an
 * embedded `WebView` and offer a button that opens it in `WebActivity` or an outside viewer;
 * advertising items open it at once. The icon follows the same check, download and save path as
 * the bookmarks list, drawn with rounded corners.
 */
package norteno.simpletv.ViewControlles.DetailVC;

import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Classes.GraphUtils;
import norteno.simpletv.Classes.VolleySingleton;
import norteno.simpletv.Controllers.Bookmark.BookmarksController;
import norteno.simpletv.Controllers.Items.ItemController;
import norteno.simpletv.Controllers.Settings.SettingsController;
import norteno.simpletv.Models.Bookmarks;
import norteno.simpletv.Models.Item;
import norteno.simpletv.Models.ItemType;
import norteno.simpletv.Models.Settings;
import norteno.simpletv.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetailActivity extends Activity {

    String TAG = "DetailActivity";

    Item item;
    ImageButton bookmark;
    TextView titleLabel, dateLabel, bodyLabel;
    WebView webView;
    Button btnVideoStart;
    ActivityManager am;
    List<ActivityManager.RunningAppProcessInfo> list;
    /**
     * Default text sizes in sp, measured once; `refreshText` always adds the offset to these, so
     * repeated refreshes don't compound.
     */
    float titleDef, dateDef, bodyDef;
    private WebChromeClient mWebChromeClient = null;

    Context context = this;
    Settings settings = new Settings();
    Bookmarks bookmarks = new Bookmarks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Set by the screen that started this one before calling `startActivity`.
        item = Globals.getInstance().getItem();
        titleLabel = findViewById(R.id.titleLabel);
        dateLabel = findViewById(R.id.dateLabel);
        bodyLabel = findViewById(R.id.bodyLabel);
        webView = findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        btnVideoStart= findViewById(R.id.btnStartVideo);
        btnVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For video and advertising items the body holds the URL to open.
                startWebView(item.getBody());
            }
        });
        btnVideoStart.setVisibility(View.GONE);

        ImageView imgView = findViewById(R.id.itemImage);
        TextView sourceLabel = findViewById(R.id.sourceLabel);

        titleLabel.setText(item.getTitle());
        bodyLabel.setText(item.getBody());

        // Video items show the body URL in the `WebView` and the start button instead of the body
        // text.
        if (item.getType() == ItemType.VIDEO) {
            bodyLabel.setVisibility(View.GONE);
            btnVideoStart.setVisibility(View.VISIBLE);

            webView.setVisibility(View.VISIBLE);
            mWebChromeClient = new WebChromeClient();
            webView.setWebChromeClient(mWebChromeClient);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps link navigation inside the `WebView` instead of
                    // handing it to another app.
                    return false;
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(item.getBody());
        }

        SimpleDateFormat input = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy HH:mm");
        try {
            Date date = input.parse(item.getDate());                 // parse input
            dateLabel.setText(output.format(date));    // format output
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // `getTextSize` returns pixels; at `scaledDensity` 2.0 a 36px title gives 18sp, and with
        // offset 3 `refreshText` sets 21sp.
        titleDef = getSP(titleLabel.getTextSize());
        dateDef = getSP(dateLabel.getTextSize());
        bodyDef = getSP(bodyLabel.getTextSize());
        // With empty source info the label keeps its layout text.
        if (item.getSourceInfo().length() > 0)
            sourceLabel.setText(item.getSourceInfo());
        new CheckImageThread(imgView, item.getIcon()).execute(item.getIcon());

        Button backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = getIntent().getExtras();
                // A registered class is still open, so a normal back returns to it; otherwise a
                // new instance is created from the class name through reflection.
                if (Globals.getInstance().getActivityStack().contains(b.getString("Class"))) {
                    DetailActivity.super.onBackPressed();
                }
                else {
                    try {
                        Intent intent = new Intent(getApplicationContext(), Class.forName(b.getString("Class")));
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Button fontPlus = findViewById(R.id.fontPlus);
        Button fontMinus = findViewById(R.id.fontMinus);
        fontPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset stays within 0..10; each click moves it by 1 and reapplies the sizes,
                // and the value is saved only in `onPause`.
                if (settings.getFontSize() < 10) {
                    settings.setFontSize(settings.getFontSize()+1);
                    refreshText();
                }
            }
        });

        fontMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getFontSize() > 0) {
                    settings.setFontSize(settings.getFontSize()-1);
                    refreshText();
                }
            }
        });

        ImageButton shareBTN = findViewById(R.id.share);
        shareBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Просто TV!\n https://play.google.com/store/apps/details?id=norteno.simpletv");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        bookmark = findViewById(R.id.bookmark);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is checked through `BookmarksController.containId`, while the add or
                // remove edits this activity's set, which is written out in `onPause`.
                if (!BookmarksController.containId(item.getItemId())) {
                    bookmarks.getBookmarks().add(item.getItemId());
                    bookmark.setImageResource(R.drawable.star2);
                } else {
                    // The Integer cast makes the call remove the id value itself, not an element
                    // at position itemId on a List.
                    bookmarks.getBookmarks().remove((Integer)item.getItemId());
                    bookmark.setImageResource(R.drawable.star);
                }
            }
        });

        // An advertising item opens its page once, when this screen opens, so back from the page
        // stays on this screen.
        if (item.getType() == ItemType.ADVERTISING) {
            // Opened from `onCreate`, so returning from the page lands back on this screen.
            startWebView(item.getBody());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visit is sent on every resume, including when coming back from the web page.
        sendVisit();

        // Reloaded on resume so changes saved by other screens, such as a cleared bookmark list,
        // are picked up before the star and sizes are refreshed.
        settings.setFontSize(SettingsController.loadFontSize(this));
        bookmarks.setBookmarks(BookmarksController.loadBookmarks(this));
        Log.d("Books",bookmarks.getBookmarks().toString());
        checkActiveBookmarks();
        refreshText();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving here persists the font offset and bookmark toggles made while this screen was
        // shown.
        SettingsController.saveFontSize(this, settings);
        BookmarksController.saveBookmarks(this, bookmarks);
    }

    private void startWebView(String body) {
        // Uses the in-app `WebActivity` when the device has `WebView` support, and otherwise hands
        // the URL to another app.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)){
            startInside(body);
        } else {
            startOutside(body);
        }
    }

    void startInside(String body){
        Intent intent = new Intent(getApplicationContext(),WebActivity.class);
        intent.putExtra("url", body);
        // `FLAG_ACTIVITY_NEW_TASK` is set because the intent is started with the application
        // context's component.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void  startOutside(String body){
        // If no installed app can view the URI, `startActivity` throws
        // `ActivityNotFoundException`.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(body));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendVisit() {
        ItemController ic = new ItemController(this);
        ic.sendVisit();
    }

    /**
     * Like the list adapter's download, but it computes the saved file's path first so the image
     * can be reloaded from disk with rounded corners.
     */
    private void downloadImage(final ImageView itemImage, final String name) {
        String url = "https://images.example/content-manager/upload_images/" + name;
        ImageLoader imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        Log.d("", url);
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    File picturesDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File imageFile = new File(picturesDir, name);

                    new SetSaveImageThread(itemImage, imageFile.toString()).execute(response.getBitmap(), name);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error image loading", error.toString());
            }
        });
    }

    public float getSP(float px) {
        // Converts pixels to sp by dividing by the font-scaled density.
        return (px / getResources().getDisplayMetrics().scaledDensity);
    }
    public void refreshText() {
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleDef + settings.getFontSize());
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,dateDef + settings.getFontSize());
        bodyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,bodyDef + settings.getFontSize());
    }
    /**
     * Shows `star2` when the item's id is bookmarked and `star` otherwise, matching the toggle's
     * icons.
     */
    public void checkActiveBookmarks() {
        if (!BookmarksController.containId(item.getItemId())) {
            bookmark.setImageResource(R.drawable.star);
            Log.d("chek", "NO");
            Log.d("chek", String.valueOf(item.getItemId()));
        } else {
            bookmark.setImageResource(R.drawable.star2);
            Log.d("chek", "Yes");
            Log.d("chek", String.valueOf(item.getItemId()));
        }
    }

    private void setCookies() {
        CookieManager.getInstance();
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * Removes all cookies through the legacy `CookieSyncManager`, which is started before the
     * removal and synced after it.
     */
    @SuppressWarnings("deprecation")
    private void clearCookies(Context context)
    {
        CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
        cookieSyncMngr.startSync();
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncMngr.stopSync();
        cookieSyncMngr.sync();
    }

    /**
     * Same check as the list adapter, but a local image is drawn with rounded corners of radius 50
     * instead of decoded at sampled size.
     */
    private class CheckImageThread extends AsyncTask<Object, Void, Boolean> {

        File imagePathGeneral;
        ImageView imageView;
        String imageName;
        CheckImageThread(ImageView imageView, String imageName) {
            this.imageView = imageView;
            this.imageName = imageName;
        }

        @Override
        protected Boolean doInBackground(Object... strings) {
            if (!FileUtils.checkImageFileExist(imageName, context)) {
                return true;
            } else {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagePathGeneral = new File(file, (String)strings[0]);

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean)
                downloadImage(imageView, imageName);
            else {
                imageView.setImageDrawable(GraphUtils.createRoundedCornersImageWithImagePath(50, String.valueOf(imagePathGeneral), context));
            }
        }
    }

    /**
     * Saves the bitmap under its name, then draws the image reloaded from `imagePath`, so the view
     * depends on that file having been written.
     */
    private class SetSaveImageThread extends AsyncTask<Object, Void, Bitmap> {

        ImageView imageView;
        String imagePath;
        SetSaveImageThread(ImageView imageView, String imagePath) {
            this.imageView = imageView;
            this.imagePath = imagePath;
        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            FileUtils.saveImageFile((Bitmap)objects[0], (String)objects[1], context);
            return (Bitmap)objects[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageDrawable(GraphUtils.createRoundedCornersImageWithImagePath(50, imagePath, context));
        }
    }

}
