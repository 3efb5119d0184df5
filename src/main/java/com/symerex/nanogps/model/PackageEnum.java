/*
 * Four named package constants with no data; their ordinals follow declaration order.
 */
package com.symerex.nanogps.model;

public enum PackageEnum {
    NANOX,
    NANOULTRA,
    NANOBUSINESS,
    NANOBUSINESSPLUS
}
