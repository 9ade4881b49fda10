/*
 * Each method turns its request into XML with toXml, posts it under /inforelay/ on the relay host,
 * and parses the reply with a new handler chosen for that reply's shape, returning the result cast
 * to ApiResponse. Many calls share a handler. Calls that change one entry (copy, move, remove,
 * create, mark, reject, share-code delete, password compare) use EntryOperation. Restores use
 * FolderRestore. ACL and share-code get/set use GetAcl. Transport failures and non-2xx statuses
 * arrive as IOException, and malformed XML as SAXException.
 */
package net.obmevia.aws.api;

import java.io.IOException;
import java.net.URLEncoder;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.CheckPasswordRequest;
import net.obmevia.aws.api.entity.ComparePasswordRequest;
import net.obmevia.aws.api.entity.DeleteShareCodeRequest;
import net.obmevia.aws.api.entity.FileCopyRequest;
import net.obmevia.aws.api.entity.FileMoveRequest;
import net.obmevia.aws.api.entity.FileRemoveRequest;
import net.obmevia.aws.api.entity.FileRestoreRequest;
import net.obmevia.aws.api.entity.FolderBrowseRequest;
import net.obmevia.aws.api.entity.FolderCopyRequest;
import net.obmevia.aws.api.entity.FolderCreateRequest;
import net.obmevia.aws.api.entity.FolderMoveRequest;
import net.obmevia.aws.api.entity.FolderRemoveRequest;
import net.obmevia.aws.api.entity.FolderRestoreRequest;
import net.obmevia.aws.api.entity.GetAclRequest;
import net.obmevia.aws.api.entity.GetAdvancedSharecodeRequest;
import net.obmevia.aws.api.entity.GetChangeSeqRequest;
import net.obmevia.aws.api.entity.GetEntryInfoRequest;
import net.obmevia.aws.api.entity.GetFileHistoryRequest;
import net.obmevia.aws.api.entity.GetInfoBySharecodeRequest;
import net.obmevia.aws.api.entity.GetMySyncFolderRequest;
import net.obmevia.aws.api.entity.GetSharedEntriesRequest;
import net.obmevia.aws.api.entity.GetSharedFolderListRequest;
import net.obmevia.aws.api.entity.InfoRelayVersionRequest;
import net.obmevia.aws.api.entity.ListAclFromOthersRequest;
import net.obmevia.aws.api.entity.ListAclToOthersRequest;
import net.obmevia.aws.api.entity.ListAclsRequest;
import net.obmevia.aws.api.entity.ListSharingFromOthersRequest;
import net.obmevia.aws.api.entity.ListSharingToOthersRequest;
import net.obmevia.aws.api.entity.RejectSharingRequest;
import net.obmevia.aws.api.entity.SetAclRequest;
import net.obmevia.aws.api.entity.SetAdvancedShareCodeRequest;
import net.obmevia.aws.api.entity.SetMarkRequest;
import net.obmevia.aws.api.sax.CheckPassword;
import net.obmevia.aws.api.sax.EntryOperation;
import net.obmevia.aws.api.sax.FolderBrowse;
import net.obmevia.aws.api.sax.FolderRestore;
import net.obmevia.aws.api.sax.GetAcl;
import net.obmevia.aws.api.sax.GetChangeSeq;
import net.obmevia.aws.api.sax.GetEntryInfo;
import net.obmevia.aws.api.sax.GetFileHistory;
import net.obmevia.aws.api.sax.GetMySyncFolder;
import net.obmevia.aws.api.sax.GetSharedEntries;
import net.obmevia.aws.api.sax.GetSharedFolderList;
import net.obmevia.aws.api.sax.ListAclFromOthers;
import net.obmevia.aws.api.sax.ListAclToOthers;
import net.obmevia.aws.api.sax.ListAcls;
import net.obmevia.aws.api.sax.ListSharingFromOthers;
import net.obmevia.aws.api.sax.ListSharingToOthers;
import net.obmevia.aws.api.sax.RelayVersion;

import org.xml.sax.SAXException;

