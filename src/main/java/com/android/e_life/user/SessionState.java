/*
 * Holds the current login session as one shared object: user id, nickname, a numeric session key
 * and a logged-in flag, each set separately by callers.
 */
package com.android.e_life.user;

public final class SessionState {
    
    private static SessionState instance = null;

    /**
     * The ids default to 0 and nickname to null; setLoggedIn is separate and does not check them.
     */
    private int userId = 0;
    private String nickname = null;
    private int sessionKey = 0;

    private boolean loggedIn = false;        

    public SessionState() {
    }

    public synchronized static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        
        return instance;
    }
    
    public void setSessionKey(int sessionKey) {
        this.sessionKey = sessionKey;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public int getUserId() {
        return userId;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    
    public boolean isLoggedIn() {
        return loggedIn;
    }
    
}
