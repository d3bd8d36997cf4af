/*
 * Shows the registration agreement from a bundled HTML asset in a WebView, with a progress bar
 * updated by the two web view clients. It returns the user's choice to E_lifeRegisterActivity as
 * an Agree extra. Approve and reject have their own listeners, and the back key returns RESULT_OK
 * with Agree=false.
 */
package com.android.e_life.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.e_life.R;

public class E_lifeRegisterContractActivity extends Activity {
	/**
	 * Built during field initialization, before onCreate runs, with this activity passed in.
	 */
	Handler handler = new ContractHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载显示资源
		setContentView(R.layout.registercontract_layout);
		// 设置同意和反对按钮
		((Button) findViewById(R.id.btn_approve))
				.setOnClickListener(new AgreeClickListener(this));
		((Button) findViewById(R.id.btn_reject))
				.setOnClickListener(new DisagreeClickListener(this));
		// 给网页控件加载内容
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_load);
		WebView webView = (WebView) findViewById(R.id.wv_contract);
		// GBK is used to decode the asset when the page itself declares no charset.
		webView.getSettings().setDefaultTextEncodingName("gbk");
		webView.setWebViewClient(new ContractWebViewClient(this, progressBar));
		// The same progressBar goes to both clients so that either can update it.
		webView.setWebChromeClient(new ContractWebChromeClient(this, progressBar));
		webView.loadUrl("file:///android_asset/contract.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 设置返回数据
			Intent contractIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("Agree", false);
			contractIntent.putExtras(bundle);
			// RESULT_OK rather than a cancel, so the register screen's onActivityResult reads
			// Agree=false and clears its checkbox.
			setResult(RESULT_OK, contractIntent);
			// 销毁当前界面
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
