/*
 * Holds one row of the home screens' station table: read-only values plus a BooleanProperty for
 * the check-box column. The two static fields are shared by every instance and belong to no row.
 */
package model;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * One weather station row of the home screens' table; UserName and PasswordHash hold the logged-in
 * user.
 */
public class WeatherStationModel {

    /**
     * Static, so every row and every class sees one name and hash at a time.
     */
    public static String UserName;
    public static String PasswordHash;

    private BooleanProperty selected;
    private int id;
    private String name;
    private String ip;
    private int port;
    private int role;
    private int interval;

    public WeatherStationModel(Boolean selected, int id, String name, String ip, int port, int role, int interval) {
        this.selected = new SimpleBooleanProperty(selected);
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.role = role;
        this.interval = interval;
    }

    /**
     * This returns the property itself rather than its value; HomeController's check-box column
     * binds to it.
     */
    public BooleanProperty getSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getRole() {
        return role;
    }

    public int getInterval() {
        return interval;
    }
}
