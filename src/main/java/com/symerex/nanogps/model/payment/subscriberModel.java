package com.symerex.nanogps.model.payment;

import c.g.f.b0.b_2;

/**
 * All values are strings, dateTime included, so any date handling needs parsing first.
 */
public class subscriberModel
{
    @b_2("cardType")
    public String cardType;

    @b_2("dateTime")
    public String dateTime;

    @b_2("invoiceNo")
    public String invoiceNo;

    @b_2("last4")
    public String last4;

    @b_2("msg")
    public String msg;

    /**
     * The annotation carries "package", a Java keyword that cannot name a field, so the field is
     * packageName.
     */
    @b_2("package")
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
