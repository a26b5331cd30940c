/*
 * Carries the result of a sync reply: two lists of UpdateDBModel id pairs, one for history rows
 * and one for other user data, plus a success flag, a message and a revision number.
 * SyncDataParser builds one per response.
 */
package com.sa.church.model;

import java.util.List;

public class SyncDataModel 
{
	private List<UpdateDBModel> lstHistoryModel;
	private List<UpdateDBModel> lstUserDataModel;
	
	/**
	 * Success defaults to true and the revision to 0 until a parser sets them. The lists stay null
	 * unless set.
	 */
	private boolean isSuccess = true;
	private String message = "";
	private long revisionNo = 0;
	
	public SyncDataModel() {
		super();
	}

	public List<UpdateDBModel> getLstHistoryModel() {
		return lstHistoryModel;
	}

	public void setLstHistoryModel(List<UpdateDBModel> lstHistoryModel) {
		this.lstHistoryModel = lstHistoryModel;
	}

	public List<UpdateDBModel> getLstUserDataModel() {
		return lstUserDataModel;
	}

	public void setLstUserDataModel(List<UpdateDBModel> lstUserDataModel) {
		this.lstUserDataModel = lstUserDataModel;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(long revisionNo) {
		this.revisionNo = revisionNo;
	}
}
