/*
 * Fetches the item list as a JSON array and posts visit notices through the shared Volley queue.
 * Both calls return at once, and the answers arrive later through listeners. execute turns each
 * array element into an Item, saves the full list with FileUtils, then passes it to the callback.
 * sendVisit reads the current item from Globals when it is called, so that item must be set first.
 */
package norteno.simpletv.Controllers.Items;

import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.Globals;
import norteno.simpletv.Classes.VolleySingleton;
import norteno.simpletv.Interface.DoRequesCallback;
import norteno.simpletv.Models.Item;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** Talks to the content server: the item list and the visit counts. */
public class ItemController {

    private static final String ITEMS_URL = "https://cms.example/content-manager/items";
    private static final String VISIT_URL = "https://cms.example/content-manager/visit?id=";

    /**
     * Used both for the Volley queue and for the local file.
     */
    private final Context context;

    public ItemController(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for the item list, stores it for the next start and hands it to
     * updateAdapter; a failed request or an unreadable answer goes to errorReq.
     */
    public void execute(final DoRequesCallback callback) {
        JsonArrayRequest request = new JsonArrayRequest(ITEMS_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<Item> items = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        items.add(new Item(response.getJSONObject(i)));
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    callback.errorReq(new VolleyError(e));
                    return;
                }
                // Saved before the callback runs, so the file already holds this list when the
                // screen updates.
                FileUtils.saveDataLocal(context, items);
                callback.updateAdapter(items);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorReq(error);
            }
        });
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /** Tells the server that the item in Globals was opened. */
    public void sendVisit() {
        // The id travels in the query string and the POST has no body; the answer is only logged.
        StringRequest request = new StringRequest(Request.Method.POST,
                VISIT_URL + Globals.getInstance().getItem().getItemId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ItemController", "visits: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ItemController", error.toString());
            }
        });
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
