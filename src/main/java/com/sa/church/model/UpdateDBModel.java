package com.sa.church.model;

/**
 * A local row id paired with the serverID the server gave it after a sync, for users_history
 * (history ids) or users_data (data ids).
 */
public class UpdateDBModel {
	/**
	 * Only one pair is filled for a given table; the other stays 0, so a reader must know which
	 * table the model is for.
	 */
	private long historyId;
	private long historyServerId;
	private long dataId;
	private long dataServerId;

	public long getHistoryId() {
		return historyId;
	}

	public void setHistoryId(long historyId) {
		this.historyId = historyId;
	}

	public long getHistoryServerId() {
		return historyServerId;
	}

	public void setHistoryServerId(long historyServerId) {
		this.historyServerId = historyServerId;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public long getDataServerId() {
		return dataServerId;
	}

	public void setDataServerId(long dataServerId) {
		this.dataServerId = dataServerId;
	}
}
