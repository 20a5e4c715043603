package norteno.simpletv.Interface;

import norteno.simpletv.Models.Item;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/** Receives the result of ItemController.execute on the main thread. */
public interface DoRequesCallback {
    void updateAdapter(ArrayList<Item> items);

    void errorReq(VolleyError volleyError);
}
