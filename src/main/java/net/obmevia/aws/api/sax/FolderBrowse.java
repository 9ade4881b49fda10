/*
 * SAX callbacks that build a FolderBrowseResponse from a folder-browse XML reply. startElement
 * creates a fresh FolderInfo, FileInfo, Attribute, AlbumInfo, ParentFolder or SelfFolder and
 * raises a matching flag. endElement writes each closing element's trimmed text into whichever
 * object the flags point at, and a container's own closing tag hands its object to the response.
 * The flags and the current-object fields are state shared by both callbacks, so elements must
 * reach one handler instance in document order. Text outside every container fills the response's
 * status, paging and log fields, and getResponse returns the single response built over the whole
 * parse.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.AlbumInfo;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.entity.ParentFolder;
import net.obmevia.aws.api.entity.SelfFolder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FolderBrowse extends BaseSaxHandler {
	private FolderBrowseResponse response = new FolderBrowseResponse();
	/**
	 * endElement tests these flags in the order isFolder, isFile, isParentFolder, isSelfFolder, so
	 * the first one set decides where a field goes; the response-level fields are read only when
	 * none of the four is set.
	 */
	boolean isFolder = false;
	boolean isFile = false;
	boolean isAttr = false;
	boolean isAlbumInfo = false;
	boolean isParentFolder = false;
	boolean isSelfFolder = false;
	/**
	 * Objects under construction: startElement replaces each one when its tag opens, and it
	 * reaches the response only when its closing tag arrives.
	 */
	FolderInfo folder;
	ParentFolder parentFolder;
	SelfFolder selfFolder;
	FileInfo file;
	Attribute attribute;
	AlbumInfo albumInfo;

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (isFolder) {
			// While album info is open, every closing tag inside the folder goes to albumInfo, so
			// folder fields such as id are left alone until pixwe_ai closes.
			if (isAlbumInfo) {
				if (localName.equalsIgnoreCase("pixwe_ai")) {
					folder.setAlbumInfo(albumInfo);
					isAlbumInfo = false;
				} else if (localName.equalsIgnoreCase("ss")) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and that exception leaves endElement.
					albumInfo.setSs(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("bt")) {
					albumInfo.setBt(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("st")) {
					albumInfo.setSt(Long.valueOf(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("pw")) {
					albumInfo.setPw(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("in")) {
					albumInfo.setIn(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("sty")) {
					albumInfo.setSty(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("or")) {
					albumInfo.setOr(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("mfi")) {
					// Empty text maps to -1 instead of failing. For example, <mfi></mfi> gives -1
					// and <mfi> 42 </mfi> gives 42.
					long mfi = builder == null || builder.toString().trim().length() <= 0 ? -1 : Long.valueOf(builder.toString().trim());
					albumInfo.setMfi(mfi);
				} else if (localName.equalsIgnoreCase("su")) {
					String su = builder != null ? builder.toString().trim() : "";
					albumInfo.setSu(su);
				}
			} else if (localName.equalsIgnoreCase("folder")) {
				// The folder is appended only on its own closing tag, after all of its child
				// fields have been set.
				response.getFolderList().add(folder);
				isFolder = false;
			} else if (localName.equalsIgnoreCase("id")) {
				folder.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("treesize")) {
				folder.setTreeSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("display")) {
				folder.setDisplay(b64decode(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("issharing")) {
				// Flag fields are true only when the trimmed text is "1"; "0", "true" and empty
				// text all give false.
				folder.setIssharing("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isencrypted")) {
				folder.setIsencrypted("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isowner")) {
				folder.setIsowner("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isbackup")) {
				folder.setIsbackup("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isorigdeleted")) {
				folder.setIsorigdeleted("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("ispublic")) {
				folder.setIspublic("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				folder.setCreatedtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("markid")) {
				folder.setMarkid(builder.toString().trim());
			}
		} else if (isFile) {
			if (localName.equalsIgnoreCase("file")) {
				response.getFileList().add(file);
				isFile = false;
			} else if (localName.equalsIgnoreCase("id")) {
				file.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("status")) {
				file.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("display")) {
				file.setDisplay(b64decode(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isencrypted")) {
				file.setIsencrypted("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("size")) {
				file.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isowner")) {
				file.setIsowner("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isbackup")) {
				file.setIsbackup("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isorigdeleted")) {
				file.setIsorigdeleted("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isinfected")) {
				file.setIsinfected("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("ispublic")) {
				file.setIspublic("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("headversion")) {
				file.setHeadversion(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				file.setCreatedtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("markid")) {
				file.setMarkid(builder.toString().trim());
			}
		} else if (isParentFolder) {
			if (localName.equalsIgnoreCase("parentfolder")) {
				// The parent folder is stored on the response rather than in a list, so a second
				// parentfolder element replaces the first.
				response.setParentFolder(parentFolder);
				isParentFolder = false;
			} else if (localName.equalsIgnoreCase("name")) {
				parentFolder.setName(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("id")) {
				parentFolder.setId(builder.toString().trim());
			}
		} else if (isSelfFolder) {
			if (localName.equalsIgnoreCase("selffolder")) {
				// The self folder is stored only if its closing tag arrives while isSelfFolder is
				// still set and no folder, file or parent folder flag is set ahead of it.
				response.setSelfFolder(selfFolder);
				isSelfFolder = false;
			} else if (localName.equalsIgnoreCase("display")) {
				selfFolder.setDisplay(b64decode(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("systemrootid")) {
				selfFolder.setSystemrootid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("treesize")) {
				selfFolder.setTreeSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isbackup")) {
				selfFolder.setIsbackup("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("ispublic")) {
				selfFolder.setIspublic("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				selfFolder.setCreatedtime(builder.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("status")) {
			// This branch is reached only outside every container, so a status element inside a
			// file is handled by the file branch instead.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("pageno")) {
			response.setPageno(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("pagesize")) {
			response.setPagesize(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("totalcount")) {
			response.setTotalcount(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("hasnextpage")) {
			response.setHasnextpage("1".equalsIgnoreCase(builder.toString().trim()));
		}
		// This block runs after the container chain rather than as part of it, so attribute fields
		// are collected whatever container is open. For example, closing attribute while isFile is
		// still set attaches it to that file, while one at top level goes to the response.
		if (isAttr) {
			if (localName.equalsIgnoreCase("attribute")) {
				if (isFile) {
					file.setAttribute(attribute);
				} else if (isFolder) {
					folder.setAttribute(attribute);
				} else {
					response.setAttribute(attribute);
				}
				isAttr = false;
			} else if (localName.equalsIgnoreCase("creationtime")) {
				attribute.setCreationtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("lastaccesstime")) {
				attribute.setLastaccesstime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("lastwritetime")) {
				attribute.setLastwritetime(builder.toString().trim());
			}
		}
		// Emptying the text buffer after every closing tag keeps one element's text from running
		// into the next element's value.
		builder.setLength(0);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attrs);
		if (localName.equalsIgnoreCase("folder")) {
			folder = new FolderInfo();
			isFolder = true;
			// Opening a folder, file, album or attribute clears isSelfFolder, so self-folder
			// capture stops at that point.
			isSelfFolder = false;
		} else if (localName.equalsIgnoreCase("file")) {
			file = new FileInfo();
			isFile = true;
			isSelfFolder = false;
		}
		// Album info starts only when pixwe_ai opens inside an attribute, and endElement fills it
		// only while isFolder is set.
		if (isAttr && localName.equalsIgnoreCase("pixwe_ai")) {
			albumInfo = new AlbumInfo();
			isAlbumInfo = true;
			isSelfFolder = false;
		}
		if (localName.equalsIgnoreCase("attribute")) {
			attribute = new Attribute();
			isAttr = true;
			isSelfFolder = false;
		}
		if (localName.equalsIgnoreCase("parentfolder")) {
			parentFolder = new ParentFolder();
			isParentFolder = true;
			isSelfFolder = false;
		} else if (localName.equalsIgnoreCase("selffolder")) {
			selfFolder = new SelfFolder();
			isParentFolder = false;
			isSelfFolder = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	/**
	 * Decodes the Base64 text to bytes with the imported helper and reads those bytes as UTF-8. If
	 * an UnsupportedEncodingException is thrown, it prints the stack trace and returns the empty
	 * string.
	 */
	private String b64decode(String str) {
		String result = "";
		try {
			result = new String(Base64.decodeFast(str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
