/*
 * Holds a package's id, name, price, duration and description, along with maxGroups and maxMembers
 * limits and the counts userGroups and userMembers. It offers plain getters and setters with no
 * checks between the values.
 */
package com.symerex.nanogps.model;

public class UserPackage {
    public String id;
    public String name;
    /**
     * price is a float, so decimal amounts such as 9.99 are stored only approximately; rounding
     * for display is left to the caller.
     */
    public float price;
    public int duration;
    public String description;
    /**
     * Nothing here keeps userGroups within maxGroups or userMembers within maxMembers, and each
     * int field is 0 until it is set.
     */
    public int maxGroups;
    public int userGroups;
    public int maxMembers;
    public int userMembers;

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getMaxGroups() {
        return maxGroups;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getUserGroups() {
        return userGroups;
    }

    public int getUserMembers() {
        return userMembers;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxGroups(int maxGroups) {
        this.maxGroups = maxGroups;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUserGroups(int userGroups) {
        this.userGroups = userGroups;
    }

    public void setUserMembers(int userMembers) {
        this.userMembers = userMembers;
    }
}
