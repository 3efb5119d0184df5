/*
 * Eight constants; ordinals run from 0 for English to 7 for Danish.
 */
package com.symerex.nanogps.model.enums;

public enum Languages
{
    English,
    Arabic,
    French,
    Spanish,
    Turkish,
    Russian,
    German,
    Danish
}
