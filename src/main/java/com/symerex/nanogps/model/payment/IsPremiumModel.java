package com.symerex.nanogps.model.payment;

import c.g.f.b0.b_2;

/**
 * Both flags are plain booleans, so a new instance reads false for each.
 */
public class IsPremiumModel
{
    @b_2("premium")
    public boolean premium;

    @b_2("trailer")
    public boolean trailer;

    public boolean isPremium() { return premium; }

    public boolean isTrailer() { return trailer; }

    public void setPremium(boolean premium) { this.premium = premium; }

    public void setTrailer(boolean trailer) { this.trailer = trailer; }
}
