/*
 * Shows the members an entry is shared with, one row per ACL entry, each with an avatar, a name, a
 * permission icon and a manager label. Binding a row first copies that entry's privilege and
 * entity modes into adapter fields. checkNowUserPermission then compares those fields with each
 * known combination in turn. Row and delete taps report the current adapter position to the
 * OnMemberClickListener, and removeMember drops an entry from the list the caller passed in.
 */
package com.zallenor.asuswebstorage.view.shared.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiCookies;

public class ShareMemberAdapter extends RecyclerView.Adapter<ShareMemberAdapter.ViewHolder> {
    private ArrayList<Acl> acls;
    private Activity activity;
    private OnMemberClickListener listener;
    /**
     * These are scratch copies of the row being bound, valid only between their assignment in
     * onBindViewHolder and the checks that follow it.
     */
    private String privilege;
    private String entityContributor;
    private String entityTeamMember;

    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (acls == null) {
            return 0;
        }
        if (acls.size() == 0) {
            return 0;
        } else {
            return acls.size();
        }
    }

    public ShareMemberAdapter(Activity activity, ArrayList<Acl> acls, OnMemberClickListener listener) {
        this.activity = activity;
        this.acls = acls;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_members, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Acl data = acls.get(i);
        privilege = data.privilege;
        entityContributor = data.entityModeContributor;
        entityTeamMember = data.entityModeTeamMember;
        setPhotoSticker(viewHolder.ivMemberPhoto, data.shareForAvatarID);
        // Shows the nickname when present, otherwise the user id.
        viewHolder.tvMemberName.setText(data.shareForNickName != null ? data.shareForNickName : data.shareForUserid);
        // The branch is picked by privilege code and, where the member has one, its entity mode. The
        // first match sets the icon and whether the manager label is visible.
        if (checkNowUserPermission("ff", ConfigUtility.getCanEditNotSharePermission(activity), ConfigUtility.getCanEditNotSharePermission(activity))) {
            viewHolder.ivMemberAuth.setImageResource(R.drawable.icon_user_editable_clicked);
            viewHolder.tvMemberManager.setVisibility(View.INVISIBLE);
        } else if (checkNowUserPermission("ff", ConfigUtility.getCanEditPermission(activity), ConfigUtility.getCanEditPermission(activity))) {
            viewHolder.ivMemberAuth.setImageResource(R.drawable.icon_user_editable_clicked);
            viewHolder.tvMemberManager.setVisibility(View.VISIBLE);
        } else if (checkNowUserPermission("44", ConfigUtility.getCanDownloadPermission(activity), ConfigUtility.getCanDownloadPermission(activity))) {
            viewHolder.ivMemberAuth.setImageResource(R.drawable.icon_user_read_only_clicked);
            viewHolder.tvMemberManager.setVisibility(View.INVISIBLE);
        } else if (checkNowUserPermission("f2", ConfigUtility.getCanEditNotSharePermission(activity), ConfigUtility.getUploadOnlyPermission(activity))) {
            viewHolder.ivMemberAuth.setImageResource(R.drawable.icon_share_upload_only_clicked);
            viewHolder.tvMemberManager.setVisibility(View.INVISIBLE);
        } else if (checkNowUserPermission("f4", ConfigUtility.getCanEditNotSharePermission(activity), ConfigUtility.getReadOnlyPermission(activity))) {
            viewHolder.ivMemberAuth.setImageResource(R.drawable.icon_share_private_edit_clicked);
            viewHolder.tvMemberManager.setVisibility(View.INVISIBLE);
        }
    }

    public void removeMember(int pos) {
        // Removes the entry from the caller's own list, since the constructor keeps that
        // reference. notifyItemRemoved animates only that row and shifts the positions after it.
        acls.remove(pos);
        notifyItemRemoved(pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMemberPhoto;
        TextView tvMemberName, tvMemberManager;
        ImageView ivMemberAuth, ivMemberDelete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMemberPhoto = itemView.findViewById(R.id.iv_share_members);
            tvMemberName = itemView.findViewById(R.id.tv_share_member_name);
            tvMemberManager = itemView.findViewById(R.id.tv_share_member_manager);
            ivMemberAuth = itemView.findViewById(R.id.iv_share_member_auth);
            ivMemberDelete = itemView.findViewById(R.id.iv_share_member_delete);
            // These listeners are set once per holder and read getAdapterPosition at tap time, so
            // a row moved up by removeMember reports its new index.
            itemView.setOnClickListener(view -> listener.onItemClicked(getAdapterPosition()));
            ivMemberDelete.setOnClickListener(view -> listener.onDeleteClicked(getAdapterPosition()));
        }
    }

    public interface OnMemberClickListener {
        void onItemClicked(int pos);

        void onDeleteClicked(int pos);
    }

    /**
     * 檢查現在使用者權限
     *
     * @param privilegeCode         分享者選擇的權限
     * @param entityModeContributor 貢獻者
     * @param entityModeTeamMember  儲存空間使用權限
     */
    private boolean checkNowUserPermission(String privilegeCode, String entityModeContributor, String entityModeTeamMember) {
        // The entity mode is compared only where the member has one. privilege must be non-null,
        // or equals throws.
        return privilege.equals(privilegeCode)
                && (entityContributor == null || entityContributor.equals(entityModeContributor))
                && (entityTeamMember == null || entityTeamMember.equals(entityModeTeamMember));
    }

    /**
     * 取得大頭貼
     */
    private void setPhotoSticker(ImageView stickerPhoto, String avatarID) {
        // Builds the same avatar URL as the search adapter does: the web relay host and token of
        // config "0", a Base64 form of the ac/st/pv parameters, and the session id.
        final ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        String photoURL = null;
        try {
            photoURL = "https://" + cfg.getWebRelay() + "/webrelay/getuseravatar/"
                    + cfg.getToken() + "/" +
                    Base64.encodeToBase64String("ac="
                            + avatarID + ",st=0,pv=1", "UTF-8")
                    + ".jpg?dis=" + ApiCookies.sid
                    + "&ecd=1&fue=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null URL, left when encoding fails, shows the fallback icon. Both caches are off, so
        // the avatar is fetched again on every bind.
        Glide.with(activity)
                .load(photoURL)
                .error(R.drawable.icon_user)
                .fallback(R.drawable.icon_user)
                .placeholder(R.drawable.icon_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(stickerPhoto);
    }
}
