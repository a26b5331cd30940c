/*
 * Reads a sync reply into a SyncDataModel. On success it stores the message and revision number,
 * then collects id and serverID pairs for history and for other user data, both found under the
 * server_data_id object. Either section may be absent and then yields an empty list. On failure
 * only the message is kept.
 */
package com.sa.church.parsers;

import android.util.Log;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SyncDataModel;
import com.sa.church.model.UpdateDBModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataParser extends BaseParser<SyncDataModel>
{
	private SyncDataModel syncDataModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public SyncDataModel getParsedEntity() {
		return syncDataModel;
	}

	@Override
	public SyncDataModel getParsedEntity(String responseString) 
	{
		// The raw reply is logged at error level before parsing, even when it is not valid JSON.
		Log.e("SyncData: ", "Response: " + responseString);
		
		try 
		{
			JSONObject jsonObject = new JSONObject(responseString);
			syncDataModel = new SyncDataModel();
			
			List<UpdateDBModel> lstHistoryModel = new ArrayList<UpdateDBModel>();
			List<UpdateDBModel> lstUserDataModel = new ArrayList<UpdateDBModel>();
			
			// Only 1 counts as success. Any other number takes the message-only branch, leaving
			// both lists null.
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			syncDataModel.setSuccess(success);
			
			if(success)
			{
				syncDataModel.setMessage(jsonObject.getString("message"));
				syncDataModel.setRevisionNo(jsonObject.getLong("revision_no"));
				
				// server_data_id itself must be present on success; only its history and user_data
				// arrays are checked with has().
				JSONObject historyDataJsonObject = jsonObject.getJSONObject("server_data_id");
				if(historyDataJsonObject.has("history"))
				{
					JSONArray historyJsonArray = historyDataJsonObject.getJSONArray("history");
					for(int i = 0; i < historyJsonArray.length(); i++)
					{
						JSONObject historyJsonObject = historyJsonArray.getJSONObject(i);
						UpdateDBModel historyModel = new UpdateDBModel();
						
						historyModel.setHistoryId(historyJsonObject.getLong("id"));
						historyModel.setHistoryServerId(historyJsonObject.getLong("serverID"));
						
						lstHistoryModel.add(historyModel);
					}
				}
				// Set even when the section is absent, so after a full successful parse both
				// getters return a list, possibly empty.
				syncDataModel.setLstHistoryModel(lstHistoryModel);
				
				if(historyDataJsonObject.has("user_data"))
				{
					JSONArray userDataJsonArray = historyDataJsonObject.getJSONArray("user_data");
					for(int i = 0; i < userDataJsonArray.length(); i++)
					{
						JSONObject userDataJsonObject = userDataJsonArray.getJSONObject(i);
						UpdateDBModel userDataModel = new UpdateDBModel();
						
						// user_data items fill the data id fields of UpdateDBModel, while history
						// items fill the history id fields, so each model carries one pair only.
						userDataModel.setDataId(userDataJsonObject.getLong("id"));
						userDataModel.setDataServerId(userDataJsonObject.getLong("serverID"));
						
						lstUserDataModel.add(userDataModel);
					}
				}
				syncDataModel.setLstUserDataModel(lstUserDataModel);
			}
			else
				syncDataModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			// On a JSON error the model is returned as far as it was filled. A missing key after
			// the success flag was set leaves success true.
			e.printStackTrace();
		}
		
		return syncDataModel;
	}
}
