/*
 * Holds the two parts of a camera-role login result: the role's details and its login info. Both
 * are plain settable fields that stay null until set.
 */
package com.teltalor.LiveLib.AlnoVex.model;

import com.teltalor.LiveLib.AlnoVex.model.base.PCCameraRole;
import com.teltalor.LiveLib.AlnoVex.model.base.PCCameraRoleLoginInfo;

public class PCCameraLoginRet {

    private PCCameraRole camera;

    private PCCameraRoleLoginInfo login;

    public PCCameraRole getCamera() {
        return camera;
    }

    public PCCameraRoleLoginInfo getLogin() {
        return login;
    }

    public void setCamera(PCCameraRole camera) {
        this.camera = camera;
    }

    public void setLogin(PCCameraRoleLoginInfo login) {
        this.login = login;
    }
}
