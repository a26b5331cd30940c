package com.sa.church.model;

/**
 * One highlight, bookmark, note or history record as the server returns it after a revision, or
 * as a pending local record kept across a database upgrade. History records use volume, book and
 * chapter; the others use bible_id and description.
 */
public class LatestRevisionDataModel {
	/**
	 * Fields that are never set keep Java defaults: 0 for numbers and null for strings. A history
	 * record therefore has a null bibleId and description, and other records have null volume,
	 * book and chapter.
	 */
	private long serverId;
	private long revisionNo;
	private String bibleId;
	private String description;
	private String date;
	private int deleted;
	private String volume;
	private String bookName;
	/**
	 * The chapter is kept as text here, while the current chapter in preferences is an int, so it
	 * must be parsed before it is stored there.
	 */
	private String chapterNumber;

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public long getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(long revisionNo) {
		this.revisionNo = revisionNo;
	}

	public String getBibleId() {
		return bibleId;
	}

	public void setBibleId(String bibleId) {
		this.bibleId = bibleId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(String chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
}
