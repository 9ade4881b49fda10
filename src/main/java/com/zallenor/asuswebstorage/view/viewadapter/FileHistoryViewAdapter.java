/*
 * Binds HistoryFileInfo entries to a RecyclerView. Every row shows the same fileName given at
 * construction, together with that version's own number and details. The detail line is built from
 * the creation time if present, the size, and the contributor's nickname or, failing that, the
 * contributor. Both listeners are optional and checked at tap time; one gets the holder's current
 * position, the other the entry at that position. setFileHistoryList only swaps the list, so
 * redrawing is left to the caller.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;

import java.util.List;

import net.obmevia.aws.api.entity.HistoryFileInfo;

/**
 * Rows of a file's versions: the file name, the version number, and its time, size and
 * contributor. A tap on a row goes to the OnItemClickListener (the row's menu), the row's view
 * button to the OnViewClickListener (open that version).
 */
public class FileHistoryViewAdapter extends RecyclerView.Adapter<FileHistoryViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnViewClickListener {
        void onViewClick(HistoryFileInfo fileHistoryInfo);
    }

    private final Context context;
    private final String fileName;
    /**
     * May be null; getItemCount then gives 0.
     */
    private List<HistoryFileInfo> fileHistoryList;
    private OnItemClickListener onItemClickListener;
    private OnViewClickListener onViewClickListener;

    public FileHistoryViewAdapter(Context context, String fileName, List<HistoryFileInfo> fileHistoryList) {
        this.context = context;
        this.fileName = fileName;
        this.fileHistoryList = fileHistoryList;
    }

    /**
     * Returns the list this adapter holds, not a copy.
     */
    public List<HistoryFileInfo> getFileHistoryList() {
        return fileHistoryList;
    }

    /**
     * Replaces the list without redrawing.
     */
    public void setFileHistoryList(List<HistoryFileInfo> fileHistoryList) {
        this.fileHistoryList = fileHistoryList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryFileInfo fileHistoryInfo = fileHistoryList.get(position);
        holder.tvName.setText(fileName);
        // The version number is placed into the preview_version text.
        holder.tvVersion.setText(context.getString(R.string.preview_version, fileHistoryInfo.getVersion()));
        StringBuilder detail = new StringBuilder();
        // The time is left out when there is none, so the line starts with the size.
        if (fileHistoryInfo.getCreatedtime() != null) {
            // Two spaces separate the parts, as in "time  size  contributor".
            detail.append(DateUtility.LongTimeConvertToDateString(DateUtility.DATE_AND_TIME_DASH, fileHistoryInfo.getCreatedtime().getTime())).append("  ");
        }
        detail.append(UnitConversionUtil.getFileSizeFormatFunction(fileHistoryInfo.getSize()));
        // An empty or null nickname falls back to the contributor.
        String contributor = fileHistoryInfo.getContributorNickname() != null && !fileHistoryInfo.getContributorNickname().isEmpty()
                ? fileHistoryInfo.getContributorNickname() : fileHistoryInfo.getContributor();
        // With no contributor either, the line ends at the size, as in "time  size".
        if (contributor != null && !contributor.isEmpty()) {
            detail.append("  ").append(contributor);
        }
        holder.tvDetail.setText(detail);
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // Passes the holder's position at tap time, so it follows any change to the list
                // since binding.
                onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.btnView.setOnClickListener(view -> {
            if (onViewClickListener != null) {
                // The entry is looked up at tap time in the current list, so it is the one now at
                // this row.
                onViewClickListener.onViewClick(fileHistoryList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileHistoryList == null ? 0 : fileHistoryList.size();
    }

    /**
     * Holds the row's four views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvVersion;
        final TextView tvDetail;
        final View btnView;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_file_history_name);
            tvVersion = itemView.findViewById(R.id.tv_file_history_version);
            tvDetail = itemView.findViewById(R.id.tv_file_history_detail);
            btnView = itemView.findViewById(R.id.btn_file_history_view);
        }
    }
}
