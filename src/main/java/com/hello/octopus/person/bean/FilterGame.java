/*
 * Serializable record for one game: its id, its name, the dark and bright picture paths passed to
 * the image loader, and the string flags isSelect and isHave.
 */
package com.hello.octopus.person.bean;

import java.io.Serializable;

public class FilterGame implements Serializable {
	public String gameId;// 游戏ID
	public String gameName;// 游戏名称
	public String gamePic_Dark;// 游戏图标图片(灰色)
	public String gamePic_Bright;// 游戏图标图片(彩色)


	public String isSelect;

	public FilterGame() {
		super();
	}


	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGamePic_Dark() {
		return gamePic_Dark;
	}

	public void setGamePic_Dark(String gamePic_Dark) {
		this.gamePic_Dark = gamePic_Dark;
	}

	public String getGamePic_Bright() {
		return gamePic_Bright;
	}

	public void setGamePic_Bright(String gamePic_Bright) {
		this.gamePic_Bright = gamePic_Bright;
	}


	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getIsSelect() {
		return isSelect;
	}


	/**
	 * isHave has no accessor, and GameAdapter reads the field directly; an empty value there makes
	 * the adapter show the dark picture.
	 */
	public String isHave;

}
