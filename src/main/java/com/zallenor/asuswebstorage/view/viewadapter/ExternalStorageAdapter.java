/*
 * Binds ExternalStorageModel rows to a RecyclerView for ExternalFolderActivity, in the upload or
 * download mode given at construction. Holders are reused, so each bind sets the icon, name, size,
 * check box and click handling afresh. Taps go to the ClickListener with the holder's current
 * adapter position; the adapter itself never changes the check box after a tap. setStorageDetail
 * only swaps the list, so the caller must notify the adapter to redraw.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.ExternalStorageModel;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;

import java.util.List;

/**
 * Rows of the local storage browser: icon, name and, for a file, its size. A folder row opens the
 * folder. When choosing files to upload a file row carries a check box, whose tag holds the
 * drawable shown (btn_check_up unchecked, btn_check_down checked); when choosing a folder to
 * download into, file rows are shown dimmed and do nothing.
 */
public class ExternalStorageAdapter extends RecyclerView.Adapter<ExternalStorageAdapter.ViewHolder> {

    /**
     * Called with the adapter position of the tapped row, its view and its holder.
     */
    public interface ClickListener {
        void onItemClick(int position, View v, ViewHolder holder);
    }

    private final Context context;
    private final int type;
    /**
     * May be null; getItemCount then gives 0.
     */
    private List<ExternalStorageModel> storageDetail;
    /**
     * May be null; taps are then ignored.
     */
    private ClickListener clickListener;

    /**
     * type is ExternalFolderActivity.TYPE_UPLOAD or TYPE_DOWNLOAD.
     */
    public ExternalStorageAdapter(Context context, List<ExternalStorageModel> storageDetail, int type) {
        this.context = context;
        this.storageDetail = storageDetail;
        this.type = type;
    }

    /**
     * Replaces the list without redrawing.
     */
    public void setStorageDetail(List<ExternalStorageModel> storageDetail) {
        this.storageDetail = storageDetail;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_external_storage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExternalStorageModel model = storageDetail.get(position);
        // The icon is chosen from the name together with whether the entry is a folder.
        holder.ivIcon.setImageResource(ItemFormatUtility.getFileTypeIcon(model.getItemName(),
                model.isFolder() ? FsInfo.EntryType.Folder : FsInfo.EntryType.File));
        holder.tvName.setText(model.getItemName());
        // Folders show no size, and their info line is hidden.
        holder.tvInfo.setText(model.isFolder() ? "" : UnitConversionUtil.getFileSizeFormatFunction(model.getSize()));
        holder.tvInfo.setVisibility(model.isFolder() ? View.GONE : View.VISIBLE);

        boolean checkable = type == ExternalFolderActivity.TYPE_UPLOAD && !model.isFolder();
        holder.ivCheck.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Every bind resets the box to unchecked with a matching tag, so a check made earlier is
        // not restored here.
        holder.ivCheck.setImageResource(R.drawable.btn_check_up);
        holder.ivCheck.setTag(R.drawable.btn_check_up);

        // Cases: in upload mode every row is clickable; in download mode folders are clickable and
        // files are dimmed to 0.4 and inert.
        boolean clickable = model.isFolder() || type == ExternalFolderActivity.TYPE_UPLOAD;
        holder.itemView.setAlpha(clickable ? 1f : 0.4f);
        holder.itemView.setOnClickListener(!clickable ? null : v -> {
            // The position is read at tap time because rows may have moved since binding.
            // NO_POSITION, given while the holder's place cannot be determined, is ignored.
            int pos = holder.getAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(pos, v, holder);
            }
        });
        // A null listener does not clear clickability set by an earlier bind, so it is set here
        // explicitly.
        holder.itemView.setClickable(clickable);
    }

    @Override
    public int getItemCount() {
        return storageDetail == null ? 0 : storageDetail.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;
        public final TextView tvInfo;
        public final ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_external_storage_icon);
            tvName = itemView.findViewById(R.id.tv_external_storage_name);
            tvInfo = itemView.findViewById(R.id.tv_external_storage_info);
            ivCheck = itemView.findViewById(R.id.iv_external_storage_check);
        }
    }
}
