/*
 * Built from one JSON object of the server's list; every field except sourceInfo must be present,
 * or the constructor throws JSONException.
 */
package norteno.simpletv.Models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of the content server's item list. Serializable so the last list can be stored
 * locally.
 */
public class Item implements Serializable {

    private int itemId;
    private String title, shortBody, body, date, icon, sourceInfo;
    private int visitCount;
    private ItemType type;

    public Item(JSONObject json) throws JSONException {
        itemId = json.getInt("id");
        title = json.getString("title");
        shortBody = json.getString("shortBody");
        body = json.getString("body");
        date = json.getString("date");
        icon = json.getString("icon");
        visitCount = json.getInt("visitCount");
        // The only optional field: optString does not throw when the key is absent.
        sourceInfo = json.optString("sourceInfo");
        // valueOf needs an exact, case-sensitive ItemType name; any other value throws
        // IllegalArgumentException, which ItemController.execute catches.
        type = ItemType.valueOf(json.getString("type"));
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getShortBody() {
        return shortBody;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public ItemType getType() {
        return type;
    }
}
