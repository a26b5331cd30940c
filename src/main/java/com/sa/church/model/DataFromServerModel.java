/*
 * Holds one server reply about synced user data: four lists of LatestRevisionDataModel records
 * (history, highlights, bookmarks, notes), a revision number, a message and a success flag. The
 * parsers here build a fresh one per response. GetDataAfterRevisionParser fills the lists and
 * revision on success. latestRevisionNumberParser sets only the revision number or the message.
 */
package com.sa.church.model;

import java.util.List;

public class DataFromServerModel 
{
	/**
	 * The lists stay null until a setter runs. Only GetDataAfterRevisionParser sets them, and only
	 * on a successful reply, so other results leave all four null.
	 */
	private List<LatestRevisionDataModel> lstHistory;
	private List<LatestRevisionDataModel> lstHighlight;
	private List<LatestRevisionDataModel> lstBookmark;
	private List<LatestRevisionDataModel> lstNotes;
	
	/**
	 * Defaults are revision 0, an empty message and success true, so a model that no parser
	 * touched reads as a success.
	 */
	private long revisionNumber = 0;
	private String message = "";
	private boolean isSuccess = true;
	
	public List<LatestRevisionDataModel> getLstHistory() 
	{
		return lstHistory;
	}
	
	public void setLstHistory(List<LatestRevisionDataModel> lstHistory) {
		this.lstHistory = lstHistory;
	}

	public List<LatestRevisionDataModel> getLstHighlight() {
		return lstHighlight;
	}

	public void setLstHighlight(List<LatestRevisionDataModel> lstHighlight) {
		this.lstHighlight = lstHighlight;
	}

	public List<LatestRevisionDataModel> getLstBookmark() {
		return lstBookmark;
	}

	public void setLstBookmark(List<LatestRevisionDataModel> lstBookmark) {
		this.lstBookmark = lstBookmark;
	}

	public List<LatestRevisionDataModel> getLstNotes() {
		return lstNotes;
	}

	public void setLstNotes(List<LatestRevisionDataModel> lstNotes) {
		this.lstNotes = lstNotes;
	}

	public long getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(long revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public DataFromServerModel() {
		super();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
