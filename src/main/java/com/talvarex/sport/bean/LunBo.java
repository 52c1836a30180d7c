/*
 * Holds the banner headlines as a serializable list of entries. In BannerAdapter, each entry's
 * picname is appended to the picture URL, its title becomes the caption, and its common text is
 * shown as HTML.
 */
package com.talvarex.sport.bean;

import java.io.Serializable;
import java.util.List;

public class LunBo implements Serializable {

	/**
	 * Shared slot for one instance that lives as long as the process.
	 */
	public static LunBo lunBo;

	private static final long serialVersionUID = 2L;
	private List<LunBoBean> headline;

	@Override
	public String toString() {
		return "LunBo [LunBo=" + headline + "]";
	}

	public List<LunBoBean> getHeadline() {
		return headline;
	}

	public void setHeadline(List<LunBoBean> headline) {
		this.headline = headline;
	}

	/**
	 * One banner entry: caption title, picture file name, and the HTML body shown when the entry
	 * is tapped.
	 */
	public static class LunBoBean implements Serializable {

		private String title;
		private String picname;
		private String common;

		@Override
		public String toString() {
			return "LunBoBean [title=" + title + ", picname=" + picname
					+ ", common=" + common + "]";
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicname() {
			return picname;
		}

		public void setPicname(String picname) {
			this.picname = picname;
		}

		public String getCommon() {
			return common;
		}

		public void setCommon(String common) {
			this.common = common;
		}

	}

}
