/*
 * Lists the current user's download_queue rows in a RecyclerView and redraws them on every
 * progress broadcast. The receiver is registered only between onResume and onPause, so reload also
 * runs on resume to catch changes made while the screen was away. Each broadcast first stores the
 * item id and percent in the adapter, then reload reads the queue again and rebinds every row.
 * onBindViewHolder combines that stored percent with DownloadService.nowDownloadItem to choose the
 * one row that shows a progress bar.
 */
package com.zallenor.asuswebstorage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * The download queue of the signed-in user: each queued file with its status, and the progress of
 * the one downloading, kept current by DownloadService's DownloadPercentUpdate broadcasts. The main
 * screen shows it under TAG, which the download notifications ask for.
 */
public class DownloadQueueFragment extends Fragment {
    public static final String TAG = "DownloadQueueFragment";

    /**
     * download_queue status of an item waiting for its download.
     */
    private static final int STATUS_WAITING = -1;
    /**
     * getProcessStatus code of the text for a file held back as sensitive.
     */
    private static final int STATUS_SENSITIVE = 9866;

    /**
     * Shared by reload, which refills it in place, and the adapter, which reads it by position, so
     * the adapter never needs a new list.
     */
    private final List<DownloadItem> items = new ArrayList<>();
    private QueueViewAdapter adapter;
    private TextView tvEmpty;

    /**
     * Registered without a handler, so it runs on the main thread and can touch the adapter and
     * views directly.
     */
    private final BroadcastReceiver percentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast comes with a status change or at most once a second, so the queue is
            // read again every time.
            adapter.setProgress(intent.getLongExtra("dlid", -1), intent.getIntExtra("percent", 0));
            reload();
        }
    };

    public DownloadQueueFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_queue, container, false);
        tvEmpty = view.findViewById(R.id.tv_download_queue_empty);
        RecyclerView rvQueue = view.findViewById(R.id.rv_download_queue);
        rvQueue.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QueueViewAdapter();
        rvQueue.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadService.DOWNLOADPERCENTUPDATE);
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and lets only this app's
        // broadcasts reach the receiver; older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(percentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(percentReceiver, filter);
        }
        // Draws the queue at once rather than waiting for a broadcast, which may not come if
        // nothing is downloading.
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        requireContext().unregisterReceiver(percentReceiver);
    }

    /**
     * Reads the queue again from download_queue.
     */
    private void reload() {
        // Cleared first, so with no config or no userid the list stays empty and the empty text
        // shows instead of the previous rows.
        items.clear();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        if (apiConfig != null && apiConfig.userid != null) {
            items.addAll(DownloadQueueHelper.getAllDownloadItems(requireContext(), apiConfig.userid, apiConfig.deviceId));
        }
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Every row is rebound, because the count, order and statuses may all differ from the last
        // read.
        adapter.notifyDataSetChanged();
    }

    private class QueueViewAdapter extends RecyclerView.Adapter<QueueViewHolder> {
        /**
         * The item and percent of the last broadcast.
         */
        private long progressId = -1;
        private int progress = 0;

        void setProgress(long dlid, int percent) {
            progressId = dlid;
            // A negative percent is clamped to 0, so the bar and the percent text never go below
            // zero; a missing extra already gives 0.
            progress = Math.max(0, percent);
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_queue, parent, false));
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            DownloadItem item = items.get(position);
            Context ctx = holder.itemView.getContext();
            holder.ivIcon.setImageResource(ItemFormatUtility.getFileTypeIcon(item.filename, FsInfo.EntryType.File));
            holder.tvName.setText(item.filename);
            // A static field of DownloadService, read on every bind so the bar follows whichever
            // item the service is working on.
            DownloadItem now = DownloadService.nowDownloadItem;
            // Only a waiting row that is the service's current item counts as downloading. For
            // example, with nowDownloadItem.idx 5, the waiting item with idx 5 shows the bar, and
            // the waiting item with idx 6 shows its status text.
            boolean downloading = item.status == STATUS_WAITING && now != null && now.idx == item.idx;
            // The stored percent applies only to the row of the last broadcast's dlid, so a newly
            // started item begins at 0 rather than at the previous item's value.
            int percent = item.idx == progressId ? progress : 0;
            holder.pbProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
            holder.pbProgress.setProgress(percent);
            if (downloading) {
                holder.tvStatus.setText(getString(R.string.download_queue_progress, percent));
            } else if (item.status == DownloadItem.PRIVACY_RISK || item.status == DownloadItem.PRIVACY_SUSPECT) {
                holder.tvStatus.setText(ASUSWebstorage.getProcessStatus(ctx, STATUS_SENSITIVE, "Downloader"));
            } else {
                holder.tvStatus.setText(ASUSWebstorage.getProcessStatus(ctx, item.status, "Downloader"));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class QueueViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final ProgressBar pbProgress;
        final TextView tvStatus;

        QueueViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_download_queue_icon);
            tvName = itemView.findViewById(R.id.tv_download_queue_name);
            pbProgress = itemView.findViewById(R.id.pb_download_queue);
            tvStatus = itemView.findViewById(R.id.tv_download_queue_status);
        }
    }
}