/**
 * Calls on the info relay, which keeps the user's folder tree: browsing, entry info, file and folder
 * operations, marks, ACLs and share codes. Each call posts the request's XML to /inforelay/NAME/.
 */
public class InfoRelayApi extends BaseApi {

	public InfoRelayApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}

	/**
	 * With xmlSavePath set, the raw reply is also written to that file.
	 */
	public ApiResponse folderBrowse(FolderBrowseRequest request, String xmlSavePath) throws IOException, SAXException {
		// BaseApi writes the raw bytes before parsing, so the file holds the reply even when
		// parsing then fails.
		return (ApiResponse) getResponse("/inforelay/browsefolder/", request.toXml(), new FolderBrowse(), xmlSavePath);
	}

	/**
	 * The folder's password goes in the query, next to the ordinary browse request.
	 */
	public ApiResponse encryptedFolderBrowse(FolderBrowseRequest request, String encryptedPwd)
			throws IOException, SAXException {
		// The password travels URL-encoded in the path's query while the request XML is posted as
		// the body. For example, a pwd of "a+b" is sent as "a%2Bb".
		return (ApiResponse) getResponse("/inforelay/browseencryptedfolder/?pwd=" + URLEncoder.encode(encryptedPwd, "UTF-8"),
				request.toXml(), new FolderBrowse());
	}


	public ApiResponse folderGetChangeSeq(GetChangeSeqRequest request) throws IOException, SAXException {
		// Sends the same request-XML post as the other calls. Only the path and the GetChangeSeq
		// handler differ.
		return (ApiResponse) getResponse("/inforelay/getchangeseq/", request.toXml(), new GetChangeSeq());
	}


	/**
	 * getEntryInfo, getMySyncFolder and getFileHistory each parse with a handler of their own, not
	 * the shared EntryOperation.
	 */
	public ApiResponse getEntryInfo(GetEntryInfoRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getentryinfo/", request.toXml(), new GetEntryInfo());
	}


	public ApiResponse getMySyncFolder(GetMySyncFolderRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getmysyncfolder/", request.toXml(), new GetMySyncFolder());
	}


	public ApiResponse getFileHistory(GetFileHistoryRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getfilehistory/", request.toXml(), new GetFileHistory());
	}


	/**
	 * Copy, move and remove of files and folders all parse with EntryOperation, so all six return
	 * the same reply shape.
	 */
	public ApiResponse fileCopy(FileCopyRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/copyfile/", request.toXml(), new EntryOperation());
	}


	public ApiResponse fileMove(FileMoveRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/movefile/", request.toXml(), new EntryOperation());
	}


	public ApiResponse fileRemove(FileRemoveRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/removefile/", request.toXml(), new EntryOperation());
	}

	/**
	 * Restores from the recycle bin; see FolderRestoreResponse for the ids that went elsewhere.
	 */
	public ApiResponse fileRestore(FileRestoreRequest request) throws IOException, SAXException {
		// Parsed with FolderRestore, the same handler as folderRestore, so file and folder
		// restores return one reply shape.
		return (ApiResponse) getResponse("/inforelay/restorefile/", request.toXml(), new FolderRestore());
	}

	/**
	 * The new folder's id comes back as the id of the reply.
	 */
	public ApiResponse folderCreate(FolderCreateRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/createfolder/", request.toXml(), new EntryOperation());
	}


	public ApiResponse folderCopy(FolderCopyRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/copyfolder/", request.toXml(), new EntryOperation());
	}


	public ApiResponse folderMove(FolderMoveRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/movefolder/", request.toXml(), new EntryOperation());
	}


	public ApiResponse folderRemove(FolderRemoveRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/removefolder/", request.toXml(), new EntryOperation());
	}


	public ApiResponse folderRestore(FolderRestoreRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/restorefolder/", request.toXml(), new FolderRestore());
	}


	/**
	 * setMark parses with EntryOperation, like the other calls that change one entry.
	 */
	public ApiResponse setMark(SetMarkRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/setmark/", request.toXml(), new EntryOperation());
	}

	/**
	 * The ACL replies (get and set of ACLs and share codes) all carry the share code, its
	 * password flag and expiry, and are read by the same handler.
	 */
	public ApiResponse getAcl(GetAclRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getacl/", request.toXml(), new GetAcl());
	}


	public ApiResponse setAcl(SetAclRequest request) throws IOException, SAXException {
		// setAcl is parsed with GetAcl, not EntryOperation, so its reply is read the same way as
		// getAcl's.
		return (ApiResponse) getResponse("/inforelay/setacl/", request.toXml(), new GetAcl());
	}


	public ApiResponse getGetAdvancedSharecode(GetAdvancedSharecodeRequest request) throws IOException, SAXException {
		// The advanced share-code get and set also go through GetAcl.
		return (ApiResponse) getResponse("/inforelay/getadvancedsharecode/", request.toXml(), new GetAcl());
	}


	public ApiResponse setAdvancedSharecode(SetAdvancedShareCodeRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/setadvancedsharecode/", request.toXml(), new GetAcl());
	}


	public ApiResponse delShareCode(DeleteShareCodeRequest request) throws IOException, SAXException {
		// Deleting a share code is parsed with EntryOperation, not GetAcl, so only an operation
		// result is read.
		return (ApiResponse) getResponse("/inforelay/deletesharecode/", request.toXml(), new EntryOperation());
	}

	/**
	 * The entry a share code names comes back in the form of the sharing lists, as one Entry.
	 */
	public ApiResponse getGetInfoBySharecode(GetInfoBySharecodeRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getinfobysharecode/", request.toXml(), new ListAcls());
	}


	public ApiResponse getSharedEntries(GetSharedEntriesRequest request) throws IOException, SAXException {
		// getSharedEntries and getSharedFolderList each have a handler of their own.
		return (ApiResponse) getResponse("/inforelay/getsharedentries/", request.toXml(), new GetSharedEntries());
	}


	public ApiResponse getSharedFolderList(GetSharedFolderListRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/getsharedfolderlist/", request.toXml(), new GetSharedFolderList());
	}


	public ApiResponse listAcls(ListAclsRequest request) throws IOException, SAXException {
		// Shares the ListAcls handler with getGetInfoBySharecode, so a share-code lookup yields
		// the same entry structure.
		return (ApiResponse) getResponse("/inforelay/listacls/", request.toXml(), new ListAcls());
	}


	public ApiResponse listAclToOthers(ListAclToOthersRequest request) throws IOException, SAXException {
		// The ACL lists and the sharing lists, to others and from others, use four separate
		// handlers, one per path.
		return (ApiResponse) getResponse("/inforelay/listacltoothers/", request.toXml(), new ListAclToOthers());
	}


	public ApiResponse listAclFromOthers(ListAclFromOthersRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/listaclfromothers/", request.toXml(), new ListAclFromOthers());
	}


	public ApiResponse listSharingToOthers(ListSharingToOthersRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/listsharingtoothers/", request.toXml(), new ListSharingToOthers());
	}


	public ApiResponse listSharingFromOthers(ListSharingFromOthersRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/listsharingfromothers/", request.toXml(), new ListSharingFromOthers());
	}


	public ApiResponse rejectSharing(RejectSharingRequest request) throws IOException, SAXException {
		// rejectSharing changes state and reads only an operation result through EntryOperation.
		return (ApiResponse) getResponse("/inforelay/rejectsharing/", request.toXml(), new EntryOperation());
	}


	public ApiResponse checkPassword(CheckPasswordRequest request) throws IOException, SAXException {
		// checkPassword has its own handler while comparePassword uses EntryOperation, so their
		// replies are read differently.
		return (ApiResponse) getResponse("/inforelay/checkpassword/", request.toXml(), new CheckPassword());
	}


	public ApiResponse comparePassword(ComparePasswordRequest request) throws IOException, SAXException {
		return (ApiResponse) getResponse("/inforelay/comparepassword/", request.toXml(), new EntryOperation());
	}


	public ApiResponse version(InfoRelayVersionRequest request) throws IOException, SAXException {
		// Parsed with RelayVersion. Like every call here, it sends the ApiCookies values as
		// cookies through BaseApi.
		return (ApiResponse) getResponse("/inforelay/version/", request.toXml(), new RelayVersion());
	}
}
