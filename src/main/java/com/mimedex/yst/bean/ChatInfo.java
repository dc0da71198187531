/*
 * Plain holder for one chat entry: sender icon URL, text, an image as a Bitmap or a file path, the
 * time, and a string flag telling text from image.
 */
package com.mimedex.yst.bean;

import android.graphics.Bitmap;

/**
 * 聊天信息实体类
 **/

public class ChatInfo {

    /**
     * The fields are public and also have getters and setters, so callers may use either route;
     * both reach the same value.
     */
    public String iconFromUrl;       //icon地址，网络获取
    public String content;           //聊天信息
    public Bitmap content_image;     //聊天图片
    public String time;              //聊天时间
    public String image_path;
    
    /**
     * Stored as a string; which values mean words or image is decided by the code that sets it.
     */
    public String wordsOrImage;     //信息为文字或者图片

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIconFromUrl() {
        return iconFromUrl;
    }

    public void setIconFromUrl(String iconFromUrl) {
        this.iconFromUrl = iconFromUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getContent_image() {
        return content_image;
    }

    public void setContent_image(Bitmap content_image) {
        this.content_image = content_image;
    }

	public String getWordsOrImage() {
		return wordsOrImage;
	}

	public void setWordsOrImage(String wordsOrImage) {
		this.wordsOrImage = wordsOrImage;
	}
}
