/*
 * Main screen that shows the item list, a slide-in side drawer and a dimming overlay. On creation
 * it shows locally stored items and restores the saved scroll position. It then starts a refresh
 * through ItemController, which reports back via the DoRequesCallback methods updateAdapter and
 * errorReq. Each resume sets the click and refresh listeners again and re-syncs the overlay with
 * isMenuActive. The selected item and scroll position are kept in the Globals singleton, and this
 * class name is added to and removed from the shared activity stack on create and destroy.
 */
package norteno.simpletv.ViewControlles.MainVC;

import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Controllers.Items.ItemController;
import norteno.simpletv.CustomDrawler.CustomDrawer;
import norteno.simpletv.Interface.DoRequesCallback;
import norteno.simpletv.Models.Item;
import norteno.simpletv.Models.ItemType;
import norteno.simpletv.R;
import norteno.simpletv.ViewControlles.DetailVC.DetailActivity;
import norteno.simpletv.ViewControlles.DetailVC.HtmlDetailActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

public class    MainActivity extends Activity implements DoRequesCallback{

    ListView listView;

    ItemListAdapter itemListAdapter;
    /**
     * The same list instance is shared with the adapter and read by the item click listener, so
     * list view positions map directly to indexes here.
     */
    ArrayList<Item> itemsArray = new ArrayList<>();

    String TAG = "MainActivity";

    /**
     * True while the drawer is open; checkBlackScreen reads it to restore the overlay on resume.
     */
    boolean isMenuActive = false;
    /**
     * Created on the first onResume and reused afterwards, so the drawer is added to the layout
     * only once.
     */
    CustomDrawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the removal in onDestroy.
        Globals.getInstance().getActivityStack().add(MainActivity.class.getName());


        listView = findViewById(R.id.listView);
        itemListAdapter = new ItemListAdapter(this);
        listView.setAdapter(itemListAdapter);

        // Cached items are shown at once, before the refresh started at the end of onCreate
        // replaces them.
        itemsArray = FileUtils.loadDataLocal(this);
        itemListAdapter.setItemsArray(itemsArray);

        // Restores the row last opened, or row 0 after a pull-to-refresh reset.
        listView.setSelection(Globals.getInstance().getScrollPosition());

        // The Firebase instance token is fetched only to be written to the log; a failed task is
        // logged and ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.wtf(TAG, msg);
                    }
                });

        updateItems();



    }


    @Override
    protected void onResume() {
        super.onResume();
        // The CustomDrawer is built and added on the first resume only; later resumes reuse it,
        // shown or hidden as it was left.
        final RelativeLayout relativeLayout = findViewById(R.id.relative_layout);
        final CustomDrawer customDrawer = drawer != null ? drawer : new CustomDrawer(this,relativeLayout);
        final RelativeLayout blackBack = findViewById(R.id.blackBackground);
        final ImageButton backButton = customDrawer.findViewById(R.id.backDrawer);
        final ImageButton menuButton = findViewById(R.id.menu);

        // Layout params are set on every resume so the drawer fills its parent.
        customDrawer.setLayoutParams(new RelativeLayout.LayoutParams(

                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        if (drawer == null) {
            relativeLayout.addView(customDrawer);
            // Added invisible; slideRight makes it visible when the menu button opens it.
            customDrawer.setVisibility(View.INVISIBLE);
            drawer = customDrawer;
        }

        // isMenuActive survives pause and resume, so the overlay is shown again if the menu was
        // open.
        checkBlackScreen();


        // Listeners are set on each resume. Setting a new one replaces the previous one, so they
        // do not pile up.
        menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMenuActive = true;
                customDrawer.setClickable(true);
                customDrawer.trueClickable();
                slideRight(customDrawer);
                blackBack.setVisibility(View.VISIBLE);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMenuActive = false;
                customDrawer.setClickable(false);
                customDrawer.falseClickable();
                slideLeft(customDrawer);
                blackBack.setVisibility(View.INVISIBLE);
            }
        });
        // Applied again on resume, so returning from a detail screen shows the row that was
        // opened.
        listView.setSelection(Globals.getInstance().getScrollPosition());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads from itemsArray, the adapter's own list, so i matches the tapped row.
                Item item = itemsArray.get(i);
               // The selected item is handed over through Globals; the intent carries only this
               // class's name under "Class".
               Globals.getInstance().setItem(item);

                Intent intent = new Intent();


                // SIMPLE, ADVERTISING and VIDEO all open DetailActivity, HTML opens
                // HtmlDetailActivity, and any other type only shows an "Error" toast.
                if (item.getType() == ItemType.SIMPLE) {
                    intent.setClass(getApplicationContext(),DetailActivity.class);

                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);

                } else if (item.getType() == ItemType.ADVERTISING) {
                    intent.setClass(getApplicationContext(),DetailActivity.class);

                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);
                } else if (item.getType() == ItemType.HTML) {

                    intent.setClass(getApplicationContext(),HtmlDetailActivity.class);

                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);

                } else if (item.getType() == ItemType.VIDEO) {
                    intent.setClass(getApplicationContext(),DetailActivity.class);

                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                }
                // Saved even in the error case, so the next resume scrolls back to this row.
                Globals.getInstance().setScrollPosition(i);

            }
        });
        final SwipeRefreshLayout mySwipeRefreshLayout = findViewById(R.id.refreshControl);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the saved position so a later restore starts at the top.
                Globals.getInstance().setScrollPosition(0);
                updateItems();
                // The spinner is hidden as soon as the update is started, not when updateAdapter
                // runs.
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Each call creates a new ItemController and passes this activity as its callback, which then
     * receives updateAdapter or errorReq.
     */
    private void updateItems(){

        ItemController itemController = new ItemController(this);
        itemController.execute(this);

    }

    @Override
    public void updateAdapter(ArrayList<Item> items) {

        // Contents are replaced in place instead of assigning a new list, which keeps the adapter
        // and the click listener on one shared instance. notifyDataSetChanged then redraws the
        // rows.
        itemsArray.clear();
        itemsArray.addAll(items);
        itemListAdapter.setItemsArray(itemsArray);

        itemListAdapter.notifyDataSetChanged();
    }






    /**
     * Moves the view from one full width off the left edge to its place over 400 ms. It is made
     * visible first so the motion shows, and setFillAfter keeps the end position.
     */
    public void slideRight(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                -view.getWidth(),  // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                0);                // toYDelta
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);


    }

    // slide the view from its current position to the left
    public void slideLeft(View view) {

        // Mirrors slideRight: the view stays VISIBLE and setFillAfter holds it one width off to
        // the left.
        TranslateAnimation animate = new TranslateAnimation(
               0,
                -view.getWidth(),                 // toXDelta
                0,                 // fromYDelta
                0);                // toYDelta
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }
    /**
     * Sets the overlay from isMenuActive alone.
     */
    public void checkBlackScreen() {
        RelativeLayout blackBack = findViewById(R.id.blackBackground);
        if (isMenuActive) {
            blackBack.setVisibility(View.VISIBLE);
        }else {
            blackBack.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void errorReq(VolleyError volleyError) {
        // Request errors are only logged, and the list keeps showing whatever it held.
        Log.d("Error",volleyError.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Globals.getInstance().getActivityStack().remove(MainActivity.class.getName());
    }
}
