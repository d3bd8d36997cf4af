/*
 * Registers a new account. checkInput validates the form, buildRequest packs name, nickname,
 * password and device IMEI with code 4096, and onResponse handles reply actions 4097 and 4098. On
 * 4097 the returned ids go into SessionState and the credentials into Preferences, and the
 * activity finishes with Login=true, which E_lifeLoginActivity forwards to its own caller. The
 * agreement checkbox is kept in step with E_lifeRegisterContractActivity through onActivityResult
 * with request code 0. Errors and timeouts dismiss the dialog, and the back key returns
 * Login=false.
 */
package com.android.e_life.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeRegisterActivity extends BaseAsyncTaskActivity {
	ProgressDialog progressDialog = null;

	// 检查注册信息的输入，不合格时给出提示并返回false
	static boolean checkInput(E_lifeRegisterActivity activity) {
		// Checks run in a fixed order and stop at the first failure, so each call shows at most
		// one toast. Values are trimmed exactly as buildRequest trims them.
		String userName = ((EditText) activity.findViewById(R.id.et_registername))
				.getText().toString().trim();
		boolean valid;
		if (userName.length() == 0) {
			ToastUtil.show("\u767b\u9646\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", activity);
			valid = false;
		} else if (!Pattern.compile(
				"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",
				Pattern.CASE_INSENSITIVE).matcher(userName).matches()) {
			ToastUtil.show("\u767b\u9646\u90ae\u7bb1\u8d26\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e", activity);
			valid = false;
		} else if (((EditText) activity.findViewById(R.id.et_registernickname))
				.getText().toString().trim().length() == 0) {
			ToastUtil.show("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a", activity);
			valid = false;
		} else {
			String userPassword = ((EditText) activity.findViewById(R.id.et_registerpassword))
					.getText().toString().trim();
			if (userPassword.length() == 0) {
				ToastUtil.show("\u767b\u9646\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", activity);
				valid = false;
			} else if (!Pattern.compile("[A-Za-z0-9]{6,8}").matcher(userPassword).matches()) {
				// With matches(), "abc123" passes but "abc12" (five characters), "abc123456"
				// (nine) and "abc_123" (underscore) are rejected.
				ToastUtil.show("\u767b\u9646\u5bc6\u7801\u53ea\u80fd\u5305\u542b\u957f\u5ea6\u4e3a6\u52308\u4e2a\u5b57\u6bcd\u6216\u6570\u5b57",
						activity);
				valid = false;
			} else {
				String ensurePassword = ((EditText) activity
						.findViewById(R.id.et_registerpassword_ensure)).getText().toString()
						.trim();
				if (ensurePassword.length() == 0) {
					ToastUtil.show("\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", activity);
					valid = false;
				} else if (!userPassword.equals(ensurePassword)) {
					// Compared after trimming both values, so "abc123 " equals "abc123".
					ToastUtil.show("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", activity);
					valid = false;
				} else if (!((CheckBox) activity.findViewById(R.id.cb_agreecontract)).isChecked()) {
					ToastUtil.show("\u8bf7\u540c\u610f\u6ce8\u518c\u534f\u8bae", activity);
					// The box is ticked either by hand or by the Agree result from the contract
					// screen.
					valid = false;
				} else {
					valid = true;
				}
			}
		}
		return valid;
	}

	@Override
	public final String buildRequest() {
		String request = null;
		JSONObject json = null;
		// 获取用户名、密码、昵称
		String userName = ((EditText) findViewById(R.id.et_registername))
				.getText().toString().trim();
		String nickName = ((EditText) findViewById(R.id.et_registernickname))
				.getText().toString().trim();
		String userPassword = ((EditText) findViewById(R.id.et_registerpassword))
				.getText().toString().trim();
		// 获取当前手机IMEI
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId may return null; JSONObject.put with a null value removes the key instead of
		// storing it.
		String imei = manager.getDeviceId();
		Log.i("E_lifeRegisterActivity", "======================" + imei
				+ "========================");
		// 生成JSON对象
		json = new JSONObject();
		try {
			json.put("username", userName);
			json.put("nickname", nickName);
			json.put("userpassword", userPassword);
			json.put("IMEI", imei);
		} catch (JSONException e) {
			Log.i("E_lifeRegisterActivity", "OnRequestGenerate  " + e.getMessage());
			json = null;
		}
		// A JSONException yields null instead of a packet.
		if (null == json) {
			request = null;
		} else {
			// 请求内容包含密码，不写入日志
			request = PacketBuilder.buildPacket(json, 4096);
		}
		return request;
	}

	@Override
	public final void onResponse(int action, String responseBody) {
		// 响应失败，跳过后续处理
		if (-1 == action) {
			return ;
		}
		if ((responseBody.length() == 0) || (responseBody.trim().length() == 0)) {
			return ;
		}

		try {
			JSONObject json = new JSONObject(responseBody);
			// 4097 is handled as success and 4098 as failure; other actions are ignored after
			// parsing.
			switch (action) {
			// 注册成功，记录服务器返回的用户相关信息
			case 4097:
				// 任务运行结束
				taskDone = true;
				if (null != progressDialog) {
					progressDialog.dismiss();
				}

				int userID = -1;
				String nickName = null;
				int sessionKey = -1;

				// All three reads come before any setter, so a missing key leaves SessionState
				// untouched. The dialog is already dismissed by then, and the catch only logs.
				userID = json.getInt("userid");
				nickName = json.getString("nickname");
				sessionKey = json.getInt("sessionkey");

				SessionState session = SessionState.getInstance();
				session.setUserId(userID);
				session.setNickname(nickName);
				session.setSessionKey(sessionKey);
				session.setLoggedIn(true);

				// 输出注册登录成功提示
				ToastUtil.show("\u6ce8\u518c\u6210\u529f",
						this);

				// 记录登录信息
				Preferences userPreferences = Preferences.getInstance();
				// Trimmed as in buildRequest, so the stored name matches the one that was
				// registered.
				String userName = ((EditText) findViewById(R.id.et_registername))
						.getText().toString().trim();
				String userPassword = ((EditText) findViewById(R.id.et_registerpassword))
						.getText().toString().trim();
				userPreferences.setLoginName(userName);
				userPreferences.setLoginPassword(userPassword);
				// 保存自动登录设置
				if (userPreferences.isAutoLogin()) {
					E_LifeApplication application = (E_LifeApplication) getApplication();
					application.saveUserInfo(userPreferences);
				}

				// 返回登陆界面后执行相关操作
				Intent backIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("Login", true);
				backIntent.putExtras(bundle);
				// E_lifeLoginActivity.onActivityResult reads this Login=true and forwards the
				// intent to its own caller.
				setResult(RESULT_OK, backIntent);

				// 关闭当前注册界面
				finish();
				break;
			// 注册失败，给出相关信息
			case 4098:
				// 任务运行结束
				taskDone = true;
				if (null != progressDialog) {
					progressDialog.dismiss();
				}

				// Codes other than 0 and 1 end the task with no message.
				int errorCode = json.getInt("registerfailed_code");
				// 用户名已存在或出现异常
				if (errorCode == 0) {
					ToastUtil.show("\u7528\u6237\u540d\u5df2\u5b58\u5728",
							this);
				} else if (errorCode == 1) {
					ToastUtil.show("\u51fa\u73b0\u5f02\u5e38",
							this);
				}

				break;
			}
		} catch (JSONException e) {
			Log.i("E_lifeRegisterActivity", "OnResponseProcess" + e.getMessage());
		}
	}

	@Override
	public final void onRequestAborted() {
		// Shared by onError and onTimeout.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onError(int errorCode) {
		onRequestAborted();
		ToastUtil.show("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u6ce8\u518c...", this);
	}

	@Override
	public final void onTimeout(int eventID) {
		onRequestAborted();
		ToastUtil.show("\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u6ce8\u518c...", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 0 with RESULT_OK carries the Agree extra. The contract screen's back
		// key returns Agree=false, which unticks the box.
		if ((resultCode != RESULT_OK) || (requestCode != 0)) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		Bundle bundle = intent.getExtras();
		boolean agreeContract = bundle.getBoolean("Agree");
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_agreecontract);
		checkBox.setChecked(agreeContract);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示资源
		setContentView(R.layout.register_layout);
		// 获取注册按钮并且添加监听器
		((Button) findViewById(R.id.btn_register))
				.setOnClickListener(new RegisterClickListener(this));
		// 获取协议复选框并且添加监听器
		CheckBox contractBox = (CheckBox) findViewById(R.id.cb_agreecontract);
		// A click listener, not a check-change listener, so the setChecked call in
		// onActivityResult does not invoke it.
		contractBox.setOnClickListener(new AgreeCheckClickListener(this, contractBox));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned = false;
		switch (keyCode) {
		// The back key sets RESULT_OK with Login=false, which the login screen receives and leaves
		// the form open.
		case KeyEvent.KEYCODE_BACK:
			// 停止任务
			stopTask();
			// 返回未登录的结果
			Intent regIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("Login", false);
			regIntent.putExtras(bundle);
			setResult(RESULT_OK, regIntent);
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
