/*
 * GETs url and decodes the JSON array into List<clazz> through BaseRepository.
 */
package com.dravetro.app.repository;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class NewsInfoRepository extends BaseRepository {

	/** GET url; the answer is a JSON list of clazz. */
	public <T> void getCommonResResults(String url, Class<T> clazz, AjaxCallBack<List<T>> callBack) {
		get(url, listOf(clazz), callBack);
	}
}
