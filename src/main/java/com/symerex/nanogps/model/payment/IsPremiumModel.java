/*
 * Gson maps the JSON booleans premium and trailer onto the matching fields; a key absent from the
 * JSON leaves its field false.
 */
package com.symerex.nanogps.model.payment;

import com.google.gson.annotations.SerializedName;

public class IsPremiumModel
{
    @SerializedName("premium")
    public boolean premium;

    @SerializedName("trailer")
    public boolean trailer;

    public boolean isPremium() { return premium; }

    public boolean isTrailer() { return trailer; }

    public void setPremium(boolean premium) { this.premium = premium; }

    public void setTrailer(boolean trailer) { this.trailer = trailer; }
}
