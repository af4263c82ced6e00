/*
 * Home-page advert holding only its image path, read-only.
 */
package com.fz.bean;

/**
 * 首页广告
 */
public class HomeAdEntity {
	private String imgUrl;			//图片相对路径
	public String getImgUrl() {
		return imgUrl;
	}
}
