/*
 * Loads the bitmap for one URL off the main thread. fetchBitmap checks BitmapCache first; on a
 * miss it downloads with GET, decodes the image and saves it to the cache. deliverBitmap then
 * passes a non-null result to the callback on the UI thread. Arguments given to execute are
 * ignored, because the URL comes from the constructor.
 */
package com.zz.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask {
    private String url;
    private BitmapCallback callback;
    private Context mContext;

    public BitmapLoadTask(Context context, String url, BitmapCallback callback) {
        mContext = context;
        this.url = url;
        this.callback = callback;
    }

    public Bitmap fetchBitmap(String... params){
        // A cache hit skips the network entirely.
        Bitmap icon = BitmapCache.getBitmap(mContext, url);
        if(icon == null){
            InputStream iStream = null;
            try {
                URL url = new URL(this.url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(8000);
                urlConnection.setReadTimeout(8000);
                // Any non-200 response leaves icon null, so nothing is delivered.
                if (urlConnection.getResponseCode() == 200) {
                    iStream = urlConnection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that result is
                    // still handed to saveBitmap.
                    icon = BitmapFactory.decodeStream(iStream);
                    BitmapCache.saveBitmap(mContext, this.url, icon);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so the task yields whatever icon holds,
                // usually null.
                e.printStackTrace();
            } finally {
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return icon;
    }

    protected void deliverBitmap(Bitmap icon){
        // A null icon or a null callback means nothing is reported, and the caller receives no
        // failure signal.
        if(icon != null && callback != null){
            callback.onBitmapLoaded(icon);
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        // This runs on AsyncTask's background thread. onPostExecute then runs on the UI thread
        // with the returned value.
        return fetchBitmap();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverBitmap((Bitmap) o);
    }
}
