/*
 * Maps a file name to a coarse kind by its last extension, case-insensitively, and maps that kind
 * to a list icon. The lists are checked in the order image, video, audio, document, so an
 * extension found in two lists would take the first; the lists share no extension.
 */
package com.zallenor.asuswebstorage.utility;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sorts files into kinds by the extension of their name.
 */
public class ItemFormatUtility {

	public enum FileTypeModel {
		IMAGE, VIDEO, AUDIO, DOCUMENT, OTHER
	}

	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "wmv", "flv", "webm", "m4v");
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma");
	/**
	 * Documents that the service converts to PDF for preview, and PDF itself.
	 */
	private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt",
			"ods", "odp", "rtf", "txt", "pdf");

	/**
	 * DOCUMENT for a file the preview shows as PDF, IMAGE for a picture; other kinds are opened
	 * after download.
	 */
	public static FileTypeModel canConvertFormatFunction(String name) {
		return getOfflineFileType(name);
	}

	public static FileTypeModel getOfflineFileType(String name) {
		// A null name or a name with no dot is OTHER. A trailing dot gives an empty extension,
		// which matches no list.
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot < 0) {
			return FileTypeModel.OTHER;
		}
		// Only the text after the last dot counts. It is lowered with Locale.US, so it matches the
		// lists in any device language: "Report.Final.PDF" gives "pdf", which is DOCUMENT.
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		if (IMAGE.contains(ext)) {
			return FileTypeModel.IMAGE;
		} else if (VIDEO.contains(ext)) {
			return FileTypeModel.VIDEO;
		} else if (AUDIO.contains(ext)) {
			return FileTypeModel.AUDIO;
		} else if (DOCUMENT.contains(ext)) {
			return FileTypeModel.DOCUMENT;
		}
		return FileTypeModel.OTHER;
	}

	/**
	 * The drawable of an entry: the folder icon for a folder, else the icon of the file's kind.
	 */
	public static int getFileTypeIcon(String name, FsInfo.EntryType type) {
		// The entry type wins over the name, so a folder called "a.jpg" still gets the folder
		// icon.
		if (type == FsInfo.EntryType.Folder) {
			return R.drawable.icon_folder;
		}
		switch (getOfflineFileType(name)) {
			case IMAGE:
				return R.drawable.icon_file_image;
			case VIDEO:
				return R.drawable.icon_file_video;
			case AUDIO:
				return R.drawable.icon_file_audio;
			case DOCUMENT:
				return R.drawable.icon_file_document;
			default:
				return R.drawable.icon_file_other;
		}
	}
}
