/*
 * Shows a list of SkuDetails as single-choice radio rows and keeps the chosen index for the dialog
 * to read through getSelectedPosition. The selection lives only in the adapter. A tap stores the
 * tapped row's position and rebinds all rows. Each bind checks the radio button only where the
 * position matches, so at most one button is checked.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.zallenor.asuswebstorage.R;

import java.util.List;

/**
 * Rows of the checkout dialog: one app-store product each, with its title and price. A tap on a
 * row selects it (one at a time); selectedPosition is -1 until a row is chosen.
 */
public class IABProductDialogViewAdapter extends RecyclerView.Adapter<IABProductDialogViewAdapter.ViewHolder> {

    private final Context context;
    private final List<SkuDetails> productDetailsList;
    /**
     * -1 means no choice. Any other value is an index into productDetailsList, so it has to be
     * checked against -1 before indexing.
     */
    private int selectedPosition = -1;

    public IABProductDialogViewAdapter(Context context, List<SkuDetails> productDetailsList) {
        this.context = context;
        this.productDetailsList = productDetailsList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_iab_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SkuDetails skuDetails = productDetailsList.get(position);
        holder.tvTitle.setText(skuDetails.getTitle());
        holder.tvPrice.setText(skuDetails.getPrice());
        holder.rbSelected.setChecked(position == selectedPosition);
        // The row and its radio button share this handler, so a tap on either updates
        // selectedPosition. notifyDataSetChanged then rebinds every row, which clears the old
        // check. If the holder has no adapter position at that moment, -1 is stored, which reads
        // as no choice.
        View.OnClickListener select = view -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        };
        holder.itemView.setOnClickListener(select);
        holder.rbSelected.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return productDetailsList == null ? 0 : productDetailsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton rbSelected;
        final TextView tvTitle;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            rbSelected = itemView.findViewById(R.id.rb_iab_product);
            tvTitle = itemView.findViewById(R.id.tv_iab_product_title);
            tvPrice = itemView.findViewById(R.id.tv_iab_product_price);
        }
    }
}
