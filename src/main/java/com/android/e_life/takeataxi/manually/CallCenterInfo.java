/*
 * Holds one call center entry. The constructor keeps the name and phone and sets count to 3, and
 * only the name is exposed, for the list rows.
 */
package com.android.e_life.takeataxi.manually;

final class CallCenterInfo {
	private String name = null;
    private int count = 0;
    private String phone = null;
    final CallCenterListActivity activity;
    
    public CallCenterInfo(CallCenterListActivity callCenterListActivity, String name, String phone) {
        super();
    	activity = callCenterListActivity;
        this.name = name;
        this.count = 3;
        this.phone = phone;
    }

    public final String getName() {
        return name;
    }
}
