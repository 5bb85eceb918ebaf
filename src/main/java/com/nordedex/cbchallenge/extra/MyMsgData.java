/*
 * Holds one row of the message and challenge lists, filled field by field by the activities'
 * loadData methods and read back through getters.
 */
package com.nordedex.cbchallenge.extra;

import android.net.Uri;

/**
 * Package-private, so only classes in this package build rows. Each row fills only the fields its
 * type needs and leaves the rest at null or 0.
 */
class MyMsgData {

	/**
	 * type holds one of GetMessagesActivity's TYPE_ constants, and separator rows set only type
	 * and txt_banner. ch_id, ch_score and win_reward come from the server's "chid", "score" and
	 * "win_reward".
	 */
	private int type, bonus_coins, ch_id,ch_score, inv_reff_id,win_reward;
	/**
	 * url holds the decoded image link, while claim_url and inv_url keep the raw claim and
	 * invitation targets; chwin is the server's result text, which loadData compares to "won"
	 * ignoring case.
	 */
	private String name, desc, ch_oppName, url, claim_url, inv_url, txt_btn, txt_banner, chwin, str_action,server_frndskey,flocation;
	private Uri contact_prof;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClaim_url() {
		return claim_url;
	}

	public void setClaim_url(String claim_url) {
		this.claim_url = claim_url;
	}

	public String getTxt_btn() {
		return txt_btn;
	}

	public void setTxt_btn(String txt_btn) {
		this.txt_btn = txt_btn;
	}

	public String getTxt_banner() {
		return txt_banner;
	}

	public void setTxt_banner(String txt_banner) {
		this.txt_banner = txt_banner;
	}

	public int getBonus_coins() {
		return bonus_coins;
	}

	public void setBonus_coins(int bonus_coins) {
		this.bonus_coins = bonus_coins;
	}

	public int getCh_id() {
		return ch_id;
	}

	public void setCh_id(int ch_id) {
		this.ch_id = ch_id;
	}

	public int getCh_score() {
		return ch_score;
	}

	public void setCh_score(int ch_score) {
		this.ch_score = ch_score;
	}

	public String getChwin() {
		return chwin;
	}

	public void setChwin(String chwin) {
		this.chwin = chwin;
	}

	public String getInv_url() {
		return inv_url;
	}

	public void setInv_url(String inv_url) {
		this.inv_url = inv_url;
	}
	
	public String getCh_oppName() {
		return ch_oppName;
	}
	public void setCh_oppName(String ch_oppName) {
		this.ch_oppName = ch_oppName;
	}
	public int getInv_reff_id() {
		return inv_reff_id;
	}
	public void setInv_reff_id(int inv_reff_id) {
		this.inv_reff_id = inv_reff_id;
	}
	public Uri getContact_prof() {
		return contact_prof;
	}
	public void setContact_prof(Uri contact_prof) {
		this.contact_prof = contact_prof;
	}
	public String getStr_action() {
		return str_action;
	}
	public void setStr_action(String str_action) {
		this.str_action = str_action;
	}
	public String getServer_frndskey() {
		return server_frndskey;
	}
	public void setServer_frndskey(String server_frndskey) {
		this.server_frndskey = server_frndskey;
	}
	public int getWin_reward() {
		return win_reward;
	}
	public void setWin_reward(int win_reward) {
		this.win_reward = win_reward;
	}
	public String getFlocation() {
		return flocation;
	}
	public void setFlocation(String flocation) {
		this.flocation = flocation;
	}

}
