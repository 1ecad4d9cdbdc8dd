/*
 * Holds one term. The constructor takes the term's units already serialised as JSON text, and
 * getUnits returns that same string. BrowseTest expects exactly this text as the "units" extra
 * that Units parses again.
 */
package com.evtania.connect.model;

/**
 * One entry of a connect type's "terms" array. units holds the term's "units" array as JSON text.
 */
public class Term {

    private int id;
    private String title;
    private String created_at;
    private String updated_at;
    private int connect_type_id;
    private int status;
    private String units;

    public Term(int id, String title, String created_at, String updated_at, int connect_type_id, int status, String units) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.connect_type_id = connect_type_id;
        this.status = status;
        this.units = units;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getUnits() {
        return units;
    }
}
