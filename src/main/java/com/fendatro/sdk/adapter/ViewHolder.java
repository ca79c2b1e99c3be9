/*
 * Keeps a row view for an adapter together with a cache of its child views, and fills those views
 * by id. get inflates a new row and tags it with its holder when there is no view to reuse;
 * otherwise it takes the holder back from the reused view's tag, so nothing else may overwrite
 * that tag. getView finds each id once with findViewById and then serves it from the SparseArray,
 * and every setter goes through it. setImageUrl downloads on a fresh thread and hands the bitmap
 * back to the view with post.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The views of one list row, looked up once and kept with the row.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A reused row keeps the layout it was first inflated with, because context and layoutId
        // are ignored on this path.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id missing from the row yields null, which is stored but is not a hit, so that id is
        // searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong view type shows up as a ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(mConvertView.getResources().getColor(colorRes));
    }

    public void setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Loads the picture at url into the ImageView off the main thread. The row keeps the last
     * address asked for, so a reused row never shows the picture of its former item.
     */
    public void setImageUrl(int viewId, final String url) {
        final ImageView iv = getView(viewId);
        iv.setTag(url);
        // Clearing the drawable at once stops a recycled row from showing its old picture while
        // the new one loads; an empty url leaves the view blank.
        iv.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both limits are 10000 ms, so a stalled server gives up after about ten
                    // seconds per phase.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // A bad URL, a timeout or a read error only logs, and bitmap stays null, so
                    // nothing is drawn.
                    Log.e("fendatro", "image load failed: " + url + " " + e.getMessage());
                }
                final Bitmap result = bitmap;
                // post runs the update on the view's UI thread, where views may be touched.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag holds the latest url. If the row asks for A, then for B, and A's
                        // download finishes last, the tag is B, so A's bitmap is dropped.
                        if (result != null && url.equals(iv.getTag())) {
                            iv.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
