/*
 * Turns a change-password JSON reply into a SignUserModel that carries only the success flag and
 * the server's message.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SignUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser extends BaseParser<SignUserModel>
{
	private SignUserModel changePassModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public SignUserModel getParsedEntity() {
		return changePassModel;
	}

	@Override
	public SignUserModel getParsedEntity(String responseString) 
	{
		try 
		{
			// The model is created only after the text parses. If parsing fails, the field keeps
			// what an earlier call left (null on the first call) and that is returned.
			JSONObject jsonObject = new JSONObject(responseString);
			changePassModel = new SignUserModel();
			
			// Only the integer 1 counts as success. A missing or non-numeric success key throws,
			// and the new model is returned with its defaults.
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			changePassModel.setSuccess(success);
			
			if(success)
				changePassModel.setMessage(jsonObject.getString("message"));
			else
				changePassModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return changePassModel;
	}
}
