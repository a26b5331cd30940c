package com.sa.church.parsers;

import android.util.Log;

import com.sa.church.base.BaseParser;
import com.sa.church.model.SignUserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the sign-in reply; on success it also reads the user's id, email and name from "data".
 */
public class SignInParser extends BaseParser<SignUserModel>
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
		// The raw response, which may include user details, is written to the error log.
		try 
		{
			Log.e("ResponseiS: ", "hERE: " + responseString);
			
			JSONObject jsonObject = new JSONObject(responseString);
			signUpModel = new SignUserModel();
			
			boolean success = (jsonObject.getInt("success") == 1) ? true : false;
			signUpModel.setSuccess(success);
			
			// A missing "data" object or field throws. The model then keeps success true and the
			// message, but the user fields stay unset.
			if(success)
			{
				signUpModel.setMessage(jsonObject.getString("message"));
				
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
