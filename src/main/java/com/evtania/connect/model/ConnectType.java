/*
 * Holds one connect type. The constructor stores every parsed field, and getters expose the id,
 * the title, the owning connect's id and the status; the two timestamps are stored but never read
 * back.
 */
package com.evtania.connect.model;

/**
 * One entry of a connect's "connectType" array.
 */
public class ConnectType {

    private int id;
    private String title;
    private String created_at;
    private String updated_at;
    private int connect_id;
    private int status;

    public ConnectType(int id, String title, String created_at, String updated_at, int connect_id, int status) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.connect_id = connect_id;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The id of the Connect this type belongs to.
     */
    public int getConnect_id() {
        return connect_id;
    }

    public int getStatus() {
        return status;
    }
}
