/*
 * Builds and shows a bottom-sheet menu for one file or folder. Callers set the entry, the rows and
 * the listener, then call showListBottomSheet, which reads all three at that moment and inflates a
 * new dialog on every call. A tapped row first dismisses the sheet. Then onMenuItemClick picks the
 * callback by comparing the row's imageResId with two drawables.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.IconContextMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The file menu as a bottom sheet: the file's name, then one row per menu entry. A tapped entry
 * closes the sheet and goes to the listener's callback for the entry's icon (preview: open,
 * download: download).
 */
public class FsMenuBottomSheet {
    private final Context context;
    private FsInfo fsInfo;
    /**
     * Starts empty, so a sheet shown before setMenuList has only its title.
     */
    private List<IconContextMenuItem> menuList = new ArrayList<>();
    private FsMenuComponent.OnMenuItemClickListener onItemClickListener;

    public FsMenuBottomSheet(Context context) {
        this.context = context;
    }

    public void setFsInfo(FsInfo fsInfo) {
        this.fsInfo = fsInfo;
    }

    public void setMenuList(List<IconContextMenuItem> menuList) {
        this.menuList = menuList;
    }

    public void setOnItemClickListener(FsMenuComponent.OnMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showListBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the dialog becomes its parent in setContentView. The
        // title set next is empty when no entry was given, so a null fsInfo does not fail here.
        View sheet = inflater.inflate(R.layout.bottom_sheet_fs_menu, null);
        ((TextView) sheet.findViewById(R.id.tv_fs_menu_title)).setText(fsInfo != null ? fsInfo.display : "");
        LinearLayout list = sheet.findViewById(R.id.ll_fs_menu_list);
        for (IconContextMenuItem item : menuList) {
            // Each row is inflated against the list so that its layout parameters apply, and is
            // attached only by addView below. item.image goes on the start side, so it moves to
            // the right in right-to-left layouts.
            TextView row = (TextView) inflater.inflate(R.layout.item_fs_menu, list, false);
            row.setText(item.text);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.image, null, null, null);
            row.setOnClickListener(view -> {
                dialog.dismiss();
                onMenuItemClick(item);
            });
            list.addView(row);
        }
        dialog.setContentView(sheet);
        dialog.show();
    }

    /**
     * Rows whose imageResId is neither of the two icons reach no callback. fsInfo is passed on as
     * it stands, possibly null.
     */
    private void onMenuItemClick(IconContextMenuItem item) {
        if (onItemClickListener == null) {
            return;
        }
        if (item.imageResId == R.drawable.icon_menu_preview) {
            onItemClickListener.onOpenClick(fsInfo);
        } else if (item.imageResId == R.drawable.icon_menu_download_operating) {
            onItemClickListener.onDownloadClick(fsInfo);
        }
    }
}
