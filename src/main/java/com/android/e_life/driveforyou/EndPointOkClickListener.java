/*
 * Handles a click on the destination confirm checkbox. When it is checked and the destination text
 * is not blank, it records this checkbox as the active one on the activity, switches the route
 * hint text, hides the result text and has the activity redraw its checkboxes.
 */
package com.android.e_life.driveforyou;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.e_life.R;

/**
 * 终点确定按钮的监听器
 */
final class EndPointOkClickListener implements View.OnClickListener {
    final DriveForYouActivity activity;
    
    @Override
    public final void onClick(View v) {
        CheckBox checkBox=(CheckBox)v;
        // Unchecking, or checking while the text is blank or only spaces, leaves everything
        // unchanged.
        if( checkBox.isChecked()) {
            
            String endPtString = ((EditText) activity
                    .findViewById(R.id.editText_endpt)).getText()
                    .toString();
            //只有当终点不为空的时候，才可以选中
            if (endPtString.length() != 0 && endPtString.trim().length() != 0){
                activity.checkedId = R.id.check_endpt_ok;
                ((TextView) activity.findViewById(R.id.tv_routept))
                        .setText(activity.getResources().getString(R.string.route_endpt_ex));
                ((TextView) activity.findViewById(R.id.tv_result))
                        .setVisibility(View.INVISIBLE);
                activity.refreshCheckBoxs();
            }
        }
    }
    
    EndPointOkClickListener(DriveForYouActivity activity) {
        this.activity = activity;
    }
}
