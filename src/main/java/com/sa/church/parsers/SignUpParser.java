/*
 * Turns a sign-up JSON reply into a SignUserModel. On success it takes the message and the new
 * user's id, email and name from the data object; on failure it takes only the message.
 */
package com.sa.church.parsers;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SignUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpParser extends BaseParser<SignUserModel>
{
	private SignUserModel signUpModel;
	private String responseString = "";
	
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return this.responseString;
	}
	
	@Override
	public SignUserModel getParsedEntity() {
		return signUpModel;
	}

	@Override
	public SignUserModel getParsedEntity(String responseString) 
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(responseString);
			// Created only after the text parses, so invalid JSON returns whatever an earlier call
			// stored, or null the first time.
			signUpModel = new SignUserModel();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			signUpModel.setSuccess(success);
			
			if(success)
			{
				signUpModel.setMessage(jsonObject.getString("message"));
				
				// data is read only on success. A missing data object or key throws, leaving
				// success true with the message but without id, email or name.
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				signUpModel.setId(dataJsonObject.getLong("id"));
				signUpModel.setEmail(dataJsonObject.getString("email"));
				signUpModel.setName(dataJsonObject.getString("name"));
			}
			else
				signUpModel.setMessage(jsonObject.getString("message"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return signUpModel;
	}
}
