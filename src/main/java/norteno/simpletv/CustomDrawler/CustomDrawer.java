package norteno.simpletv.CustomDrawler;

import norteno.simpletv.R;
import norteno.simpletv.ViewControlles.BookmarksVC.BookmarksActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The side drawer that MainActivity adds to its layout (the given RelativeLayout) and slides in
 * and out. It holds the back button R.id.backDrawer and the entry that opens the bookmarks.
 */
public class CustomDrawer extends RelativeLayout {

    private final Button bookmarksEntry;

    public CustomDrawer(final Context context, RelativeLayout parent) {
        super(context);
        inflate(context, R.layout.custom_drawer, this);
        bookmarksEntry = findViewById(R.id.bookmarksEntry);
        bookmarksEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookmarksActivity.class));
            }
        });
    }

    /** The entries answer taps while the drawer is shown. */
    public void trueClickable() {
        bookmarksEntry.setClickable(true);
    }

    /** The drawer stays laid out after it slides away, so its entries stop answering taps. */
    public void falseClickable() {
        bookmarksEntry.setClickable(false);
    }
}
