/*
 * Binds a list of Item objects to rows showing title, short body, visit count, reformatted date
 * and an icon. Each row's icon goes through a two-stage path. CheckImageThread checks off the UI
 * thread whether the icon is already stored locally, then either decodes that file or calls
 * downloadImage. downloadImage fetches the icon with the shared Volley ImageLoader and hands the
 * bitmap to SetSaveImageThread, which writes it to storage before showing it. The item list is
 * swapped wholesale through setItemsArray.
 */
package norteno.simpletv.ViewControlles.MainVC;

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

public class ItemListAdapter extends BaseAdapter{
    Context context;
    LayoutInflater inflater;

    /**
     * Starts empty so getCount returns 0 before setItemsArray is called. The adapter keeps the
     * caller's list instance, so the caller must call notifyDataSetChanged after changing it.
     */
    ArrayList<Item> itemsArray;

    public void setItemsArray(ArrayList<Item> itemsArray) {
        this.itemsArray = itemsArray;
    }

    public ItemListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemsArray = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return itemsArray.size();
    }

    @Override
    public Object getItem(int i) {
        return itemsArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Item item = (Item) getItem(i);


            // A fresh row is inflated on every call and the passed-in view is not reused, so the
            // ViewHolder below is always new.
            view = inflater.inflate(R.layout.item_row, viewGroup,false);


            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleLabel = view.findViewById(R.id.titleLabel);
            viewHolder.shortBodyLabel = view.findViewById(R.id.shortBodyLabel);
            viewHolder.dateLabel = view.findViewById(R.id.dateLabel);
            viewHolder.iconView = view.findViewById(R.id.iconView);
            viewHolder.visitLabel = view.findViewById(R.id.visitLabel);



        viewHolder.titleLabel.setText(item.getTitle());
        viewHolder.shortBodyLabel.setText(item.getShortBody());
        viewHolder.visitLabel.setText(String.valueOf(item.getVisitCount()));

        // The input pattern has a single-letter month, so months with or without a leading zero
        // both parse. The output keeps day, abbreviated month name, year, hours and minutes, and
        // drops the seconds.
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        SimpleDateFormat dateOutFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        try {
            Date date = dateInputFormat.parse(item.getDate());
            viewHolder.dateLabel.setText(dateOutFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }



            // The icon name goes both to the constructor and to execute: the existence check uses
            // the field, the file path uses the argument.
            new CheckImageThread(viewHolder.iconView,item.getIcon()).execute(item.getIcon());


        view.setTag(viewHolder);
        return view;


    }

    /**
     * The Boolean result means "needs download". It is true when no local file exists, and false
     * when one was found and imagePathGeneral points to it.
     */
    private class CheckImageThread extends AsyncTask<Object,Void,Boolean> {

        ImageView imageView;
        String imageName;
        File imagePathGeneral;

        CheckImageThread(ImageView imageView, String imageName) {
            this.imageView = imageView;
            this.imageName = imageName;
        }

        @Override
        protected Boolean doInBackground(Object... objects) {

            if (FileUtils.checkImageFileExist(imageName,context)) {

                // Local icons are looked up in the app's external Pictures directory, under the
                // icon name.
                File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagePathGeneral = new File(cacheDir, (String) objects[0]);
                return false;

            }else {

                return true;


            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // onPostExecute runs on the UI thread, so both the Volley request and the ImageView
            // update start from there.
            if (aBoolean) {
                downloadImage(imageView, imageName);
            } else {

                // Requests a 250 by 250 sample size from the stored file; this decode runs on the
                // UI thread.
                imageView.setImageBitmap(BitmapDecoder.decodeSampledBitmapFromResource(String.valueOf(imagePathGeneral), 250, 250));



            }

        }
    }
    /**
     * Fetches an icon by name from a fixed base URL through the shared Volley ImageLoader. Errors
     * are only logged, which leaves the ImageView as it was.
     */
    private void downloadImage(final ImageView iconView, final String name){

        String produceUrl = "https://cms.example/content-manager/upload_images/" + name;
        ImageLoader mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        Log.d("",produceUrl);
        mImageLoader.get(produceUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        // Volley's ImageLoader can call onResponse with a null bitmap before the
                        // network result arrives, so only a real bitmap is saved and shown.
                        if (response.getBitmap() != null) {

                            new SetSaveImageThread(iconView).execute(response.getBitmap(),name);

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error image loading",error.toString());
                    }
                });
    }


    /**
     * Takes its arguments by position: objects[0] must be the Bitmap and objects[1] the file name,
     * matching the call in downloadImage. Saving runs off the UI thread, then the same bitmap is
     * shown in onPostExecute.
     */
    private class SetSaveImageThread extends AsyncTask<Object,Void,Bitmap>{

       ImageView imageView;

       SetSaveImageThread(ImageView imageView){
           this.imageView = imageView;


       }
        @Override
        protected Bitmap doInBackground(Object... objects) {
            FileUtils.saveImageFile((Bitmap) objects[0],(String)objects[1],context);

            return (Bitmap) objects[0];

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Holds a row's child views. It is stored as the row's tag, but getView looks the views up
     * again on each call.
     */
    static class ViewHolder {


        TextView titleLabel;
        TextView shortBodyLabel;
        TextView dateLabel;
        ImageView iconView;
        TextView visitLabel;

    }

}
