/*
 * Reads a reply that reports only a revision number into a DataFromServerModel, whose four lists
 * are left null.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.model.DataFromServerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class latestRevisionNumberParser extends BaseParser<DataFromServerModel>
{
	private DataFromServerModel latestRevisionModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public DataFromServerModel getParsedEntity() {
		return latestRevisionModel;
	}

	@Override
	public DataFromServerModel getParsedEntity(String responseString) 
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(responseString);
			// A new model per call, so no field from an earlier reply carries over. Invalid JSON
			// skips this and returns the previous model or null.
			latestRevisionModel = new DataFromServerModel();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			latestRevisionModel.setSuccess(success);
			
			// On success only revision_no is set and the message stays empty. On failure only the
			// message is set and the revision stays 0.
			if(success)
				latestRevisionModel.setRevisionNumber(jsonObject.getLong("revision_no"));
			else
				latestRevisionModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return latestRevisionModel;
	}
}
