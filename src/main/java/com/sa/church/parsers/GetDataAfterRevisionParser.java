/*
 * Parses a reply holding history, highlight, bookmark and note records into a DataFromServerModel.
 * On success it reads a top-level revision number, then four arrays in fixed order, building one
 * LatestRevisionDataModel per element. History records carry volume, book name and chapter. The
 * other three kinds carry a Bible id and a description. The result stays in a field so the
 * no-argument getParsedEntity() can return it without reparsing.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.model.DataFromServerModel;
import com.sa.church.model.LatestRevisionDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataAfterRevisionParser  extends BaseParser<DataFromServerModel>
{
	private DataFromServerModel dataFromServerModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public DataFromServerModel getParsedEntity() {
		return dataFromServerModel;
	}

	/**
	 * On a JSON error the exception is caught and the model is returned partly filled but marked
	 * unsuccessful, so none of it is applied. If the JSON itself is invalid, null is returned.
	 */
	@Override
	public DataFromServerModel getParsedEntity(String responseString) 
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(responseString);
			// A new model per call keeps values from an earlier response out of this one.
			dataFromServerModel = new DataFromServerModel();
			
			// The lists start empty but are only attached on success. After a failure reply, all
			// four getters return null, not empty lists.
			List<LatestRevisionDataModel> lstHistory = new ArrayList<LatestRevisionDataModel>();
			List<LatestRevisionDataModel> lstHighlight = new ArrayList<LatestRevisionDataModel>();
			List<LatestRevisionDataModel> lstBookmark = new ArrayList<LatestRevisionDataModel>();
			List<LatestRevisionDataModel> lstNotes = new ArrayList<LatestRevisionDataModel>();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			dataFromServerModel.setSuccess(success);
			
			// When success is not 1, only the message is read; the revision stays 0.
			if(success)
			{
				// This top-level revision_no is stored on the model, separately from each record's
				// own revision_no read below.
				dataFromServerModel.setRevisionNumber(jsonObject.getLong("revision_no"));
				
				// getJSONArray throws when a key is absent, so history, highlight, bookmark and
				// notes must all be present, even if empty. For example, if notes is missing, the
				// first three lists are already set and the catch then clears the success flag.
				JSONArray historyJsonArray = jsonObject.getJSONArray("history");
				for(int i = 0; i < historyJsonArray.length(); i++)
				{
					JSONObject historyJsonObject = historyJsonArray.getJSONObject(i);
					LatestRevisionDataModel model = new LatestRevisionDataModel();
					
					// serverID, revision_no, date and isDeleted are read for every record kind.
					// Only history adds volume, book_name and chapter_number, all read as strings,
					// including the chapter.
					model.setServerId(historyJsonObject.getLong("serverID"));
					model.setRevisionNo(historyJsonObject.getLong("revision_no"));
					model.setVolume(historyJsonObject.getString("volume"));
					model.setBookName(historyJsonObject.getString("book_name"));
					model.setChapterNumber(historyJsonObject.getString("chapter_number"));
					model.setDate(historyJsonObject.getString("date"));
					model.setDeleted(historyJsonObject.getInt("isDeleted"));
					
					lstHistory.add(model);
				}
				dataFromServerModel.setLstHistory(lstHistory);
				
				// Highlights, bookmarks and notes share one shape: server id, bible_id and
				// description as strings, revision number, date and the integer deleted flag.
				JSONArray highlightJsonArray = jsonObject.getJSONArray("highlight");
				for(int i = 0; i < highlightJsonArray.length(); i++)
				{
					JSONObject highlightJsonObject = highlightJsonArray.getJSONObject(i);
					LatestRevisionDataModel model = new LatestRevisionDataModel();
					
					model.setServerId(highlightJsonObject.getLong("serverID"));
					model.setBibleId(highlightJsonObject.getString("bible_id"));
					model.setDescription(highlightJsonObject.getString("description"));
					model.setRevisionNo(highlightJsonObject.getLong("revision_no"));
					model.setDate(highlightJsonObject.getString("date"));
					model.setDeleted(highlightJsonObject.getInt("isDeleted"));
					
					lstHighlight.add(model);
				}
				dataFromServerModel.setLstHighlight(lstHighlight);
				
				JSONArray bookmarkJsonArray = jsonObject.getJSONArray("bookmark");
				for(int i = 0; i < bookmarkJsonArray.length(); i++)
				{
					JSONObject bookmarkJsonObject = bookmarkJsonArray.getJSONObject(i);
					LatestRevisionDataModel model = new LatestRevisionDataModel();
					
					model.setServerId(bookmarkJsonObject.getLong("serverID"));
					model.setBibleId(bookmarkJsonObject.getString("bible_id"));
					model.setDescription(bookmarkJsonObject.getString("description"));
					model.setRevisionNo(bookmarkJsonObject.getLong("revision_no"));
					model.setDate(bookmarkJsonObject.getString("date"));
					model.setDeleted(bookmarkJsonObject.getInt("isDeleted"));
					
					lstBookmark.add(model);
				}
				dataFromServerModel.setLstBookmark(lstBookmark);
				
				JSONArray notesJsonArray = jsonObject.getJSONArray("notes");
				for(int i = 0; i < notesJsonArray.length(); i++)
				{
					JSONObject notesJsonObject = notesJsonArray.getJSONObject(i);
					LatestRevisionDataModel model = new LatestRevisionDataModel();
					
					model.setServerId(notesJsonObject.getLong("serverID"));
					model.setBibleId(notesJsonObject.getString("bible_id"));
					model.setDescription(notesJsonObject.getString("description"));
					model.setRevisionNo(notesJsonObject.getLong("revision_no"));
					model.setDate(notesJsonObject.getString("date"));
					model.setDeleted(notesJsonObject.getInt("isDeleted"));
					
					lstNotes.add(model);
				}
				dataFromServerModel.setLstNotes(lstNotes);
			}
			else
				dataFromServerModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// The null check covers a failure in the very first parse, before any model exists.
			// Otherwise the flag is cleared, so a reply with success 1 but a missing key does not
			// read as successful.
			if (dataFromServerModel != null)
				dataFromServerModel.setSuccess(false);
		}
		
		return dataFromServerModel;
	}
}
