/*
 * Its fields match the NewsType columns id, typeId and name; with no setters, it is only read
 * here.
 */
package com.dravetro.app.entity;

/**
 * 资讯分类, kept by FinalDb
 */
public class NewsType {
	private int id;
	private int typeId;
	private String name;

	public int getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}
}
