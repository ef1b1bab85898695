/*
 * Posts params and decodes one JSON object.
 */
package com.dravetro.app.repository;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewsDetailRepository extends BaseRepository {

	/** POST params to url; the answer is one JSON clazz. */
	public <T> void postCommonResResult(String url, AjaxParams params, Class<T> clazz, AjaxCallBack<T> callBack) {
		// The Class itself serves as the Gson Type, so listOf is not needed.
		post(url, params, clazz, callBack);
	}
}
