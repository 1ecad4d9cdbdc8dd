/*
 * Holds one unit parsed by Units. content_json is the unit's contents array as text, so the chosen
 * unit's items can be handed on without re-reading the whole cached reply. id, term_id and the
 * timestamps are stored but not exposed.
 */
package com.evtania.connect.model;

/**
 * One entry of a term's "units" array. content_json holds the unit's "contents" array as JSON text.
 */
public class Unit {

    private int id;
    private String title;
    private String created_at;
    private String updated_at;
    private int term_id;
    private int status;
    private String content_json;

    public Unit(int id, String title, String created_at, String updated_at, int term_id, int status, String content_json) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.term_id = term_id;
        this.status = status;
        this.content_json = content_json;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getContent_json() {
        return content_json;
    }
}
