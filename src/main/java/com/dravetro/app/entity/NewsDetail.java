package com.dravetro.app.entity;

/**
 * 资讯详情, also the items of the hot-news carousel
 */
public class NewsDetail {
	private int id;
	private String title;
	private String img;
	private String pubtime;
	private String descr;
	private String body;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getPubtime() {
		return pubtime;
	}

	public String getDescr() {
		return descr;
	}

	public String getBody() {
		return body;
	}
}
