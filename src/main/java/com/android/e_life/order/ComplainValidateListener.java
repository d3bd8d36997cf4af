/*
 * Checks the complaint text before it is submitted. Blank text is refused with a toast, and so is
 * text equal to the complaint already stored. Any other text shows a progress dialog and starts
 * the activity's task.
 */
package com.android.e_life.order;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;

final class ComplainValidateListener implements View.OnClickListener 
{
	final E_lifeOrderComplainActivity activity;
	
	ComplainValidateListener(E_lifeOrderComplainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		EditText et = (EditText) activity.findViewById(R.id.et_complain);
		String complaint = et.getText().toString().trim();
		if(complaint.length() == 0)
		{
			ToastUtil.showToast("投诉理由不能为空", activity);
		} else{
			// The null guard lets a submission through when nothing is stored. The comparison uses
			// trimmed text, so " late " matches a stored "late".
			if(activity.complainment != null && activity.complainment.equals(complaint))
			{
				ToastUtil.showToast("投诉理由不能重复", activity);
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, "", "提交中...");
			activity.startTask();
		}
	}
}
