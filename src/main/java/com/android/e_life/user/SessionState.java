package com.android.e_life.user;

public final class SessionState {
    
    private static SessionState instance = null;

    private int index = 0;
    private String token = null;
    private int pageSize = 0;

    private boolean loggedIn = false;        

    public SessionState() {
    }

    public synchronized static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        
        return instance;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    
    public boolean isLoggedIn() {
        return loggedIn;
    }
    
}
