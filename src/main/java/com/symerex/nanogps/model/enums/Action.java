/*
 * Two constants; edit has ordinal 0 and remove has ordinal 1.
 */
package com.symerex.nanogps.model.enums;

public enum Action
{
    edit,
    remove
}
