/*
 * Handles a click on the pickup confirm checkbox. When it is checked and the pickup text is not
 * blank, it records this checkbox as the active one on the activity, switches the route hint text,
 * hides the result text and has the activity redraw its checkboxes.
 */
package com.android.e_life.driveforyou;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.e_life.R;

/**
 * 接客地址确定按钮的监听器
 */
final class StartPointOkClickListener implements View.OnClickListener {
        final DriveForYouActivity activity;
        
        @Override
        public final void onClick(View v) {
            CheckBox checkBox=(CheckBox)v;
            // Unchecking, or checking while the text is blank or only spaces, leaves everything
            // unchanged.
            if( checkBox.isChecked()) {
                String startPtString = ((EditText) activity
                        .findViewById(R.id.editText_startpt)).getText()
                        .toString();
                //只有当接客点不为空的时候，才可以选中
                if (startPtString.length() != 0 && startPtString.trim().length() != 0){
                    activity.checkedId = R.id.check_startpt_ok;
                    ((TextView) activity.findViewById(R.id.tv_routept))
                    .setText(activity.getResources().getString(R.string.route_startpt_ex));
                    ((TextView) activity.findViewById(R.id.tv_result))
                            .setVisibility(View.INVISIBLE);
                    activity.refreshCheckBoxs();
                }
            }
        }
        
        StartPointOkClickListener(DriveForYouActivity activity) {
            this.activity = activity;
        }
}
