/*
 * Holds seven independent lists of server strings, one for each kind: info, file, web and mail
 * relays, chameleon DBs, search servers and omni searches. Each list has a getter that returns the
 * live list, a setter that swaps in the caller's list object, and a string form that joins its
 * entries with @@. clearList empties whichever lists are currently held.
 */
package net.obmevia.aws.api;

import java.util.ArrayList;

public class RelayList {

	/**
	 * The fields are package-private and start as empty lists, so each string getter returns an
	 * empty string until entries are added or a list is set.
	 */
	ArrayList<String> infoRelays = new ArrayList<String>();
	ArrayList<String> fileRelays = new ArrayList<String>();
	ArrayList<String> webRelays = new ArrayList<String>();
	ArrayList<String> mailRelays = new ArrayList<String>();
	ArrayList<String> chameleonDBs = new ArrayList<String>();
	ArrayList<String> searchServers = new ArrayList<String>();
	ArrayList<String> omniSearchs = new ArrayList<String>();
	
	/**
	 * Clears in place rather than allocating new lists, so a list handed in through a setter or
	 * out through a getter is emptied for its other holders too.
	 */
	public void clearList(){
		infoRelays.clear();
		fileRelays.clear();
		webRelays.clear();
		mailRelays.clear();
		chameleonDBs.clear();
		searchServers.clear();
		omniSearchs.clear();
	}
	
	public ArrayList<String> getInfoRelays() {
		return infoRelays;
	}
	
	public String getInfoRelaysString(){
		String tmp = "";
		for(int i=0;i < infoRelays.size(); i++){
			tmp += infoRelays.get(i) + "@@";
		}
		
		return tmp;
	}
	
	/**
	 * Stores the reference without copying, so later changes to the caller's list show here.
	 * Passing null makes the matching string getter and clearList throw NullPointerException.
	 */
	public void setInfoRelays(ArrayList<String> infoRelays) {
		this.infoRelays = infoRelays;
	}
	
	public ArrayList<String> getFileRelays() {
		return fileRelays;
	}

	public String getFileRelaysString(){
		String tmp = "";
		for(int i=0;i < fileRelays.size(); i++){
			tmp += fileRelays.get(i) + "@@";
		}
		
		return tmp;
	}
	
	public void setFileRelays(ArrayList<String> fileRelays) {
		this.fileRelays = fileRelays;
	}
	
	public ArrayList<String> getWebRelays() {
		return webRelays;
	}

	public String getWebRelaysString(){
		String tmp = "";
		for(int i=0;i < webRelays.size(); i++){
			tmp += webRelays.get(i) + "@@";
		}
		
		return tmp;
	}
	
	public void setWebRelays(ArrayList<String> webRelays) {
		this.webRelays = webRelays;
	}

	public ArrayList<String> getMailRelays() {
		return mailRelays;
	}
	
	public String getMailRelaysString(){
		String tmp = "";
		for(int i=0;i < mailRelays.size(); i++){
			tmp += mailRelays.get(i) + "@@";
		}
		
		return tmp;
	}

	public void setMailRelays(ArrayList<String> mailRelays) {
		this.mailRelays = mailRelays;
	}

	public ArrayList<String> getChameleonDBs() {
		return chameleonDBs;
	}

	public String getChameleonDBsString(){
		String tmp = "";
		for(int i=0;i < chameleonDBs.size(); i++){
			tmp += chameleonDBs.get(i) + "@@";
		}
		
		return tmp;
	}
	
	public void setChameleonDBs(ArrayList<String> chameleonDBs) {
		this.chameleonDBs = chameleonDBs;
	}

	public ArrayList<String> getSearchServers() {
		return searchServers;
	}

	public String getSearchServersString(){
		String tmp = "";
		for(int i=0;i < searchServers.size(); i++){
			tmp += searchServers.get(i) + "@@";
		}
		
		return tmp;
	}
	
	public void setSearchServers(ArrayList<String> searchServers) {
		this.searchServers = searchServers;
	}

	public ArrayList<String> getOmniSearchs() {
		return omniSearchs;
	}

	public String getOmniSearchsString(){
		String tmp = "";
		for(int i=0;i < omniSearchs.size(); i++){
			tmp += omniSearchs.get(i) + "@@";
		}
		
		return tmp;
	}
	
	public void setOmniSearchs(ArrayList<String> omniSearchs) {
		this.omniSearchs = omniSearchs;
	}

}
