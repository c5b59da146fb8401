package model;

import java.util.Date;

/**
 * One row of the users table: id, name, last login and the role's name.
 */
public class UsersModel {

    private Integer id;
    private String name;
    private Date date;
    private String role;

    public UsersModel(Integer id, String name, Date date, String role) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.role = role;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public String getRole() {
        return role;
    }
}
