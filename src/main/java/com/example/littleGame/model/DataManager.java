/*
 * Process-wide singleton holding the in-memory game list. Lookups scan it in order and return the
 * first GameInfo whose id equals the argument, or null. setGameList replaces the list reference,
 * and getGameList hands out that same live list.
 */
package com.example.littleGame.model;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static DataManager instance;
    private List<GameInfo> gameList = new ArrayList<>();
    public static synchronized DataManager getInstance() {
        if (null == instance) {
            instance = new DataManager();
        }
        return instance;
    }
    public void setGameList(List<GameInfo> list){
        gameList = list;
    }
    public List<GameInfo> getGameList(){
        return gameList;
    }
    public GameInfo getGameInfo(String id){
        for(GameInfo info : gameList){
            if(info.getId().equals(id)) return info;
        }
        return null;
    }
    public String getGameName(String id){
        GameInfo info = getGameInfo(id);
        return info.getName();
    }
    public String getGameUrl(String id){
        GameInfo info = getGameInfo(id);
        return info.getDownUrl();

    }
}
