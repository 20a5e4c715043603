/*
 * Stores the item list in one private app file with Java serialization, so the last list can be
 * read at the next start, and writes or checks PNG images in the app's external pictures folder.
 * Failures are only logged: a failed read gives an empty list, a failed write gives nothing back
 * to the caller.
 */
package norteno.simpletv.Classes;

import norteno.simpletv.Models.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** The locally stored item list, and the item images in getExternalFilesDir(DIRECTORY_PICTURES). */
public class FileUtils {

    /**
     * Name of the private file that saveDataLocal overwrites and loadDataLocal reads.
     */
    private static final String DATA_FILE = "items.dat";

    /** The list last stored by saveDataLocal, or an empty list when there is none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Item> loadDataLocal(Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(DATA_FILE))) {
            return (ArrayList<Item>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.d("FileUtils", e.toString());
            // Also reached on a first start, when openFileInput finds no file yet.
            return new ArrayList<>();
        }
    }

    public static void saveDataLocal(Context context, ArrayList<Item> items) {
        // MODE_PRIVATE replaces the whole file, so only the latest list is kept.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(DATA_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(items);
        } catch (IOException e) {
            Log.d("FileUtils", e.toString());
        }
    }

    public static void saveImageFile(Bitmap bitmap, String name, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.d("FileUtils", e.toString());
        }
    }

    public static boolean checkImageFileExist(String name, Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).exists();
    }
}
