/*
 * Gson target whose six string fields take the JSON keys cardType, dateTime, invoiceNo, last4, msg
 * and package; an absent key leaves its field null.
 */
package com.symerex.nanogps.model.payment;

import com.google.gson.annotations.SerializedName;

public class subscriberModel
{
    @SerializedName("cardType")
    public String cardType;

    @SerializedName("dateTime")
    public String dateTime;

    @SerializedName("invoiceNo")
    public String invoiceNo;

    /**
     * A String keeps any leading zeros that a number type would drop.
     */
    @SerializedName("last4")
    public String last4;

    @SerializedName("msg")
    public String msg;

    /**
     * package is a Java keyword, so the field takes another name and this annotation maps the JSON
     * key onto it.
     */
    @SerializedName("package")
    public String packageName;

    public String getCardType() { return cardType; }

    public String getDateTime() { return dateTime; }

    public String getInvoiceNo() { return invoiceNo; }

    public String getLast4() { return last4; }

    public String getMsg() { return msg; }

    public String getPackageName() { return packageName; }

    public void setCardType(String cardType) { this.cardType = cardType; }

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public void setLast4(String last4) { this.last4 = last4; }

    public void setMsg(String msg) { this.msg = msg; }

    public void setPackageName(String packageName) { this.packageName = packageName; }
}
