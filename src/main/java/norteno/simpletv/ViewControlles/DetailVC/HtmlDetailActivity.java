/*
 * Reads the item from Globals at creation, so it must be set before this screen starts, and shows
 * that item's body unchanged as text/html in UTF-8 in the shared web layout.
 */
package norteno.simpletv.ViewControlles.DetailVC;

import norteno.simpletv.Classes.Globals;
import norteno.simpletv.R;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the HTML body of the item in Globals. */
public class HtmlDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, Globals.getInstance().getItem().getBody(), "text/html", "UTF-8", null);
    }
}
