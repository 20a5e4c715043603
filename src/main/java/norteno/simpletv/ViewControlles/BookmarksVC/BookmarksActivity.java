/*
 * Lists the items the user has bookmarked. On every resume it reloads the saved bookmark ids and
 * the locally stored items, and keeps the items whose id is in that set. It then hands them to
 * `BookmarksListAdapter`. Tapping a row puts the item in the shared `Globals` instance and opens a
 * detail screen chosen by item type. The clear button empties the rows and the ids and saves the
 * empty set. The class name is pushed onto the `Globals` activity stack in `onCreate` and removed
 * in `onDestroy`, so `DetailActivity`'s back button can tell whether this screen is still open.
 */
package norteno.simpletv.ViewControlles.BookmarksVC;

import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Controllers.Bookmark.BookmarksController;
import norteno.simpletv.Models.Bookmarks;
import norteno.simpletv.Models.Item;
import norteno.simpletv.Models.ItemType;
import norteno.simpletv.R;
import norteno.simpletv.ViewControlles.DetailVC.DetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.HtmlDetailActivity;
import norteno.simpletv.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BookmarksActivity extends Activity {

    ListView listView;
    ArrayList<Item> itemsArray;
    /**
     * Only the bookmarked items, in the order of `itemsArray`; its positions match the list rows,
     * which the click handler relies on.
     */
    ArrayList<Item> bookArray;
    BookmarksListAdapter bookmarksListAdapter;
    Bookmarks bookmarks = new Bookmarks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        listView = findViewById(R.id.bookmarks);

        // `DetailActivity`'s back button checks this stack to decide between a normal back and
        // starting this class again.
        Globals.getInstance().getActivityStack().add(BookmarksActivity.class.getName());
    }


    @Override
    protected void onResume() {
        super.onResume();

        final TextView textNothing = findViewById(R.id.textnothing);
        // Visible by default and hidden only when at least one bookmarked item is found below.
        textNothing.setVisibility(View.VISIBLE);

        // Reloaded on each resume, so bookmark changes that `DetailActivity` saved in its
        // `onPause` show up when returning here.
        bookmarks.setBookmarks(BookmarksController.loadBookmarks(this));
        itemsArray = FileUtils.loadDataLocal(this);
        bookArray = new ArrayList<>();
        bookmarksListAdapter = new BookmarksListAdapter(this);
        // The listener is replaced on each resume; `position` indexes `bookArray`, not
        // `itemsArray`.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
            {
                Item item = bookArray.get(position);
                // Detail screens read the item from `Globals` rather than from intent extras.
                Globals.getInstance().setItem(item);
                Intent intent = new Intent();
                if (item.getType() == ItemType.SIMPLE || item.getType() == ItemType.VIDEO) {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    // The "Class" extra tells `DetailActivity`'s back button which screen to
                    // return to; the HTML branch passes none.
                    intent.putExtra("Class", BookmarksActivity.class.getName());
                    startActivity(intent);
                } else if (item.getType() == ItemType.ADVERTISING) {
                    // advertising items are not opened from the bookmarks list
                } else if (item.getType() == ItemType.HTML) {
                    intent.setClass(getApplicationContext(), HtmlDetailActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts `MainActivity` as a new activity rather than finishing this one.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        Button clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the rows first, shows the empty message, then clears the ids and saves
                // the empty set so the cleared state survives the reload in the next onResume.
                bookArray.clear();
                bookmarksListAdapter.notifyDataSetChanged();
                textNothing.setVisibility(View.VISIBLE);
                bookmarks.getBookmarks().clear();
                BookmarksController.saveBookmarks(BookmarksActivity.this, bookmarks);
            }
        });
        // Example: local ids 3, 7, 9 with bookmarks {9, 3} give rows for 3 then 9, in local-data
        // order; a bookmarked id with no local item is skipped.
        for (Item m: itemsArray) {
            if (bookmarks.getBookmarks().contains(m.getItemId()))
                bookArray.add(m);
        }

        if (bookArray.size() > 0)
            textNothing.setVisibility(View.GONE);

        // The adapter keeps this same list, so `bookArray.clear()` in the clear handler empties
        // the adapter too.
        bookmarksListAdapter.setItemsArray(bookArray);
        listView.setAdapter(bookmarksListAdapter);
        bookmarksListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Globals.getInstance().getActivityStack().remove(BookmarksActivity.class.getName());
    }
}
