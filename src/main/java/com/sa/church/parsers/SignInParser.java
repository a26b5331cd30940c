/*
 * Turns a sign-in JSON reply into a SignUserModel. On success it takes the message plus the user's
 * id, email and name from the nested data object; otherwise it takes only the message.
 */
package com.sa.church.parsers;

import android.util.Log;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SignUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser extends BaseParser<SignUserModel>
{
	private SignUserModel signInModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public SignUserModel getParsedEntity() {
		return signInModel;
	}

	@Override
	public SignUserModel getParsedEntity(String responseString) 
	{
		try 
		{
			// Writes the whole raw reply to the Android log at error level on every call, before
			// any parsing.
			Log.e("ResponseiS: ", "hERE: " + responseString);
			
			JSONObject jsonObject = new JSONObject(responseString);
			// If the text is not valid JSON, the model is never replaced, so the returned value is
			// the previous call's model or null.
			signInModel = new SignUserModel();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			signInModel.setSuccess(success);
			
			if(success)
			{
				signInModel.setMessage(jsonObject.getString("message"));
				
				// The data object is required only when success is 1. If it, or its id, email or
				// name, is missing, the exception leaves a model with success true and only the
				// message set.
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				signInModel.setId(dataJsonObject.getLong("id"));
				signInModel.setEmail(dataJsonObject.getString("email"));
				signInModel.setName(dataJsonObject.getString("name"));
			}
			else
				signInModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return signInModel;
	}
}
