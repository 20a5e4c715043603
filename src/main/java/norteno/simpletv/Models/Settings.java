package norteno.simpletv.Models;

public class Settings {

    /** Offset in sp added to the detail screen's text sizes. */
    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
