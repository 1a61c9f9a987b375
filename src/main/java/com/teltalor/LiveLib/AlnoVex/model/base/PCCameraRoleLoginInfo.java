/*
 * Login result for a camera role: its user id, a token and the store user it acts for, held as a
 * PCAnchor.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

/**
 * @ClassName PCCameraRoleLoginInfo
 * @Description 导播用户登陆信息
 *
 */
public class PCCameraRoleLoginInfo {
    private long cameraUserId;
    private String token;
    /**
     * Stored as the reference passed in; callers that change that PCAnchor change this one too.
     */
    private PCAnchor storeUser;

    public long getCameraUserId() {
        return cameraUserId;
    }

    public PCAnchor getStoreUser() {
        return storeUser;
    }

    public String getToken() {
        return token;
    }

    public void setCameraUserId(long cameraUserId) {
        this.cameraUserId = cameraUserId;
    }

    public void setStoreUser(PCAnchor storeUser) {
        this.storeUser = storeUser;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
