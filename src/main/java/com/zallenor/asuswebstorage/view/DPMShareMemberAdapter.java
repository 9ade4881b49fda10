/*
 * Binds a list of DPMUser entries to RecyclerView rows and fills one TextView per row. The adapter
 * keeps the caller's list itself, not a copy, so a changed list or one passed to setUsers shows
 * only after the caller notifies the adapter.
 */
package com.zallenor.asuswebstorage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.R;

import java.util.List;

import net.obmevia.aws.api.entity.DPMUser;

/**
 * Rows of the members of a DPM (file approval) application, one user each, showing its userId
 * field: the user id, or the nickname once DPMShareMemberFragment has put it there.
 */
public class DPMShareMemberAdapter extends RecyclerView.Adapter<DPMShareMemberAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<DPMUser> users;

    public DPMShareMemberAdapter(List<DPMUser> users) {
        this.users = users;
    }

    public void setUsers(List<DPMUser> users) {
        this.users = users;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dpm_share_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(users.get(position).userId);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_dpm_share_member_name);
        }
    }
}
