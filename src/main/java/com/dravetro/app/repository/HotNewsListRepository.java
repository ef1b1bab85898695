/*
 * Posts to url, with params or none, and decodes a JSON array.
 */
package com.dravetro.app.repository;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HotNewsListRepository extends BaseRepository {

	/** POST params (none when null) to url; the answer is a JSON list of clazz. */
	public <T> void postCommonResResults(String url, AjaxParams params, Class<T> clazz,
			AjaxCallBack<List<T>> callBack) {
		// listOf(clazz) makes the answer a List<T>; NewsDetail.class yields List<NewsDetail>.
		post(url, params, listOf(clazz), callBack);
	}
}
