/*
 * Gson model mapping the "game_list" array into Game items.
 */
package com.velsavik.sdk.ucenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameList {
    @SerializedName("game_list")
    public List<Game> games;
}
