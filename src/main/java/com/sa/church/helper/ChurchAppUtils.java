package com.sa.church.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChurchAppUtils {

	/**
	 * Builds the sync upload: {"user_data": [...], "history": [...]}, one object per pending row,
	 * with the ApplicationConstants keys of getUsersDataToSync and getUsersHistoryToSync.
	 */
	public static JSONObject generateUsersDataArray(List<HashMap<String, Object>> userDataList,
			List<HashMap<String, Object>> historyList) {
		JSONObject jsonObject = new JSONObject();
		// If either put fails, the stack trace is printed and the object comes back without the
		// remaining keys. A null list throws inside toJsonArray and is caught here too.
		try {
			jsonObject.put("user_data", toJsonArray(userDataList));
			jsonObject.put("history", toJsonArray(historyList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * An empty list gives [], so the key is still present in the upload.
	 */
	private static JSONArray toJsonArray(List<HashMap<String, Object>> rows) {
		JSONArray array = new JSONArray();
		for (Map<String, Object> row : rows)
			array.put(new JSONObject(row));
		return array;
	}
}
