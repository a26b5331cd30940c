/*
 * Extracts the id of the verse of the day from a JSON reply. It records the outcome in the static
 * fields ApplicationConstants.VERSE_OF_DAY_SUCCESS and VERSE_OF_DAY_ERROR_MESSAGE instead of in a
 * model.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.helper.ApplicationConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class VerseOfTheDayParser extends BaseParser<Double>
{
	private Double verseId;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public Double getParsedEntity() {
		return verseId;
	}

	@Override
	public Double getParsedEntity(String responseString) 
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(responseString);
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			
			if(success)
			{
				// The success flag is set before the verse is read. A reply with success 1 but no
				// verse object still leaves the flag at 1, and verseId keeps its previous value.
				ApplicationConstants.VERSE_OF_DAY_SUCCESS = 1;
				JSONObject mainJsonObject = jsonObject.getJSONObject("verse");
				verseId = mainJsonObject.getDouble("id");
			}
			else
			{
				ApplicationConstants.VERSE_OF_DAY_SUCCESS = 0;
				ApplicationConstants.VERSE_OF_DAY_ERROR_MESSAGE = jsonObject.getString("message");
				// A failure reply returns 0.0. On a JSON error, verseId keeps its previous value
				// (null on the first call) and the static fields keep what they last held unless
				// this call already changed them.
				verseId = 0.0;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return verseId;
	}
}
