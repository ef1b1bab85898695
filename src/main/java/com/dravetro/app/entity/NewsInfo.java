/*
 * Holds one news row as the list shows it. It is Serializable so it can travel as the newsInfo
 * Intent extra.
 */
package com.dravetro.app.entity;

import java.io.Serializable;

/**
 * 资讯列表项
 */
public class NewsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String img;
	private String pubtime;
	private String descr;
	private int typeId;

	/**
	 * Parameter ptime is stored as pubtime and desc as descr; Gson matches JSON keys to these
	 * field names.
	 */
	public NewsInfo(int id, String title, String img, String ptime, String desc, int typeId) {
		this.id = id;
		this.title = title;
		this.img = img;
		this.pubtime = ptime;
		this.descr = desc;
		this.typeId = typeId;
	}

	/** The news id, which the detail screen asks for. */
	public int getSid() {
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
}
