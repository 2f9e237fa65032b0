/*
 * Holds one list entry's values in private fields, each with a getter and a setter. There is no
 * logic, so every value is whatever a caller last set. Numbers start at 0, strings start empty and
 * f starts false. endTime is the exception: it is kept as text and starts as "0".
 */
package com.jaltavo.kasple.net;

public class KaspleListDTO {
	private boolean f = false;
	private int seq = 0;
	private int category = 0;
	private int recom = 0;
	private int anew = 0;
	private int follower = 0;
	private int onA = 0;
	private int fw = 0;
	private String name = "";
	private String introduce = "";
	private String iurl = "";
	private String url1 = "";
	private int urlType = 0;
	private int isEvent = 0;
	
	/**
	 * Kept as a String, so a caller that needs a number must parse it. The "0" default parses,
	 * where an empty string would throw NumberFormatException.
	 */
	private String endTime = "0";
	
	public int getUrlType() {
		return urlType;
	}
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
	
	
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsEvent() {
		return isEvent;
	}
	public void setIsEvent(int isEvent) {
		this.isEvent = isEvent;
	}
	/**
	 * The boolean f has an is-prefixed getter, while every other field uses get.
	 */
	public boolean isF() {
		return f;
	}
	public void setF(boolean f) {
		this.f = f;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getRecom() {
		return recom;
	}
	public void setRecom(int recom) {
		this.recom = recom;
	}
	public int getAnew() {
		return anew;
	}
	public void setAnew(int anew) {
		this.anew = anew;
	}
	public int getFollower() {
		return follower;
	}
	public void setFollower(int follower) {
		this.follower = follower;
	}
	public int getOnA() {
		return onA;
	}
	public void setOnA(int onA) {
		this.onA = onA;
	}
	public int getFw() {
		return fw;
	}
	public void setFw(int fw) {
		this.fw = fw;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getIurl() {
		return iurl;
	}
	public void setIurl(String iurl) {
		this.iurl = iurl;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	
	
}
