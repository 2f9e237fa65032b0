/*
 * Holds one banner ad's fields as plain mutable state. reset puts back the same values the field
 * initialisers give, so a reset object reads like a new one.
 */
package com.jaltavo.kasple.net;

/**
 * The banner ad of a list page. reset puts every field back to 0 or "".
 */
public class KaspleAdDTO {
	/**
	 * seq is read back through getSeq, but category has only a setter here.
	 */
	private int seq = 0;
	private int category = 0;
	private int move = 0;
	private String image_url = "";
	private String click_url = "";
	
	public void reset() {
		seq = 0;
		category = 0;
		move = 0;
		image_url = "";
		click_url = "";
	}
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getMove() {
		return move;
	}
	public void setMove(int move) {
		this.move = move;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getClick_url() {
		return click_url;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
