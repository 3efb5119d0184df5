package com.symerex.nanogps.model;

/**
 * The referral code that users/getCode.php returns.
 */
public class SignUpCodeModel {
    private String code;

    public String getCode() {
        return code;
    }
}
