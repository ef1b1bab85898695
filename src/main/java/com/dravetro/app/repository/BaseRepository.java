/*
 * Turns FinalHttp's string callbacks into typed ones: get and post wrap the caller's callback in
 * parsing(), which decodes the body with one shared Gson into the requested Type. Transport errors
 * pass straight through, so onSuccess only ever receives a non-null decoded result.
 */
package com.dravetro.app.repository;

import com.dravetro.app.activity.AppApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sends requests through the app's FinalHttp and hands the JSON answer on as entities; a failed
 * request or an answer that is not the expected JSON reaches onFailure.
 */
public class BaseRepository {
	private static final Gson gson = new Gson();

	protected <T> void get(String url, Type type, AjaxCallBack<T> callBack) {
		http().get(url, parsing(type, callBack));
	}

	protected <T> void post(String url, AjaxParams params, Type type, AjaxCallBack<T> callBack) {
		http().post(url, params, parsing(type, callBack));
	}

	protected static Type listOf(Class<?> clazz) {
		// For example, listOf(NewsInfo.class) gives List<NewsInfo>; without that type, Gson would
		// not know to build NewsInfo elements.
		return TypeToken.getParameterized(List.class, clazz).getType();
	}

	private static FinalHttp http() {
		return AppApplication.getInstance().getFinalHttp();
	}

	private static <T> AjaxCallBack<String> parsing(final Type type, final AjaxCallBack<T> callBack) {
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				T result;
				try {
					result = gson.fromJson(json, type);
				} catch (JsonParseException e) {
					// errorNo 0 marks a decoding failure on an answer the HTTP layer delivered.
					callBack.onFailure(e, 0, e.getMessage());
					return;
				}
				// Gson returns null for an empty body, so that case becomes a failure too.
				if (result == null) {
					callBack.onFailure(new JsonParseException("empty answer"), 0, "empty answer");
				} else {
					callBack.onSuccess(result);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(t, errorNo, strMsg);
			}
		};
	}
}
