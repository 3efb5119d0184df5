// Stand-in for OtpView's OnOtpCompletionListener; not the real library.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
