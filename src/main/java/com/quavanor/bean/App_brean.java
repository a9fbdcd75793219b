/*
 * Holder for one app list entry, set entirely through the constructor and read through getters;
 * there are no setters. Rec_bean carries a list of these.
 */
package com.quavanor.bean;

/**
 * 应用列表项
 */
public class App_brean {
	private String id;
	private String appid;
	private int is_update;
	private String appname;
	private String applogo;
	private String appnum;
	private String appsize;
	private String appurl;
	private String tagline;
	private String catename;
	private int type;
	private int genre;
	private String paystatus;
	private String packagename;
	private String score;
	private int renew_status;
	private int is_install;
	private boolean selected;
	private boolean expanded;

	/**
	 * Argument order differs from field order: id is the twelfth argument, after genre, so it is
	 * easy to swap with appid since both are strings.
	 */
	public App_brean(String appid, int is_update, String appname, String applogo, String appnum, String appsize,
			String appurl, String tagline, String catename, int type, int genre, String id, String paystatus,
			String packagename, String score, int renew_status, int is_install, boolean selected, boolean expanded) {
		this.appid = appid;
		this.is_update = is_update;
		this.appname = appname;
		this.applogo = applogo;
		this.appnum = appnum;
		this.appsize = appsize;
		this.appurl = appurl;
		this.tagline = tagline;
		this.catename = catename;
		this.type = type;
		this.genre = genre;
		this.id = id;
		this.paystatus = paystatus;
		this.packagename = packagename;
		this.score = score;
		this.renew_status = renew_status;
		this.is_install = is_install;
		this.selected = selected;
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public String getAppid() {
		return appid;
	}

	public int getIs_update() {
		return is_update;
	}

	public String getAppname() {
		return appname;
	}

	public String getApplogo() {
		return applogo;
	}

	public String getAppnum() {
		return appnum;
	}

	public String getAppsize() {
		return appsize;
	}

	public String getAppurl() {
		return appurl;
	}

	public String getTagline() {
		return tagline;
	}

	public String getCatename() {
		return catename;
	}

	public int getType() {
		return type;
	}

	public int getGenre() {
		return genre;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getScore() {
		return score;
	}
}
