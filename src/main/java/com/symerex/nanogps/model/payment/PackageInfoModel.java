/*
 * Gson target for a package response: currentPackage becomes a CurrentPackage and packages a list
 * of Packages, each nested class mirroring one JSON object. Every value, including price, duration
 * and the group and member limits, is a String, so callers parse numbers themselves and must
 * expect null for any key the JSON omits.
 */
package com.symerex.nanogps.model.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageInfoModel
{
    /**
     * Null when the JSON omits currentPackage or sets it to null.
     */
    @SerializedName("currentPackage")
    public CurrentPackage currentPackage;

    /**
     * Null, not empty, when the JSON has no packages key; the getter returns this same list, not a
     * copy.
     */
    @SerializedName("packages")
    public List<Packages> packages;

    public CurrentPackage getCurrentPackage() { return currentPackage; }

    public List<Packages> getPackages() { return packages; }

    public void setCurrentPackage(CurrentPackage currentPackage) { this.currentPackage = currentPackage; }

    /**
     * Stores the caller's list itself, so later changes to that list show through getPackages.
     */
    public void setPackages(List<Packages> packages) { this.packages = packages; }

    /**
     * Shares most fields with Packages but adds expirationDate and purchased and lacks myPackage;
     * the two classes are not related by type.
     */
    public static class CurrentPackage
    {
        @SerializedName("description")
        public String description;

        @SerializedName("duration")
        public String duration;

        /**
         * Kept as the raw JSON string; no date parsing happens here.
         */
        @SerializedName("expirationDate")
        public String expirationDate;

        @SerializedName("id")
        public String id;

        /**
         * Limits arrive as strings; a value such as "5" needs Integer.parseInt before any numeric
         * comparison.
         */
        @SerializedName("maxGroups")
        public String maxGroups;

        @SerializedName("maxMembers")
        public String maxMembers;

        @SerializedName("name")
        public String name;

        @SerializedName("price")
        public String price;

        /**
         * Typed as a String rather than a boolean; callers read its text as sent.
         */
        @SerializedName("purchased")
        public String purchased;

        /**
         * Gson matches the key exactly, so the JSON must spell it USDPrice with this casing.
         */
        @SerializedName("USDPrice")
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
     * One entry of the packages list; myPackage is its only field that CurrentPackage lacks.
     */
    public static class Packages
    {
        @SerializedName("description")
        public String description;

        @SerializedName("duration")
        public String duration;

        @SerializedName("id")
        public String id;

        @SerializedName("maxGroups")
        public String maxGroups;

        @SerializedName("maxMembers")
        public String maxMembers;

        /**
         * Read as a String, like every other value in this class.
         */
        @SerializedName("myPackage")
        public String myPackage;

        @SerializedName("name")
        public String name;

        @SerializedName("price")
        public String price;

        /**
         * Held separately from price; nothing here converts between the two.
         */
        @SerializedName("USDPrice")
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
