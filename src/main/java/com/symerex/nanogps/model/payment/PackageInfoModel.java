package com.symerex.nanogps.model.payment;

import c.g.f.b0.b_2;

import java.util.List;

/**
 * Holds the current package and a list of packages; both are null until set.
 */
public class PackageInfoModel
{
    @b_2("currentPackage")
    public CurrentPackage currentPackage;

    @b_2("packages")
    public List<Packages> packages;

    public CurrentPackage getCurrentPackage() { return currentPackage; }

    public List<Packages> getPackages() { return packages; }

    public void setCurrentPackage(CurrentPackage currentPackage) { this.currentPackage = currentPackage; }

    /**
     * Stores the given list itself without copying.
     */
    public void setPackages(List<Packages> packages) { this.packages = packages; }

    /**
     * Has expirationDate and purchased where Packages has myPackage instead.
     */
    public static class CurrentPackage
    {
        @b_2("description")
        public String description;

        @b_2("duration")
        public String duration;

        @b_2("expirationDate")
        public String expirationDate;

        @b_2("id")
        public String id;

        /**
         * Counts and prices are Strings like every other field here; arithmetic needs parsing,
         * e.g. Integer.parseInt("5") gives 5 and throws NumberFormatException on null or
         * non-numeric text.
         */
        @b_2("maxGroups")
        public String maxGroups;

        @b_2("maxMembers")
        public String maxMembers;

        @b_2("name")
        public String name;

        @b_2("price")
        public String price;

        @b_2("purchased")
        public String purchased;

        /**
         * The field name starts with capitals, so its accessors are getUSDPrice and setUSDPrice.
         */
        @b_2("USDPrice")
        public String USDPrice;

        public String getDescription() { return description; }

        public String getDuration() { return duration; }

        public String getExpirationDate() { return expirationDate; }

        public String getId() { return id; }

        public String getMaxGroups() { return maxGroups; }

        public String getMaxMembers() { return maxMembers; }

        public String getName() { return name; }

        public String getPrice() { return price; }

        public String getPurchased() { return purchased; }

        public String getUSDPrice() { return USDPrice; }

        public void setDescription(String description) { this.description = description; }

        public void setDuration(String duration) { this.duration = duration; }

        public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }

        public void setId(String id) { this.id = id; }

        public void setMaxGroups(String maxGroups) { this.maxGroups = maxGroups; }

        public void setMaxMembers(String maxMembers) { this.maxMembers = maxMembers; }

        public void setName(String name) { this.name = name; }

        public void setPrice(String price) { this.price = price; }

        public void setPurchased(String purchased) { this.purchased = purchased; }

        public void setUSDPrice(String USDPrice) { this.USDPrice = USDPrice; }
    }

    /**
     * Same fields as CurrentPackage without expirationDate and purchased, plus myPackage, all kept
     * as Strings.
     */
    public static class Packages
    {
        @b_2("description")
        public String description;

        @b_2("duration")
        public String duration;

        @b_2("id")
        public String id;

        @b_2("maxGroups")
        public String maxGroups;

        @b_2("maxMembers")
        public String maxMembers;

        @b_2("myPackage")
        public String myPackage;

        @b_2("name")
        public String name;

        @b_2("price")
        public String price;

        @b_2("USDPrice")
        public String USDPrice;

        public String getDescription() { return description; }

        public String getDuration() { return duration; }

        public String getId() { return id; }

        public String getMaxGroups() { return maxGroups; }

        public String getMaxMembers() { return maxMembers; }

        public String getMyPackage() { return myPackage; }

        public String getName() { return name; }

        public String getPrice() { return price; }

        public String getUSDPrice() { return USDPrice; }

        public void setDescription(String description) { this.description = description; }

        public void setDuration(String duration) { this.duration = duration; }

        public void setId(String id) { this.id = id; }

        public void setMaxGroups(String maxGroups) { this.maxGroups = maxGroups; }

        public void setMaxMembers(String maxMembers) { this.maxMembers = maxMembers; }

        public void setMyPackage(String myPackage) { this.myPackage = myPackage; }

        public void setName(String name) { this.name = name; }

        public void setPrice(String price) { this.price = price; }

        public void setUSDPrice(String USDPrice) { this.USDPrice = USDPrice; }
    }
}
