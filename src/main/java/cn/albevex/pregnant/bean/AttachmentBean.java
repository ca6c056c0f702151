/*
 * Serializable wrapper around one thumbnail string; Data holds a list of these as a record's
 * pictures.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 附件：缩略图地址，"camera_default" 表示拍照入口
 */
public class AttachmentBean implements Serializable {

	private String thumb;


	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
