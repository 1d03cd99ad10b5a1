/*
 * Maps constants to stored category names; toString returns the mixed-case name, such as "Map",
 * which AppConfig's map holds upper-cased.
 */
package com.ralletix.ma.module.base.config;

public enum AppConfigC {
    LOG("LogProperties"),
    MEDIA("Media"),
    MAP("Map"),
    COORDCONVERT("CoordConvert"),
    SERVER("Server"),
    LoginLog("LoginLog"),
    System("System");
    private String category = "";

    private AppConfigC(String name) {
        this.category = name;
    }

    @Override
    public String toString() {
        return category;
    }
}
