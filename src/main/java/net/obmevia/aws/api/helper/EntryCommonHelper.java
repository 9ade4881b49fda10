/*
 * Wraps ChameleonDbApi with one method each for add, remove, update, attribute deletion,
 * single-entry query, list query and schema creation on comment-style entries. Each method first
 * makes sure a ChameleonDbApi client exists, building one from the config's chameleonDB address if
 * the field is null. It then calls config.getToken(). Next it builds an EntryCommentSchema from
 * the table, folder key and namespace, asks that schema for the JSON body of the operation and
 * passes the body to the matching ChameleonDbApi call. The HashMap the client returns is handed
 * back as is.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ChameleonDbApi;
import net.obmevia.aws.api.entity.EntryCommentSchema;

public class EntryCommonHelper {
	
	ArrayList actionList = new ArrayList();
	/**
	 * A single formatter is shared by every call on this instance. Its pattern gives timestamps
	 * such as 20240102030405006: year, month, day, hour, minute, second, millisecond.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	String chameleondburi;
	ChameleonDbApi chameleonDbApi;
	
	/**
	 * The client is built here, so in normal use the null checks in each method find it already
	 * present.
	 */
	public EntryCommonHelper(String chameleondburi, boolean isPrivate){
		this.chameleondburi = chameleondburi;
		this.chameleonDbApi = new ChameleonDbApi(chameleondburi, isPrivate);
	}
	
	public HashMap add(ApiConfig config, String namespace, String fileid, String table, String folderKey, String content) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		String username  = config.userid;
		config.getToken();
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		// The same millisecond instant is used twice: once formatted through sdf as text and once
		// as the raw epoch value. This keeps the two forms of the timestamp in step.
		long milli = new Date().getTime();
		String bodyStr = entryCommentSchema.getPutEntryStringAsJSon(username, fileid, content, sdf.format(milli), milli);
		return this.chameleonDbApi.entryAdd(config, bodyStr);
	}
	
	public HashMap remove(ApiConfig config, String namespace, String table, String folderKey, String fileid) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		config.getToken();
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		String deleteStr = entryCommentSchema.getDeleteEntryStringAsJSon(fileid);
		return this.chameleonDbApi.entryDelete(config, deleteStr);
	}
	
	public HashMap update(ApiConfig config, String namespace, String table, String folderKey, String fileid, String message, String seq) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		String username  = config.userid;
		config.getToken();
		Integer seqInt = null;
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		// A seq that is null or not an integer, such as "abc", leaves seqInt null instead of
		// failing, and the update proceeds with a null sequence.
		try{
			seqInt = Integer.parseInt(seq);
		}
		catch(Exception e){
			
		}
		// Only non-blank values are sent. For example, a message of "   " is left out, so just
		// "author" may be present, or the map may be empty if both values are blank.
		HashMap map = new HashMap();
		if(message!=null && message.trim().length()>0){
			map.put("msg", message);
		}
		if(username!=null && username.trim().length()>0){
			map.put("author", username);
		}
		String entryStr = entryCommentSchema.getUpdateEntryStringAsJSon(fileid, map, seqInt);
		return this.chameleonDbApi.entryUpdate(config, entryStr);
	}
	
	public HashMap deleteEntryAttributes(ApiConfig config, String attribute, String table, String folderKey, String namespace, String fileid, String seq) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		String username  = config.userid;
		config.getToken();
		Integer seqInt = null;
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		try{
			seqInt = Integer.parseInt(seq);
		}
		catch(Exception e){
			
		}
		// The list collects the non-blank attribute and, after it, the non-blank user id. Either
		// value, or both, can be absent from the list.
		ArrayList list = new ArrayList();
		if(attribute!=null && attribute.trim().length()>0){
			list.add(attribute);
		}
		if(username!=null && username.trim().length()>0){
			list.add(username);
		}
		String entryStr = entryCommentSchema.getDeleteEntryAttributesStringAsJSon(fileid, list, seqInt);
		// The body is built by the attribute-deletion schema method, but it is sent through
		// entryUpdate, not entryDelete.
		return this.chameleonDbApi.entryUpdate(config, entryStr);
	}
	
	public HashMap queryEntry(ApiConfig config, String namespace, String table, String folderKey, String fileid) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		config.getToken();
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		String jsonString = entryCommentSchema.getGetEntryStringAsJSon(fileid);
		return this.chameleonDbApi.entryGetEntry(config, jsonString);
	}
	
	public HashMap queryList(ApiConfig config, String namespace, String table, String folderKey, String... handle) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		config.getToken();
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		// The query body always uses the fixed arguments 500, "datetime", false and 0, whatever
		// the caller passes. Only the handle varargs reach entryQuery unchanged, and they may be
		// empty.
		String jsonString = entryCommentSchema.getQueryStringAsJSon(500, "datetime", false, 0);
		return this.chameleonDbApi.entryQuery(config ,jsonString, handle);
	}
	
	public HashMap createEntrySchema(ApiConfig config, String namespace, String table, String folderKey) throws IOException {
		if(this.chameleonDbApi == null){
			this.chameleonDbApi = new ChameleonDbApi(config.chameleonDB, config.isPrivate);
		}
		config.getToken();
		EntryCommentSchema entryCommentSchema = new EntryCommentSchema(table, folderKey, namespace);
		String jsonString = entryCommentSchema.getCreateEntrySchemaStringAsJSon();
		return this.chameleonDbApi.entryCreateSchema(config, jsonString);
	}
}
