/*
 * Builds one comment from a map in a database reply, reading each attribute with its own fallback.
 * Its static helpers give the table and key names for reading an entry's comments, chosen by
 * whether the entry is a folder. The nickname starts as the author id and can be replaced later
 * through setAuthorNickname once a nickname is known.
 */
package com.zallenor.asuswebstorage.view.message;

import java.util.Map;

/**
 * One comment on a file or folder as ChameleonDB keeps it: who wrote it (author, a user id, and
 * the author's nickname), the text, when (timestamp in milliseconds) and its seq number, which
 * tells it apart from the other comments on the same entry. The comments of all entries are kept
 * in the collection COMMENT_NAMESPACE.table(isFolder), keyed by the entry's id under key(isFolder).
 */
public class MessageEntryInfoModel {
    public static final String COMMENT_NAMESPACE = "comment";
    /**
     * The attribute that holds the text. A deleted comment has lost it.
     */
    public static final String MESSAGE_ATTRIBUTE = "msg";

    private String seq;
    private String author;
    private String authorNickname;
    private String msg;
    private long timestamp;

    /**
     * Reads one entry of a ChameleonDB reply; the nickname starts as the author's id.
     */
    public MessageEntryInfoModel(Map entry) {
        seq = String.valueOf(entry.get("seq"));
        // A missing author becomes an empty string, so getAuthor never returns null.
        author = entry.get("author") == null ? "" : String.valueOf(entry.get("author"));
        authorNickname = author;
        // Unlike author, a missing text stays null, which is how a deleted comment shows.
        msg = entry.get(MESSAGE_ATTRIBUTE) == null ? null : String.valueOf(entry.get(MESSAGE_ATTRIBUTE));
        // Any Number type is accepted; a missing or non-numeric timestamp becomes 0.
        timestamp = entry.get("timestamp") instanceof Number ? ((Number) entry.get("timestamp")).longValue() : 0;
    }

    public static String table(boolean isFolder) {
        return isFolder ? "folder" : "file";
    }

    public static String key(boolean isFolder) {
        return isFolder ? "folderid" : "fileid";
    }

    public String getSeq() {
        return seq;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
