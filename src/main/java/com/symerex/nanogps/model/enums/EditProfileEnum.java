/*
 * Six constants, email through relationship, with ordinals 0 to 5.
 */
package com.symerex.nanogps.model.enums;

public enum EditProfileEnum
{
    email,
    name,
    password,
    address,
    job,
    relationship
}
