/*
 * Declares only the listener interface that file menus call into; the class itself holds no state
 * and no code. An implementer must provide every callback, one per menu action. Each callback
 * receives the FsInfo of the entry the menu was opened for, as FsMenuBottomSheet shows when it
 * passes its own entry to onOpenClick or onDownloadClick.
 */
package com.zallenor.asuswebstorage.view.component;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;

/**
 * The file menu: the callbacks of its entries, each given the file or folder the menu is for.
 */
public class FsMenuComponent {

    public interface OnMenuItemClickListener {
        void onShare(FsInfo fsInfo);

        void onDownloadClick(FsInfo fsInfo);

        void onMoveClick(FsInfo fsInfo);

        void onOfflineClick(FsInfo fsInfo);

        void onStarClick(FsInfo fsInfo);

        void onRenameClick(FsInfo fsInfo);

        void onCopyClick(FsInfo fsInfo);

        void onDeleteClick(FsInfo fsInfo);

        void onOpenClick(FsInfo fsInfo);

        void onOfficeOpenClick(FsInfo fsInfo);

        void onVersionClick(FsInfo fsInfo);

        void onMessageClick(FsInfo fsInfo);

        void onCopyShareLink(FsInfo fsInfo);

        void onCreateDoc(FsInfo fsInfo);

        void onCreateSheet(FsInfo fsInfo);

        void onCreatePPT(FsInfo fsInfo);

        void onCreateFolder(FsInfo fsInfo);

        void onUploadFile(FsInfo fsInfo);

        void onUploadVideo(FsInfo fsInfo);

        void onUploadAudio(FsInfo fsInfo);

        void onUploadPicture(FsInfo fsInfo);

        void onUploadNote(FsInfo fsInfo);

        void onRejectShareClick(FsInfo fsInfo);
    }
}
