/*
 * Holds one learning item from a unit's contents array. Only the word, its translation and the
 * image and sound names are readable; the ids, timestamps and status have no getters. ContentsTest
 * expects the played data source to be BASE_URL plus public/res/sounds/ plus the sound name.
 */
package com.evtania.connect.model;

/**
 * One entry of a unit's "contents" array: a word, its Arabic translation, and the names of its
 * image and sound files on the server.
 */
public class Content {

    private int id;
    private String title;
    private String title_ar;
    private String image;
    private String sound;
    private String created_at;
    private String updated_at;
    private int unit_id;
    private int status;

    public Content(int id, String title, String title_ar, String image, String sound, String created_at,
                   String updated_at, int unit_id, int status) {
        this.id = id;
        this.title = title;
        this.title_ar = title_ar;
        this.image = image;
        this.sound = sound;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.unit_id = unit_id;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public String getImage() {
        return image;
    }

    public String getSound() {
        return sound;
    }
}
