/*
 * Lists the groups of an IABProductListResponse by groupName and passes a tap on a group to the
 * listener with its adapter position, which indexes the same groupList. The adapter keeps the list
 * it was given and has no setter. Changes must therefore be made on that list and followed by a
 * notify call.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.R;

import java.util.List;

import net.obmevia.aws.api.entity.IABProductListResponse;

/**
 * Rows of the store's product groups (plans) in one section, by group name. A tap on a row goes to
 * the OnItemClickListener with the row's position.
 */
public class IABViewAdapter extends RecyclerView.Adapter<IABViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<IABProductListResponse.Group> groupList;
    private OnItemClickListener onItemClickListener;

    public IABViewAdapter(List<IABProductListResponse.Group> groupList) {
        this.groupList = groupList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, because this adapter keeps no Context of its own.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iab_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvGroupName.setText(groupList.get(position).groupName);
        // The position is passed on as read, so it may be RecyclerView.NO_POSITION (-1) while the
        // row is being removed or the data is changing.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupList == null ? 0 : groupList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvGroupName;

        ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_iab_group_name);
        }
    }
}
