/*
 * Holds one catalog entry (id, display name, icon url, download url and version) in public fields.
 * The getters only read them.
 */
package com.example.littleGame.model;

/**
 * A catalog entry. fastjson fills it from the page's game list through the public fields.
 */
public class GameInfo {
    public String id;
    public String name;
    public String imgurl;
    public String downUrl;
    public String version;

    /**
     * The empty constructor lets the JSON binder create an instance before it sets the fields.
     */
    public GameInfo() {
    }

    public GameInfo(String id, String name, String imgurl, String downUrl, String version) {
        this.id = id;
        this.name = name;
        this.imgurl = imgurl;
        this.downUrl = downUrl;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getVersion() {
        return version;
    }
}
