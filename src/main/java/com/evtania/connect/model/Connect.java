/*
 * Holds one connect as parsed by Connects. The constructor sets every field once, and only id,
 * title and status can be read back; a status of 2 makes Connects skip the entry.
 */
package com.evtania.connect.model;

/**
 * One entry of the server's "data" array.
 */
public class Connect {

    private int id;
    private String title;
    private String created_at;
    private String updated_at;
    private int status;

    public Connect(int id, String title, String created_at, String updated_at, int status) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
