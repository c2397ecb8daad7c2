/*
 * Plain holder for a game's gid, game_name and game_ename strings; a successful doGameInfo call
 * hands one over as its message object.
 */
package com.mirevo.gamecenter.netconnect.bean;

/**
 * 游戏信息
 */
public class GameInfo {
	private String gid;
	private String game_name;
	private String game_ename;
	
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getGame_ename() {
		return game_ename;
	}
	public void setGame_ename(String game_ename) {
		this.game_ename = game_ename;
	}
}
