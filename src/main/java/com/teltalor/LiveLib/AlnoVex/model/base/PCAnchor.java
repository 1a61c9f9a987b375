/*
 * Serializable anchor account model holding ids, account and name, an avatar, pay status with
 * expiry, a phone number and a user signature. parseJson builds one from a JSON object and
 * cloneForApp makes a field-by-field copy. toString gives a one-line summary. All other members
 * are plain accessors over the private fields.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PCAnchor
 * @Description 主播对象
 *
 */
public class PCAnchor implements Serializable {

    /**
     * Pay status codes held in payStatus: 0 uncharged, 1 trial, 2 paid, 3 expired. Setters and
     * parseJson store any int without checking it against these.
     */
    public static final int PCANCHOR_PAYSTATUS_UNCHARGE = 0;
    public static final int PCANCHOR_PAYSTATUS_TRIAL = 1;
    public static final int PCANCHOR_PAYSTATUS_PAIED = 2;
    public static final int PCANCHOR_PAYSTATUS_EXPIRED = 3;

    private long id;

    private String account;

    private String name;

    private long brandId;

    private long storeId;

    private long linkId;

    private PCResourceObject avatar;

    private String avatarURL;

    private int payStatus;

    private long payExpireTime;

    private String phone;

    private String txUserSign;

    /**
     * Uses the strict JSONObject getters, so every listed key must be present with a convertible
     * value, including an "avatar" object. phone, avatarURL and txUserSign are not read and stay
     * null. A JSONException is rethrown through sneakyThrow, so callers receive the checked
     * exception even though no throws clause is declared.
     */
    public static PCAnchor parseJson(JSONObject metaData) {
        try {
            PCAnchor pcAnchor = new PCAnchor();
            pcAnchor.setId(metaData.getLong("id"));
            pcAnchor.setName(metaData.getString("name"));
            pcAnchor.setAccount(metaData.getString("account"));
            pcAnchor.setBrandId(metaData.getLong("brandId"));
            pcAnchor.setLinkId(metaData.getLong("linkId"));
            pcAnchor.setStoreId(metaData.getLong("storeId"));
            pcAnchor.setPayStatus(metaData.getInt("payStatus"));
            pcAnchor.setPayExpireTime(metaData.getLong("payExpireTime"));
            // The avatar is parsed last, so a missing or malformed "avatar" fails the whole call
            // after the other fields were set, and the partly filled object is dropped.
            pcAnchor.setAvatar(PCResourceObject.parseJson(metaData.getJSONObject("avatar")));
            return pcAnchor;
        }catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Copies each field into a new object except txUserSign, which stays null in the copy. The
     * avatar is copied through its own cloneForApp, or null when absent. Strings are shared
     * because they are immutable.
     */
    public PCAnchor cloneForApp() {
        PCAnchor retObj = new PCAnchor();
        retObj.setAvatar(avatar != null ? avatar.cloneForApp() : null);
        retObj.setAvatarURL(this.avatarURL);
        retObj.setName(this.name);
        retObj.setAccount(this.account);
        retObj.setLinkId(this.linkId);
        retObj.setId(this.id);
        retObj.setBrandId(this.brandId);
        retObj.setStoreId(this.storeId);
        retObj.setPayStatus(this.payStatus);
        retObj.setPayExpireTime(this.payExpireTime);
        retObj.setPhone(this.phone);

        return retObj;
    }

    public String getAccount() {
        return account;
    }

    public PCResourceObject getAvatar() {
        return avatar;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public long getBrandId() {
        return brandId;
    }

    public long getId() {
        return id;
    }

    public long getLinkId() {
        return linkId;
    }

    public String getName() {
        return name;
    }

    public long getPayExpireTime() {
        return payExpireTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPhone() {
        return phone;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getTxUserSign() {
        return txUserSign;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(PCResourceObject avatar) {
        this.avatar = avatar;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayExpireTime(long payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setTxUserSign(String txUserSign) {
        this.txUserSign = txUserSign;
    }

    @NonNull
    @Override
    public String toString() {
        // Starts with a fixed Chinese label and includes account, id, linkId, name, storeId and
        // payStatus. phone, avatar and txUserSign are left out.
        return "示例主播账户: " + this.account + "(id: " + this.id + ", link id: " + this.linkId + "), nick name: " + name + ", store id: "
                + this.storeId + ", pay status: " + this.payStatus;
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // The RuntimeException return type exists only so that callers can write "throw
        // sneakyThrow(e)" and the compiler sees that branch end.
        throw (T) thrown;
    }

}
