/*
 * Shows either a logged-in status panel or a login form, chosen from SessionState when the
 * activity is created. The form path reads EnterMode from the launching intent, pre-fills name and
 * password from Preferences, and attaches listeners for register, save-info, auto-login and login.
 * A login run calls buildRequest for the packet and passes the reply to onResponse. Action 1
 * stores userid, nickname and sessionkey in SessionState, saves the credentials and finishes,
 * returning Login=true to callers that entered with mode 0, 1 or 4. Action 2 shows an error.
 * onError, onTimeout and JSON failures all dismiss the dialog through onRequestAborted.
 */
package com.android.e_life.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeLoginActivity extends BaseAsyncTaskActivity {
	/**
	 * Not created in this class, so every use checks it for null first.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Copied from the session in onCreate and decides which layout is shown.
	 */
	private boolean loggedIn = false;
	// 进入方式，由启动时传入的EnterMode参数决定
	private int enterMode = -1;

	@Override
	public final String buildRequest() {
		String request = null;
		JSONObject json = null;
		// 获取用户名和密码
		String userName = ((EditText) findViewById(R.id.et_loginname))
				.getText().toString().trim();
		// Both fields are trimmed, so " alice " is sent as "alice"; onResponse reads and trims
		// them again when saving.
		String userPassword = ((EditText) findViewById(R.id.et_loginpassword))
				.getText().toString().trim();
		// 生成JSON对象
		json = new JSONObject();
		try {
			json.put("username", userName);
			json.put("userpassword", userPassword);
		} catch (JSONException e) {
			Log.i("E_lifeLoginActivity", "OnRequestGenerate  " + e.getMessage());
			json = null;
		}
		// A JSONException yields null; unlike the feedback screen, the packet is not logged.
		if (null == json) {
			request = null;
		} else {
			// 请求内容包含密码，不写入日志
			request = PacketBuilder.buildPacket(json, 0);
		}
		return request;
	}

	@Override
	public final void onResponse(int action, String responseBody) {
		// 响应失败，直接退出
		if (-1 == action) {
			return ;
		}
		if ((responseBody.length() == 0) || (responseBody.trim().length() == 0)) {
			return ;
		}

		try {
			JSONObject json = new JSONObject(responseBody);
			// Action 1 fills the session and action 2 reads a failure code; any other action is
			// parsed and then ignored.
			switch (action) {
			// 响应登录成功，从服务器端检索出相关用户信息到本地
			case 1:
				// 任务结束
				taskDone = true;
				if (null != progressDialog) {
					progressDialog.dismiss();
				}

				int userID = -1;
				String nickName = null;
				int sessionKey = -1;

				// All three reads come before any setter, so a missing key throws to the catch and
				// leaves SessionState unchanged.
				userID = json.getInt("userid");
				nickName = json.getString("nickname");
				sessionKey = json.getInt("sessionkey");

				SessionState session = SessionState.getInstance();
				session.setUserId(userID);
				session.setNickname(nickName);
				session.setSessionKey(sessionKey);
				session.setLoggedIn(true);

				// 记录登录信息
				Preferences userPreferences = Preferences.getInstance();
				// Credentials are read from the fields when the reply arrives, not when the
				// request was built, so edits made while waiting are what gets stored.
				EditText loginName = (EditText) findViewById(R.id.et_loginname);
				EditText loginPassword = (EditText) findViewById(R.id.et_loginpassword);
				String userName = loginName.getText().toString().trim();
				String userPassword = loginPassword.getText().toString().trim();
				userPreferences.setLoginName(userName);
				userPreferences.setLoginPassword(userPassword);
				// 检查自动登录情况
				if (userPreferences.isAutoLogin()) {
					E_LifeApplication application = (E_LifeApplication) getApplication();
					application.saveUserInfo(userPreferences);
				}
				// 提示登陆成功
				ToastUtil.show("\u767b\u9646\u6210\u529f",
						this);
				// 根据进入方式，返回不同值
				if (enterMode == 0 || enterMode == 1 || enterMode == 4) {
					// 返回登陆界面后执行相关操作
					Intent backIntent = new Intent();
					// Only EnterMode 0, 1 and 4 get Login=true. Any other mode, including -1 when
					// the extra was absent, finishes with no result set.
					Bundle bundle = new Bundle();
					bundle.putBoolean("Login", true);
					backIntent.putExtras(bundle);
					setResult(RESULT_OK, backIntent);
				}
				// 关闭登陆界面
				finish();
				break;
			// 响应登陆失败
			case 2:
				// 任务结束
				taskDone = true;
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				// 解析错误代码
				int errorCode = json.getInt("loginfailed_code");
				// 根据错误代码给出相应的提示
				if (errorCode == 3) {
					// Only error code 3 shows a message; other codes just mark the session logged
					// out.
					ToastUtil.show("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef",
							this);
				}
				SessionState.getInstance().setLoggedIn(false);
				break;
			}
		} catch (JSONException e) {
			Log.i("E_lifeLoginActivity", e.getMessage());
			// A malformed body is handled like an abort: only the dialog is dismissed.
			onRequestAborted();
		}
	}
	@Override
	public final void onRequestAborted() {
		// Shared by onError, onTimeout and the JSON catch in onResponse.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
	@Override
	public final void onError(int errorCode) {
		onRequestAborted();
		ToastUtil.show("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u767b\u9646...", this);
	}
	@Override
	public final void onTimeout(int eventID) {
		onRequestAborted();
		ToastUtil.show("\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u767b\u9646...", this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 如果返回值有问题
		if (resultCode != RESULT_OK) {
			return;
		}
		// 如果是来自注册界面的返回结果
		if (requestCode == 0) {
			// 获取返回值
			Bundle bundle = intent.getExtras();
			// The registration screen's back key also returns RESULT_OK, but with Login=false, so
			// the login form stays open.
			boolean registerLogin = bundle.getBoolean("Login");
			// 注册成功，把结果交给打开登录界面的界面，销毁登录界面
			if (registerLogin) {
				// The intent from registration, which carries Login=true, is passed on unchanged,
				// so the caller sees the same extra as after a direct login.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取会话状态
		SessionState session = SessionState.getInstance();
		loggedIn = session.isLoggedIn();
		// 如果已经登录，则显示登录状态界面
		if (loggedIn) {
			setContentView(R.layout.login_status_layout);
			// 获取用户昵称并显示
			String nickName = session.getNickname();
			((TextView) findViewById(R.id.tv_nickname)).setText(nickName);
			// 设置登录状态
			((TextView) findViewById(R.id.tv_loginstatus)).setText("\u5df2\u767b\u5f55");
			// 设置订单查询按钮监听和退出登录按钮监听
			((Button) findViewById(R.id.btn_myorder))
					.setOnClickListener(new LoginOrderListener(this));
			((Button) findViewById(R.id.btn_logout))
					.setOnClickListener(new LoginLogoutListener(this));
		}
		// 如果没有登录，显示登录界面
		else {
			// 设置返回显示界面
			setContentView(R.layout.login_layout);
			// 获取界面传过来的标记
			Bundle bundle = getIntent().getExtras();
			// Without extras or without the EnterMode key, enterMode stays -1, so neither success
			// nor the back key sets a result.
			if (null != bundle) {
				if (bundle.containsKey("EnterMode")) {
					enterMode = bundle.getInt("EnterMode");
				}
			}
			// 初始化显示界面，ET和RB状态等
			Preferences userPreferences = Preferences.getInstance();
			// 显示用户名
			((EditText) findViewById(R.id.et_loginname)).setText(userPreferences
					.getLoginName());
			// 显示密码
			((EditText) findViewById(R.id.et_loginpassword))
					.setText(userPreferences.getLoginPassword());
			// 获取注册按钮并添加监听器
			((Button) findViewById(R.id.btn_toregister))
					.setOnClickListener(new LoginRegisterListener(this));
			// 获取保存登录信息复选框并添加监听器
			CheckBox saveInfoCheckBox = (CheckBox) findViewById(R.id.cb_saveinfo);
			// Set before the listener is attached, so restoring the saved state does not call
			// LoginSaveInfoListener and rewrite Preferences.
			saveInfoCheckBox.setChecked(userPreferences.isSavePassword());
			saveInfoCheckBox
					.setOnCheckedChangeListener(new LoginSaveInfoListener(this));
			// 获取自动登录复选框并添加监听器
			CheckBox autoLoginCheckBox = (CheckBox) findViewById(R.id.cb_autologin);
			// Same ordering as the save-info box, for the same reason.
			autoLoginCheckBox.setChecked(userPreferences.isAutoLogin());
			autoLoginCheckBox
					.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
			((Button) findViewById(R.id.btn_login))
					.setOnClickListener(new LoginClickListener(this, saveInfoCheckBox));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 停止任务
			stopTask();
			// 根据进入时状态返回不同参数
			if (enterMode == 0 || enterMode == 4) {
				// 返回未登录的结果
				Intent backIntent = new Intent();
				// Only modes 0 and 4 report Login=false on back; mode 1 gets a result on success
				// but none here.
				Bundle bundle = new Bundle();
				bundle.putBoolean("Login", false);
				backIntent.putExtras(bundle);
				setResult(RESULT_OK, backIntent);
			}
			// 销毁界面
			finish();
			returned = true;
			break;
		default:
			returned = super.onKeyDown(keyCode, event);
			break;
		}
		return returned;
	}
}
