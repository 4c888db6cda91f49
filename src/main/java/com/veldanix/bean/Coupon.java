/*
 * Holds one voucher record as plain String properties, each with a getter and setter, so callers
 * fill it through setters and read it back through getters. It checks nothing, parses nothing and
 * keeps no rule between fields. Every field is a String, so Java serialization can write the whole
 * object.
 */
package com.veldanix.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
    /** 代金券ID */
    private String id;
    /** 代金券名称 */
    private String name;
    /** 代金券到期时间 */
    private String daoqiDate;
    /** 代金券开始时间 */
    private String kaishiDate;
    /** 代金券发行量 */
    private String faxingliang;
    /** 代金券领取量 */
    private String lingquliang;
    /** 代金券使用量 */
    private String shiyongliang;
    /** 代金券库存量 */
    private String kucunliang;
    /**
     * No description is given for this field; it is read and written only through getDcp and
     * setDcp.
     */
    private String dcp;
    /** 创建时间 */
    private String createDate;
    /** 代金券状态 */
    private String state;

    /**
     * Fields have no initial value, so each getter returns null until its setter has run.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDaoqiDate() {
        return daoqiDate;
    }

    public void setDaoqiDate(String daoqiDate) {
        this.daoqiDate = daoqiDate;
    }

    /**
     * Quantities are kept as text, so callers must parse them before doing arithmetic; nothing
     * here keeps issued, claimed, used and stock counts consistent.
     */
    public String getFaxingliang() {
        return faxingliang;
    }

    public void setFaxingliang(String faxingliang) {
        this.faxingliang = faxingliang;
    }

    public String getLingquliang() {
        return lingquliang;
    }

    public void setLingquliang(String lingquliang) {
        this.lingquliang = lingquliang;
    }

    public String getShiyongliang() {
        return shiyongliang;
    }

    public void setShiyongliang(String shiyongliang) {
        this.shiyongliang = shiyongliang;
    }

    public String getKucunliang() {
        return kucunliang;
    }

    public void setKucunliang(String kucunliang) {
        this.kucunliang = kucunliang;
    }

    public String getDcp() {
        return dcp;
    }

    public void setDcp(String dcp) {
        this.dcp = dcp;
    }

    /**
     * Dates are unchecked strings, so nothing here ensures the start date comes before the expiry
     * date.
     */
    public String getKaishiDate() {
        return kaishiDate;
    }

    public void setKaishiDate(String kaishiDate) {
        this.kaishiDate = kaishiDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getState() {
        return state;
    }

    /**
     * State is stored exactly as given, with no check against any allowed set of values.
     */
    public void setState(String state) {
        this.state = state;
    }


}
