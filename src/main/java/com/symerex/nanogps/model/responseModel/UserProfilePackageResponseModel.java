/*
 * Pairs a User with a UserPackage in one response object; both fields stay null until set or
 * mapped from keys named user and userPackage.
 */
package com.symerex.nanogps.model.responseModel;

import com.symerex.nanogps.model.User;
import com.symerex.nanogps.model.UserPackage;

public class UserProfilePackageResponseModel
{
    public User user;

    public UserPackage userPackage;

    public User getUser()
    {
        return user;
    }

    public UserPackage getUserPackage()
    {
        return userPackage;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public void setUserPackage(UserPackage userPackage)
    {
        this.userPackage = userPackage;
    }
}
