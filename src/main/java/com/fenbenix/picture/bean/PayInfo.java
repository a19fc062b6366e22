/*
 * greenDAO entity holding one export order's fields, with plain getters and setters that the
 * generated DAO uses to move values to and from the table.
 */
package com.fenbenix.picture.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An export order, one row of PAY_INFO (PayInfoDao). isunlock is "0" until paid, then "1";
 * paytype is "ali" or "wx"; isAllPay marks an order for the whole selection.
 */
@Entity
public class PayInfo {
    /**
     * Null until the row is inserted; autoincrement then assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String androidId;
    private String orderId;
    /**
     * Stored as text, so comparisons must use equals, not ==.
     */
    private String isunlock;
    private String dec;
    /**
     * Also text, not a number, so any arithmetic needs a parse first.
     */
    private String money;
    private String paytype;
    /**
     * Primitive, so it defaults to false and can never be null.
     */
    private boolean isAllPay;

    /**
     * Takes every field in declaration order, the form greenDAO uses to build an entity from a
     * row. The empty constructor below is for creating new rows through the setters.
     */
    public PayInfo(Long id, String androidId, String orderId, String isunlock, String dec,
                   String money, String paytype, boolean isAllPay) {
        this.id = id;
        this.androidId = androidId;
        this.orderId = orderId;
        this.isunlock = isunlock;
        this.dec = dec;
        this.money = money;
        this.paytype = paytype;
        this.isAllPay = isAllPay;
    }

    public PayInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsunlock() {
        return isunlock;
    }

    public void setIsunlock(String isunlock) {
        this.isunlock = isunlock;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public boolean getIsAllPay() {
        return isAllPay;
    }

    public void setIsAllPay(boolean isAllPay) {
        this.isAllPay = isAllPay;
    }
}
