/*
 * Holds one location record for a user, with location, time stamp, speed and battery level as
 * strings plus a mock-location flag; the three constructors fill nothing, only the user id, or
 * location, time stamp and user id, leaving the rest null or false.
 */
package com.symerex.nanogps.model.location;

public class FirebaseLocationDatabase
{
    public String userId;
    public String location;
    public String timeStamp;
    public boolean isMockLocation;
    public String speed;
    public String batteryLevel;

    public FirebaseLocationDatabase()
    {
    }

    public FirebaseLocationDatabase(String userId)
    {
        this.userId = userId;
    }

    /**
     * Arguments come in the order location, timeStamp, userId, unlike the field order; swapped
     * strings still compile.
     */
    public FirebaseLocationDatabase(String location, String timeStamp, String userId)
    {
        this.userId = userId;
        this.location = location;
        this.timeStamp = timeStamp;
    }

    public String getBatteryLevel() { return batteryLevel; }

    public String getLocation() { return location; }

    public String getSpeed() { return speed; }

    public String getTimeStamp() { return timeStamp; }

    public String getUserId() { return userId; }

    public boolean isMockLocation() { return isMockLocation; }

    public void setBatteryLevel(String batteryLevel) { this.batteryLevel = batteryLevel; }

    public void setLocation(String location) { this.location = location; }

    /**
     * This accessor pair names the bean property mockLocation, while the public field is
     * isMockLocation.
     */
    public void setMockLocation(boolean mockLocation) { isMockLocation = mockLocation; }

    public void setSpeed(String speed) { this.speed = speed; }

    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }

    public void setUserId(String userId) { this.userId = userId; }
}
