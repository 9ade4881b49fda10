/*
 * Builds each pager page on demand as a FrameLayout tagged with its FsInfo, holding a zoomable
 * image and a centred progress bar. It then starts an ImageLoadTask that downloads the picture
 * over HTTP and decodes it downsampled to the screen. The task either shows the bitmap or adds a
 * failure message. Running tasks are kept in tasks: destroyItem cancels those of the page it
 * removes, cancelTask cancels all of them, and a finished task removes itself. getItemPosition
 * uses each page's tag to keep or drop pages when list changes.
 */
package com.zallenor.asuswebstorage.view.navigate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.view.component.TouchImageView;
import com.zallenor.utils.codec.Base64;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

/**
 * Pages of a picture preview: one TouchImageView per entry of list, showing the entry's version as
 * the web relay sends it (direct download), scaled down to the screen. A single tap on a picture
 * goes to the context when it is a TouchImageView.OnSingleTapListener.
 */
public class PreviewPagerViewAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Public, so callers may replace or edit it; the pager only re-checks its existing pages
     * through getItemPosition after notifyDataSetChanged.
     */
    public List<FsInfo> list;
    private final ApiConfig apiConfig;
    /**
     * Added in instantiateItem and removed in destroyItem, cancelTask and onPostExecute.
     */
    private final List<ImageLoadTask> tasks = new ArrayList<>();

    public PreviewPagerViewAdapter(Context context, List<FsInfo> list, ApiConfig apiConfig) {
        this.context = context;
        this.list = list;
        this.apiConfig = apiConfig;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * A page whose entry has left the list (a deleted file) is dropped; the others follow their entry.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // The tag set in instantiateItem ties a page to its entry; if the entry now sits at
        // another index, the page moves with it.
        int position = list == null ? -1 : list.indexOf(((View) object).getTag());
        return position >= 0 ? position : POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FsInfo fsInfo = list.get(position);
        FrameLayout page = new FrameLayout(context);
        page.setTag(fsInfo);
        TouchImageView imageView = new TouchImageView(context);
        if (context instanceof TouchImageView.OnSingleTapListener) {
            imageView.setOnSingleTapListener((TouchImageView.OnSingleTapListener) context);
        }
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context);
        page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(page);
        ImageLoadTask task = new ImageLoadTask(page, imageView, progressBar);
        tasks.add(task);
        // If getImageUrl returns null, the URL constructor throws inside doInBackground, the
        // exception is caught and the page shows the failure message.
        task.execute(getImageUrl(fsInfo));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        // Iterates over a copy because removing from tasks while looping over it would throw
        // ConcurrentModificationException.
        for (ImageLoadTask task : new ArrayList<>(tasks)) {
            if (task.page == page) {
                // true interrupts the download thread; a cancelled AsyncTask skips onPostExecute,
                // so it never touches a page that was already removed.
                task.cancel(true);
                tasks.remove(task);
            }
        }
        container.removeView(page);
    }

    /**
     * Stops the picture downloads still running.
     */
    public void cancelTask() {
        for (ImageLoadTask task : tasks) {
            task.cancel(true);
        }
        // Cancelled tasks never reach onPostExecute to remove themselves, hence the clear.
        tasks.clear();
    }

    /**
     * The web relay's direct download of the entry's version, as a preview.
     */
    private String getImageUrl(FsInfo fsInfo) {
        if (apiConfig == null) {
            return null;
        }
        // If encoding fails, the raw device name is sent as it is.
        String deviceName = Build.DEVICE;
        try {
            // The name is Base64-encoded and then URL-encoded, because Base64 output can hold '+',
            // '/' and '='.
            deviceName = URLEncoder.encode(Base64.encodeToBase64String(deviceName, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://" + apiConfig.getWebRelay() + "/webrelay/directdownload/" + apiConfig.getToken()
                + "/?dis=" + ApiCookies.sid
                + "&fi=" + fsInfo.id
                + "&pv=1"
                + "&ve=" + fsInfo.version
                + "&x-asc-device-name=" + deviceName
                + "&x-asc-sid-version=" + ApiCookies.v_ClientVersion;
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private final FrameLayout page;
        private final TouchImageView imageView;
        private final ProgressBar progressBar;

        ImageLoadTask(FrameLayout page, TouchImageView imageView, ProgressBar progressBar) {
            this.page = page;
            this.imageView = imageView;
            this.progressBar = progressBar;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Any reply other than 200 counts as a failure and leads to the failure message.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                byte[] bytes;
                try (InputStream in = connection.getInputStream()) {
                    bytes = IOUtils.toByteArray(in);
                }
                // Decoded at the largest power-of-two reduction that still covers the screen.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
                int size = Math.max(options.outWidth, options.outHeight);
                options.inSampleSize = 1;
                // Doubles while halving once more would still cover the longer screen side. A
                // 4000-pixel picture on a 1920-pixel screen gives 2 (4000/2=2000 ≥ 1920,
                // 4000/4=1000 < 1920), so it is decoded at 2000 pixels. If the bounds could not be
                // read, outWidth and outHeight are -1, the loop is skipped and the second decode
                // yields null.
                while (size / (options.inSampleSize * 2) >= screen) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removes itself so that cancelTask and destroyItem no longer see a finished task.
            tasks.remove(this);
            progressBar.setVisibility(View.GONE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Added on top of the page, centred where the progress bar was.
                TextView message = new TextView(context);
                message.setText(R.string.preview_image_failed);
                message.setTextColor(Color.WHITE);
                page.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
    }
}
