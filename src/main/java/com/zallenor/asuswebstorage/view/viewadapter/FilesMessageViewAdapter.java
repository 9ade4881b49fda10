/*
 * Binds each MessageEntryInfoModel in the list to an inflated item_files_message row, fills in the
 * author, the formatted time and the text, and loads a circle-cropped avatar through Glide. The
 * list is held by reference. setList swaps it without notifying the RecyclerView, so the caller
 * notifies the adapter after a swap. The long-press listener is read when the press happens, not
 * when the row is bound, so a listener set after binding still receives presses.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.view.message.MessageEntryInfoModel;
import com.zallenor.utils.codec.Base64;

import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

/**
 * Rows of the comments on a file: the author's nickname, the time and the text. The signed-in
 * user's own comments show the user's avatar (the only one the app knows), the others a plain
 * user icon. A long press on a row goes to the OnClickListener, which may delete the comment.
 */
public class FilesMessageViewAdapter extends RecyclerView.Adapter<FilesMessageViewAdapter.ViewHolder> {

    /**
     * Receives the adapter position at the moment of the press, which can differ from the position
     * the row was bound at if rows moved since.
     */
    public interface OnClickListener {
        void onDeleteMessage(int position, View v);
    }

    private final Context context;
    private final ApiConfig apiConfig;
    /**
     * Not copied. A null list gives zero rows in getItemCount.
     */
    private ArrayList<MessageEntryInfoModel> list;
    private OnClickListener onClickListener;

    public FilesMessageViewAdapter(Context context, ApiConfig apiConfig, ArrayList<MessageEntryInfoModel> list) {
        this.context = context;
        this.apiConfig = apiConfig;
        this.list = list;
    }

    public void setList(ArrayList<MessageEntryInfoModel> list) {
        this.list = list;
    }

    public void setOnItemLongClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the model typed as Object, so callers cast it to MessageEntryInfoModel. An
     * out-of-range position throws IndexOutOfBoundsException from ArrayList.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_files_message, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageEntryInfoModel comment = list.get(position);
        holder.tvAuthor.setText(comment.getAuthorNickname());
        // A timestamp of zero or less leaves the time blank instead of formatting the epoch.
        holder.tvTime.setText(comment.getTimestamp() > 0
                ? DateUtility.LongTimeConvertToDateString(DateUtility.DATE_AND_TIME_DASH, comment.getTimestamp()) : "");
        holder.tvMessage.setText(comment.getMsg());
        String avatarUrl = null;
        // Only the signed-in user's own comment, with a non-empty avatarid, gets a URL.
        // getAuthor() must be non-null here, or equals throws.
        if (comment.getAuthor().equals(apiConfig.userid) && apiConfig.avatarid != null && !apiConfig.avatarid.isEmpty()) {
            // Joins the web relay host, the token and a Base64 segment built from avatarid, then
            // adds a .jpg suffix and a query that carries the session id from ApiCookies.sid.
            avatarUrl = "https://" + apiConfig.getWebRelay() + "/webrelay/getuseravatar/" + apiConfig.getToken() + "/"
                    + Base64.encodeToBase64String("ac=" + apiConfig.avatarid + ",st=0,pv=1") + ".jpg?dis="
                    + ApiCookies.sid + "&ecd=1&fue=0";
        }
        // Loading a null URL shows the fallback, so other authors and users without an avatar get
        // icon_user. error and placeholder cover a failed or pending load. Glide also replaces the
        // earlier request on a recycled view, so a reused row does not keep a stale avatar.
        Glide.with(context)
                .load(avatarUrl)
                .error(R.drawable.icon_user)
                .fallback(R.drawable.icon_user)
                .placeholder(R.drawable.icon_user)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.ivAvatar);
        // Set again on every bind. The position is read from the holder at press time, and
        // NO_POSITION (a row being removed) is skipped. Returning true consumes the press even
        // with no listener set.
        holder.itemView.setOnLongClickListener(view -> {
            if (onClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onDeleteMessage(holder.getAdapterPosition(), view);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvAuthor;
        final TextView tvTime;
        final TextView tvMessage;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_message_avatar);
            tvAuthor = itemView.findViewById(R.id.tv_message_author);
            tvTime = itemView.findViewById(R.id.tv_message_time);
            tvMessage = itemView.findViewById(R.id.tv_message_text);
        }
    }
}
