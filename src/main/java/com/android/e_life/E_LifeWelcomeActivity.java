/*
 * Splash screen that either logs in automatically or waits and moves on. onResume starts the base
 * socket task when auto-login is on and a login name is stored. buildRequest then sends the saved
 * name and password as a type 0 packet. onResponse records the session for a type 1 reply and
 * marks the user logged out for type 2. Handled replies, timeouts and errors each send what 1 to
 * welcomeHandler after 500 ms, while the no-login path sends what 0 after 1200 ms.
 */
package com.android.e_life;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.e_life.user.Preferences;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_LifeWelcomeActivity extends BaseAsyncTaskActivity {

    private Handler welcomeHandler = new WelcomeHandler(this);
	
	@Override
	public final String buildRequest() {
		
		Preferences preferences = Preferences.getInstance();
		String strRequest = null;
		
		// With auto-login off this returns null and no credentials are sent.
		if(preferences.isAutoLogin()) {

			String strName = preferences.getLoginName(); 
			String strPassword = preferences.getLoginPassword();

			JSONObject jRequest = new JSONObject();
			try {

				// 登陆
				jRequest.put("username", strName);
				jRequest.put("userpassword", strPassword);

			} catch (JSONException e) {

				Log.i("E_LifeWelcomeActivity", "OnRequestGenerate  " + e.getMessage());
				jRequest = null;
			}
			if (jRequest != null) {

				strRequest = PacketBuilder.buildPacket(jRequest, 0);
				Log.i("E_LifeWelcomeActivity", "=======OnRequestGenerate=======");
			}
		}
		return strRequest;
	}

	@Override
	public final void onTimeout(int errorCode) {

    	onRequestAborted();  
		ToastUtil.showToast("网络连接超时,自动登陆失败...", this);
	}
	
	@Override
	public final void onResponse(int type, String content) {

		// ProtocolParser reports type -1 for a packet with no type header; blank content is
		// ignored as well.
		if (-1 == type || 0 == content.length() || 0 == content.trim().length() ) {

			return;
		}

		try {
			JSONObject jResponse = new JSONObject(content);

			switch (type) {

			case 1: {
				
				// A missing userid, nickname or sessionkey throws JSONException, which is only
				// logged, so no session is stored and no message is sent.
				int userId = jResponse.getInt("userid");
				String nickname = jResponse.getString("nickname");
				int sessionKey = jResponse.getInt("sessionkey");
				
				SessionState sessionState = SessionState.getInstance();
				sessionState.setUserId(userId);
				sessionState.setNickname(nickname);
				sessionState.setSessionKey(sessionKey);
				sessionState.setLoggedIn(true);
				ToastUtil.showToast("登陆成功", this);
				
				this.taskDone = true;
				Message sendMsg = welcomeHandler.obtainMessage();
				sendMsg.what = 1;
				welcomeHandler.sendMessageDelayed(sendMsg, 500);
				break;
			}
			
			case 2: {

				// The value is discarded, but a reply without loginfailed_code throws here and
				// skips both the logout and the message.
				jResponse.getInt("loginfailed_code");
				SessionState sessionState = SessionState.getInstance();
				sessionState.setLoggedIn(false);
				
				this.taskDone = true;
				Message sendMsg = welcomeHandler.obtainMessage();
				sendMsg.what = 1;
				welcomeHandler.sendMessageDelayed(sendMsg, 500);
				break;
			}
			} // switch

		} catch (JSONException e) {
			
			Log.i("E_LifeWelcomeActivity", e.getMessage());

		} 
	}
	
	/**
	 * Also reached through onTimeout and onError, so a failed network attempt leaves the user
	 * logged out and still moves on after 500 ms.
	 */
	@Override
	public final void onRequestAborted() {
				
		SessionState sessionState = SessionState.getInstance();
		sessionState.setLoggedIn(false);
		
		Message sendMsg = welcomeHandler.obtainMessage();
		sendMsg.what = 1;
		welcomeHandler.sendMessageDelayed(sendMsg, 500);
	}
	
	@Override
	public final void onError(int errorCode) {
		
		onRequestAborted();
		ToastUtil.showToast("网络连接异常，自动登陆失败...", this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to precede setContentView; Android throws otherwise.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.welcome_layout);
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		Preferences preferences = Preferences.getInstance();
		boolean autoLogin = preferences.isAutoLogin();
		String strName = preferences.getLoginName();
		Log.i("E_LifeWelcomeActivity", "onCreate  bAtuto = " + autoLogin);
		
		// A name that is null or only whitespace skips the network entirely.
		if(autoLogin && null != strName && 0 < strName.trim().length()) {
			
			this.startTask();
						
		} else {
			
			Message sendMsg = welcomeHandler.obtainMessage();
			sendMsg.what = 0;
			welcomeHandler.sendMessageDelayed(sendMsg, 1200);
		}
	}
}
