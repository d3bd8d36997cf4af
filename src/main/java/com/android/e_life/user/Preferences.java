/*
 * Holds the user's login and update settings in one shared object. Each value is paired with a
 * public key-name string. Nothing here reads or writes storage, so callers fill and persist these
 * fields themselves.
 */
package com.android.e_life.user;

/**
 * 存储用户设置的数据类
 */
public final class Preferences {

    /**
     * Set on the first getInstance call; later calls return the same object.
     */
    private static Preferences instance = null;
    
    /**
     * Key names paired with the values below, one per setting; they are plain static fields, so a
     * reassignment is seen by every reader.
     */
    public static String loginNameKey = "loginname";
    public static String loginPasswordKey = "loginpassword";    
    public static String savePasswordKey = "savenameandpassword";
    public static String autoLoginKey = "autologin";
    public static String updatePeriodKey = "updateperiod";
    public static String lastUpdateTimeKey = "lastupdatetime";
    
    private String loginName = null;
    private String loginPassword = null;
    /**
     * Auto-login starts enabled and password saving starts disabled until a setter changes them.
     */
    private boolean autoLogin = true;
    private boolean savePassword = false;
    /**
     * The update period and last update time are held as strings, null until set, so callers must
     * parse and null-check them.
     */
    private String updatePeriod = null;
    private String lastUpdateTime = null;

    /**
     * This constructor is public, so new Preferences() makes a separate object that does not share
     * state with getInstance().
     */
    public Preferences() {
    }

    public synchronized static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        
        return instance;
    }
    
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    
    public String getLoginName() {
        return loginName;
    }
    
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
    
    public String getLoginPassword() {
        return loginPassword;
    }
    
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
    
    public boolean isAutoLogin() {
        return autoLogin;
    }    
    
    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public boolean isSavePassword() {
        return savePassword;
    }   
    
    public void setUpdatePeriod(String updatePeriod) {
        this.updatePeriod = updatePeriod;
    }
    
    public String getUpdatePeriod() {
        return updatePeriod;
    }  
    
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
}
