/*
 * Binds a list of FsInfo entries to RecyclerView rows inflated from item_browse and passes taps to
 * a ClickListener. setList swaps in a new list and rebinds every row. onBindViewHolder picks the
 * icon and button visibility from the entry type and attaches fresh listeners, because holders are
 * reused for other positions.
 */
package com.zallenor.asuswebstorage.view.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the main screen's folder listing: icon, name and a button that opens the entry's menu.
 * The "more entries" row has neither icon nor button.
 */
public class BrowseViewAdapter extends RecyclerView.Adapter<BrowseViewAdapter.ViewHolder> {

    public interface ClickListener {
        /**
         * row is the tapped row, anchor for a menu shown next to it.
         */
        void onItemClick(FsInfo fsInfo, View row);

        /**
         * anchor is the row's button, for a menu shown next to it.
         */
        void onMoreClick(FsInfo fsInfo, View anchor);
    }

    private final Context context;
    private final ClickListener clickListener;
    /**
     * Starts empty, so getItemCount is 0 before the first setList. setList keeps the caller's list
     * object itself, so later edits to that list only show after another notify call.
     */
    private List<FsInfo> list = new ArrayList<>();

    public BrowseViewAdapter(Context context, ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setList(List<FsInfo> list) {
        this.list = list;
        // Every row is rebound, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browse, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FsInfo fsInfo = list.get(position);
        boolean browseMore = fsInfo.entryType == FsInfo.EntryType.BrowseMore;
        holder.name.setText(fsInfo.display);
        // INVISIBLE keeps the icon's space in the row, while the button below is made GONE and
        // frees its space.
        holder.icon.setVisibility(browseMore ? View.INVISIBLE : View.VISIBLE);
        if (!browseMore) {
            holder.icon.setImageResource(ItemFormatUtility.getFileTypeIcon(fsInfo.display, fsInfo.entryType));
        }
        holder.more.setVisibility(browseMore ? View.GONE : View.VISIBLE);
        // Listeners are set on every bind because a holder is reused for other positions; each
        // lambda captures this position's entry, so a recycled row reports its current FsInfo.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(fsInfo, v));
        holder.more.setOnClickListener(v -> clickListener.onMoreClick(fsInfo, v));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final Button more;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_browse_item_icon);
            name = itemView.findViewById(R.id.tv_browse_item_name);
            more = itemView.findViewById(R.id.btn_browse_item_more);
        }
    }
}
