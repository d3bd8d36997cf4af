/*
 * Checks the feedback text when submit is clicked. If the text is non-blank and differs from the
 * last answered submission, it shows the progress dialog and starts the activity's request task;
 * otherwise it shows a toast.
 */
package com.android.e_life.feedback;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;

final class FeedbackSubmitListener implements View.OnClickListener {
	final E_lifeFeedbackActivity activity;
	
	FeedbackSubmitListener(E_lifeFeedbackActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 获取输入的反馈意见
		String userFeedback = ((EditText) activity.findViewById(R.id.et_feedback))
				.getText().toString();
		// 如果不为空，提交反馈意见
		if ((userFeedback.length() != 0) && (userFeedback.trim().length() != 0)) {
			// 如果不是第一次提交，而提交的一样内容，提示消息
			if ((null != activity.lastFeedback) && (activity.lastFeedback.equals(userFeedback))) {
				ToastUtil.show("\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4\u76f8\u540c\u7684\u53cd\u9988\u610f\u89c1",
						activity.getApplication());
			} else {
				// 生成进度对话框
				activity.progressDialog = ProgressDialog.show(activity, "",
						"\u53cd\u9988\u610f\u89c1\u63d0\u4ea4\u4e2d...");
				// 执行任务
				activity.startTask();
			}
		} else {
			ToastUtil.show("\u8bf7\u8f93\u5165\u53cd\u9988\u610f\u89c1",
					activity.getApplication());
		}
	}
}
