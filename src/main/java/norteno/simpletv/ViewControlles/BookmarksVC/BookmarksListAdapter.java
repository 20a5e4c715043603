/*
 * Builds one list row per bookmarked item, showing title, short body, visit count, a reformatted
 * date and an icon. Each icon goes through a background check of whether the image file already
 * exists locally. If it does, the file is decoded with 250x250 sampling from the external pictures
 * directory. If not, it is fetched with the Volley image loader, written to disk on a background
 * task, and then set on the row. The item list comes from `setItemsArray` and is the caller's own
 * list.
 */
package norteno.simpletv.ViewControlles.BookmarksVC;

import norteno.simpletv.BitmapDecoder.BitmapDecoder;
import norteno.simpletv.Classes.FileUtils;
import norteno.simpletv.Classes.VolleySingleton;
import norteno.simpletv.Models.Item;
import norteno.simpletv.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookmarksListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<Item> itemsArray;

    /**
     * Stores the caller's reference, so later changes to that list appear after
     * `notifyDataSetChanged`.
     */
    public void setItemsArray(ArrayList<Item> itemsArray) {
        this.itemsArray = itemsArray;
    }

    public BookmarksListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Empty default so `getCount` returns 0 before `setItemsArray` is called.
        itemsArray = new ArrayList<Item>();
    }

    @Override
    public int getCount() {
        return itemsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; callers use positions instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Item item = (Item) getItem(position);

        // `convertView` is not used, so a fresh row is inflated on each call; the holder is only
        // stored as the row's tag.
        View v = inflater.inflate(R.layout.item_row, parent, false);
        ViewHolder h = new ViewHolder();
        h.titleLabel = v.findViewById(R.id.titleLabel);
        h.shortBodyLabel = v.findViewById(R.id.shortBodyLabel);
        h.dateLabel = v.findViewById(R.id.dateLabel);
        h.iconView = v.findViewById(R.id.iconView);
        h.visitLabel = v.findViewById(R.id.visitLabel);

        h.titleLabel.setText(item.getTitle());
        h.shortBodyLabel.setText(item.getShortBody());
        h.visitLabel.setText(String.valueOf(item.getVisitCount()));
        // Input takes year-month-day with a one- or two-digit month; output shows day, abbreviated
        // month name in the default locale, year and time.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy HH:mm");
        try {
            Date date = input.parse(item.getDate());                 // parse input
            h.dateLabel.setText(output.format(date));    // format output
        } catch (ParseException e) {
            // On a parse failure the date label keeps its layout text and the row is still shown.
            e.printStackTrace();
        }

        // The existence check uses the constructor's name, while the local path is built from the
        // `execute` argument; both are the icon name here.
        new CheckImageThread(h.iconView, item.getIcon()).execute(item.getIcon());

        v.setTag(h);

        return v;
    }

    /**
     * The URL is a fixed base plus the icon file name; a failed request is only logged and leaves
     * the icon unset.
     */
    private void downloadImage(final ImageView iconView, final String name) {
        String url = "https://images.example/content-manager/upload_images/" + name;
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        Log.d("", url);
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call `onResponse` first with no bitmap while the request is pending;
                // those calls are skipped.
                if (response.getBitmap() != null) {

                    new SetSaveImageThread(iconView).execute(response.getBitmap(), name);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error image loading", error.toString());
            }
        });
    }

    /**
     * Writes the bitmap off the main thread, then sets that same bitmap on the view on the main
     * thread.
     */
    private class SetSaveImageThread extends AsyncTask<Object, Void, Bitmap> {

        ImageView imageView;
        SetSaveImageThread(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            FileUtils.saveImageFile((Bitmap)objects[0], (String)objects[1], BookmarksListAdapter.this.context);
            return (Bitmap)objects[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * `doInBackground` returns true when the file is missing and a download is needed; otherwise
     * it records the file path and returns false.
     */
    private class CheckImageThread extends AsyncTask<Object, Void, Boolean> {

        File imagePathGeneral;
        ImageView imageView;
        String imageName;
        CheckImageThread(ImageView imageView, String imageName) {
            this.imageView = imageView;
            this.imageName = imageName;
        }

        @Override
        protected Boolean doInBackground(Object... strings) {
            if (!FileUtils.checkImageFileExist(imageName, context)) {
                return true;
            } else {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagePathGeneral = new File(file, (String)strings[0]);

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean)
                downloadImage(imageView, imageName);
            else {
                // Decodes at reduced size, sampled toward 250x250, from the path set in
                // `doInBackground`.
                imageView.setImageBitmap(BitmapDecoder.decodeSampledBitmapFromResource(String.valueOf(imagePathGeneral), 250, 250));
            }
        }
    }

    static class ViewHolder {
        TextView titleLabel;
        TextView shortBodyLabel;
        TextView dateLabel;
        TextView visitLabel;
        ImageView iconView;
    }
}
