/*
 * Binds FsInfo entries to target-folder rows. The icon comes from ItemFormatUtility, and an owner
 * line appears only while the collaboration space is browsed. status and list are read at bind
 * time, so setStatus and setList take effect on the next bind, and the caller notifies the adapter
 * after changing them. apiConfig.userid is what tells the user's own folders apart from folders
 * other users contributed.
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
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * Rows of the target folder picker: icon and name of each entry. In collaboration the row also
 * shows who shared a folder that another user contributed.
 */
public class TargetFolderViewAdapter extends RecyclerView.Adapter<TargetFolderViewAdapter.ViewHolder> {

    /**
     * Called with the adapter position of the tapped row and the row's view.
     */
    public interface ClickListener {
        void onItemClick(int pos, View view);
    }

    private final Context context;
    private final ApiConfig apiConfig;
    private List<FsInfo> list;
    private int status = -1;
    private ClickListener clickListener;

    public TargetFolderViewAdapter(Context context, List<FsInfo> list, ApiConfig apiConfig) {
        this.context = context;
        this.list = list;
        this.apiConfig = apiConfig;
    }

    /**
     * Returns the held list itself, so the caller can map a clicked position back to the FsInfo
     * shown in that row.
     */
    public List<FsInfo> getList() {
        return list;
    }

    public void setList(List<FsInfo> list) {
        this.list = list;
    }

    /**
     * status is the picker's TargetFolderSelectActivity.SELECT_* value of the space being browsed.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_target_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FsInfo fsInfo = list.get(position);
        // The icon depends on both the display name and the entry type, not on the type alone.
        holder.icon.setImageResource(ItemFormatUtility.getFileTypeIcon(fsInfo.display, fsInfo.entryType));
        holder.name.setText(fsInfo.display);

        // A folder another user contributed shows that user, so shared folders of the same name
        // can be told apart.
        if (status == TargetFolderSelectActivity.SELECT_COLLABORATION && fsInfo.contributor != null
                && !fsInfo.contributor.equals(apiConfig.userid)) {
            holder.owner.setVisibility(View.VISIBLE);
            // A null or empty nickname falls back to the contributor id. For example, contributor
            // "u1" with nickname "" shows "u1".
            holder.owner.setText(fsInfo.contributorNickname != null && fsInfo.contributorNickname.length() > 0
                    ? fsInfo.contributorNickname : fsInfo.contributor);
        } else {
            // Hidden in every other case, including the user's own folders and entries with no
            // contributor, so a recycled row never keeps an old owner line.
            holder.owner.setVisibility(View.GONE);
        }

        // The position is read at tap time, and NO_POSITION is dropped, so a tap during a removal
        // reaches no listener.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(pos, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Finds the icon, name and owner views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView owner;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_target_folder_icon);
            name = itemView.findViewById(R.id.tv_target_folder_name);
            owner = itemView.findViewById(R.id.tv_target_folder_owner);
        }
    }
}
