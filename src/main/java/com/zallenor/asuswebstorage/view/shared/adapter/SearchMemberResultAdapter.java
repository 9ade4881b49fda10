/*
 * Lists member search results in a RecyclerView, with a checkbox on each row, and collects the
 * ticked members. Each bind shows the nickname, the email and a circular avatar loaded with Glide.
 * Ticking a row stores its member in a map keyed by adapter position. Tapping anywhere on the row
 * toggles the checkbox, which goes through the same listener, and getSelectedItem hands out that
 * live map.
 */
package com.zallenor.asuswebstorage.view.shared.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.SearchMember;

public class SearchMemberResultAdapter extends RecyclerView.Adapter<SearchMemberResultAdapter.ViewHolder> {
    private List<SearchMember> memberList;
    /**
     * Keys are positions in memberList, so entries stay valid only while the list is not reordered
     * or shortened.
     */
    private HashMap<Integer, SearchMember> memberHashMap = new HashMap();
    private Context context;

    public SearchMemberResultAdapter(Context context, List<SearchMember> memberList) {
        this.context = context;
        this.memberList = memberList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_member_result, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchMember member = memberList.get(position);
        holder.tvSearchMemberNickname.setText(member.getNickname());
        setPhotoSticker(holder.ivSearchMember,member.getAccountId());
        holder.tvSearchMemberMail.setText(member.getEmail());

        // The listener for this position is set before setChecked. If the order were reversed, a
        // reused row would fire its old listener and add or remove the member at its previous
        // position. With the new listener in place, setChecked only writes back the state already
        // in the map.
        holder.cbSearchMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    memberHashMap.put(position, member);
                }else {
                    memberHashMap.remove(position);
                }
            }
        });
        // A reused row shows whether its own member is ticked.
        holder.cbSearchMember.setChecked(memberHashMap.containsKey(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cbSearchMember.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (memberList!=null&&memberList.size()>0) {
            return memberList.size();
        }
        return 0;
    }

    public HashMap<Integer, SearchMember> getSelectedItem(){
        // Returns the map itself rather than a copy, so later ticks show up in it.
        return memberHashMap;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbSearchMember;
        public ImageView ivSearchMember;
        public TextView tvSearchMemberNickname;
        public TextView tvSearchMemberMail;

        public ViewHolder(View itemView) {
            super(itemView);
            cbSearchMember = itemView.findViewById(R.id.cb_search_member_result);
            ivSearchMember = itemView.findViewById(R.id.iv_search_member_image);
            tvSearchMemberNickname = itemView.findViewById(R.id.tv_search_member_nickname);
            tvSearchMemberMail = itemView.findViewById(R.id.tv_search_member_mail);
        }
    }

    private void setPhotoSticker(ImageView stickerPhoto,String avatarID) {
        final ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        String photoURL = null;
        try {
            // The avatar URL combines the web relay host and token of config "0", a Base64 form of
            // the ac/st/pv parameters for this account, and the session id.
            photoURL = "https://" + cfg.getWebRelay() + "/webrelay/getuseravatar/"
                    + cfg.getToken() + "/" +
                    Base64.encodeToBase64String("ac="
                            + avatarID + ",st=0,pv=1", "UTF-8")
                    + ".jpg?dis=" + ApiCookies.sid + "&ecd=1&fue=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If the URL could not be built it stays null and Glide shows the fallback icon. Both
        // caches are skipped, so each bind fetches the avatar again.
        Glide.with(context)
                .load(photoURL)
                .error(R.drawable.icon_user)
                .fallback(R.drawable.icon_user)
                .placeholder(R.drawable.icon_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(stickerPhoto);
    }
}
