/*
 * Three constants; remove is ordinal 0, so these ordinals differ from Action's.
 */
package com.symerex.nanogps.model.enums;

public enum RestrictionsActionsEnum
{
    remove,
    edit,
    add
}
