package norteno.simpletv.Classes;

import norteno.simpletv.Models.Item;

import java.util.ArrayList;

/** App-wide state shared by the screens. */
public class Globals {

    private static final Globals instance = new Globals();

    /** Class names of the screens that are alive, added in onCreate and removed in onDestroy. */
    private final ArrayList<String> activityStack = new ArrayList<>();
    private Item item;
    private int scrollPosition;

    public static Globals getInstance() {
        return instance;
    }

    public ArrayList<String> getActivityStack() {
        return activityStack;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
