/*
 * Stores objects as JSON strings in one private SharedPreferences file and reads them back with
 * Gson. A single lazily created instance, or any directly constructed one, shares that file.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class DataSaver {

	private final static String PREFERENCES_NAME = "savedata";

	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	private static DataSaver	instance	= null;
	public String getPreferencesName() {
		return PREFERENCES_NAME;
	}

	/**
	 * The instance is created on the first call, using that call's context. Later calls ignore
	 * their context and return the same object.
	 */
	public static DataSaver getInstance(Context context) {
		if (instance == null) {
			instance = new DataSaver(context);
		}
		return instance;
	}

	public DataSaver(Context context) {
		this.prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}


	//Object 형태로 값을 저장하면 Gson으로 변환한 후 저장
	public void save(String key, Object value) {
		Gson gson = new Gson();
		String json = gson.toJson(value);
		editor.putString(key, json);
		// commit() writes synchronously, so the value is on disk when save returns.
		editor.commit();
	}

	//Object 형태로 값을 불러오면 Gson으로 변환한 후 내보냄
	public Object load(String key) {
		Gson gson = new Gson();
		// When the key is absent, the empty default string makes Gson return null rather than
		// throw. Without a Type, objects come back as Gson's generic maps and numbers as doubles.
		String json = prefs.getString(key, "");
		return gson.fromJson(json, Object.class);
	}


	public Object load(String key, Type type) {
		Gson gson = new Gson();
		String json = prefs.getString(key, "");
		return gson.fromJson(json, type);
	}

}
