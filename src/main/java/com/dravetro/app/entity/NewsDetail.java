/*
 * Adds body to the NewsInfo fields; because the only constructor is private, instances come from
 * Gson.
 */
package com.dravetro.app.entity;

/**
 * 资讯详情: a news item with its body, also the items of the hot-news carousel
 */
public class NewsDetail extends NewsInfo {
	private static final long serialVersionUID = 1L;
	private String body;

	private NewsDetail() {
		super(0, null, null, null, null, 0);
	}

	/**
	 * Same value as getSid().
	 */
	public int getId() {
		return getSid();
	}

	public String getBody() {
		return body;
	}
}
