/*
 * Turns a forgot-password JSON reply into a SignUserModel holding the success flag and the
 * server's message, with no user data.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SignUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordParser extends BaseParser<SignUserModel>
{
	private SignUserModel forgotPassModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public SignUserModel getParsedEntity() {
		return forgotPassModel;
	}

	@Override
	public SignUserModel getParsedEntity(String responseString) 
	{
		try 
		{
			// If the text is not valid JSON, no new model is made and the field's earlier value
			// (null on first use) is returned.
			JSONObject jsonObject = new JSONObject(responseString);
			forgotPassModel = new SignUserModel();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			forgotPassModel.setSuccess(success);
			
			// Both branches read the same message key. A reply without it throws after success is
			// set, so the model keeps the flag but no message.
			if(success)
				forgotPassModel.setMessage(jsonObject.getString("message"));
			else
				forgotPassModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return forgotPassModel;
	}
}
