/*
 * Holds the folder names used under the app's files directory. It also holds the two URL prefixes
 * that GameUtil.parseRealPath maps onto the cache and user folders.
 */
package com.example.littleGame.game;

public class GameConst {
    public static final String GAME_FILE_PATH = "games";
    public static final String USER_FILE_PATH = "users";
    public static final String CACHES_FILE_PATH = "caches";
    public static final String ICON_FILE_PATH = "icons";
    public static final String STORE_FILE_PATH = "store";
    public static final String cache = "wx://cache";
    public static final String user = "wx://user";
}
