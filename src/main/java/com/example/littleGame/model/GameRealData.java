/*
 * Plain holder of six public strings for one stored game entry. It is filled either by the full
 * constructor or field by field after the empty one.
 */
package com.example.littleGame.model;

/**
 * A stored history or collect entry; game_name holds the game id.
 */
public class GameRealData {
    public String game_name;
    public String real_name;
    public String pic_url;
    public String down_url;
    public String version;
    public String state;

    public GameRealData() {
    }

    public GameRealData(String game_name, String real_name, String pic_url, String down_url, String version, String state) {
        this.game_name = game_name;
        this.real_name = real_name;
        this.pic_url = pic_url;
        this.down_url = down_url;
        this.version = version;
        this.state = state;
    }
}
