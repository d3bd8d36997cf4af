/*
 * Collects feedback text and a contact email and sends them as a JSON packet through the task
 * machinery inherited from BaseAsyncTaskActivity. onCreate wires the back and submit buttons to
 * FeedbackBackListener and FeedbackSubmitListener. If the session is not logged in, it opens
 * E_lifeLoginActivity with request code 0, and onActivityResult then either fills in the email
 * from Preferences or closes the screen. Submitting shows progressDialog and calls startTask.
 * buildRequest then supplies the packet, and onResponse dismisses the dialog, shows a toast chosen
 * by retcode and records the sent text in lastFeedback so the identical text is refused next time.
 */
package com.android.e_life.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeFeedbackActivity extends BaseAsyncTaskActivity {
	/**
	 * Text of the last submission the server answered, checked by FeedbackSubmitListener to refuse
	 * an identical resend; null until the first answered submission.
	 */
	String lastFeedback = null;
	/**
	 * Created by FeedbackSubmitListener just before startTask and dismissed in onResponse when
	 * action 16385 arrives.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public final String buildRequest() {
		String request = null;
		JSONObject json = null;
		// 获取用户索引
		int userId = SessionState.getInstance().getUserId();
		// 获取输入的反馈意见
		String userEmail = ((EditText) findViewById(R.id.et_youremail))
				.getText().toString();
		String userFeedback = ((EditText) findViewById(R.id.et_feedback))
				.getText().toString();
		// 生成JSON对象
		json = new JSONObject();
		try {
			json.put("userid", userId);
			json.put("useremail", userEmail);
			json.put("userfeedback", userFeedback);
		} catch (JSONException e) {
			Log.e("E_lifeFeedbackActivity",
					"=====OnRequestGenerate=====" + e.getMessage());
			json = null;
		}
		// A JSONException leaves json null, so null is returned instead of a packet.
		if (null == json) {
			request = null;
		} else {
			// Packed with code 16384, and onResponse acts only on action 16385.
			request = PacketBuilder.buildPacket(json, 16384);
			Log.i("E_lifeFeedbackActivity",
					"=======OnRequestGenerate===" + request + "=======");
		}
		return request;
	}

	@Override
	public final void onResponse(int action, String responseBody) {
		// 响应失败，直接退出
		if (-1 == action) {
			return ;
		}
		// An empty or whitespace-only body such as "  " returns here, before taskDone is set or
		// the dialog is touched.
		if ((responseBody.length() == 0) || (responseBody.trim().length() == 0)) {
			return ;
		}

		try {
			JSONObject json = new JSONObject(responseBody);
			// Any action other than 16385 is parsed as JSON and then ignored.
			if (action == 16385) {
				// 关闭进度对话框
				progressDialog.dismiss();
				// 解析返回码
				int retcode = json.getInt("retcode");
				// 任务结束
				taskDone = true;
				// 提示消息
				String message = null;
				// 根据返回信息显示提示
				switch (retcode) {
				// retcode 0 and 1 each select a fixed message; any other value leaves message
				// null.
				case 0:
					message = "\u53cd\u9988\u610f\u89c1\u63d0\u4ea4\u6210\u529f";
					break;
				case 1:
					message = "\u53cd\u9988\u610f\u89c1\u63d0\u4ea4\u5931\u8d25";
					break;
				}
				ToastUtil.show(message, getApplication());
				// Recorded only once the server has answered, for both retcode 0 and 1, so a
				// request that got no reply does not block resending the same text.
				lastFeedback = ((EditText) findViewById(R.id.et_feedback))
						.getText().toString();
			}
		} catch (JSONException e) {
			Log.e("E_lifeFeedbackActivity",
					"=====OnResponseProcess====" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Non-OK results go to the superclass. The login screen's back key returns RESULT_OK with
		// Login=false, which reaches the else branch below.
		if (RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		switch (requestCode) {
		// 来自登录界面的返回活动
		case 0:
			// 获取返回参数
			Bundle bundle = intent.getExtras();
			// 获取登录成功的标记
			boolean logined = bundle.getBoolean("Login");
			// 如果登录成功，初始化相关内容
			if (logined) {
				// 获取保存的用户信息
				Preferences userPreferences = Preferences.getInstance();
				// 设置用户邮箱地址
				((EditText) findViewById(R.id.et_youremail))
						.setText(userPreferences.getLoginName());
			}
			// 未经登录，提示消息，销毁界面
			else {
				// Without a login the feedback screen closes itself, because buildRequest sends
				// the session's user id.
				ToastUtil.show("\u8bf7\u767b\u5f55\u540e\u63d0\u4ea4\u53cd\u9988\u610f\u89c1",
						getApplication());
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示资源
		setContentView(R.layout.feedback_layout);
		// 返回按钮监听
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new FeedbackBackListener(this));
		// 提交按钮监听
		((Button) findViewById(R.id.btn_submitfeedback))
				.setOnClickListener(new FeedbackSubmitListener(this));
		// 获取会话状态
		SessionState session = SessionState.getInstance();
		// 检查登录状态
		boolean loggedIn = session.isLoggedIn();
		// 如果未登录，跳转到登录界面
		if (false == loggedIn) {
			// 存储要传送的数据
			Bundle bundle = new Bundle();
			// EnterMode 4 makes E_lifeLoginActivity set a Login result both after a successful
			// login and on its back key.
			bundle.putInt("EnterMode", 4);
			// 跳转到登录界面
			Intent intent = new Intent(this, E_lifeLoginActivity.class);
			intent.putExtras(bundle);
			// Request code 0 is the case handled in onActivityResult.
			startActivityForResult(intent, 0);
			// 输出Toast提示
			ToastUtil.show("\u8bf7\u767b\u5f55",
					getApplication());
		} else {
			// 获取保存的用户信息
			Preferences userPreferences = Preferences.getInstance();
			// 设置用户邮箱地址
			((EditText) findViewById(R.id.et_youremail))
					.setText(userPreferences.getLoginName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned = false;
		switch (keyCode) {
		// Unlike the back button listener, which only calls finish, the back key also calls
		// stopTask first.
		case KeyEvent.KEYCODE_BACK:
			// 停止任务
			stopTask();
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
