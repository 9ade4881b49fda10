/*
 * Feeds a list view from a list of ConsoleItemModel, reusing row views and filling account, expiry
 * and capacity on every call to getView. Which rows are open is kept by position in opened, and
 * show toggles an entry there and redraws. Because the keys are positions, the open state stays
 * with row numbers and not with items.
 */
package com.zallenor.asuswebstorage.view.viewadapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.model.ConsoleItemModel;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;

import java.util.List;

/**
 * Rows of the console page: the account, then its licence expiry and licensed capacity. An entry
 * of panelType 0 shows these details only after show(position) has opened it; others always show
 * them.
 */
public class ConsoleListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ConsoleItemModel> list;
    /**
     * Open state by row position; a position never toggled reads false.
     */
    private final SparseBooleanArray opened = new SparseBooleanArray();

    public ConsoleListAdapter(Context context, List<ConsoleItemModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Opens the details of the row at position, or closes them when they are open.
     */
    public void show(int position) {
        // The first call for a position stores true and the next stores false.
        opened.put(position, !opened.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused, so every field below is set on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_console, parent, false);
        }
        ConsoleItemModel model = list.get(position);
        TextView tvAccount = convertView.findViewById(R.id.console_item_account);
        TextView tvExpire = convertView.findViewById(R.id.console_item_expire);
        TextView tvCapacity = convertView.findViewById(R.id.console_item_capacity);

        // The name comes from the account when there is one, else from the api config's userid,
        // else it is empty.
        String name = model.account != null ? model.account.userId : (model.apicfg != null ? model.apicfg.userid : "");
        tvAccount.setText(name);
        // An empty expiry (none, or blanked by the caller) reads as no expiry.
        tvExpire.setText(context.getString(R.string.console_expire_time,
                StringUtility.isEmpty(model.expireTime) ? context.getString(R.string.console_no_expire_time) : model.expireTime));
        // The capacity is kept in MB.
        tvCapacity.setText(context.getString(R.string.console_licensed_capacity,
                UnitConversionUtil.getFileSizeFormatFunction(model.licensedcapacity * 1024L * 1024L)));
        // Always set, because a reused view may still carry another row's visibility.
        convertView.findViewById(R.id.console_item_detail).setVisibility(
                model.panelType != 0 || opened.get(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
