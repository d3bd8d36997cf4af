/*
 * Locks or unlocks the pickup text box from a checkbox. Checking with blank text is refused: the
 * chosen pickup POI and start address are cleared from the shared search state and the box is
 * unchecked again.
 */
package com.android.e_life.driveforyou;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.util.ToastUtil;

/**
 * 点击接客地址的复选框，使得接客地址不可以操作
 */
final class StartPointCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DriveForYouActivity activity;
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            MapSearchState mapSearchState = MapSearchState.getInstance();
            
            //只有当接客点不为空的时候，才可以选中
            String startPtString = ((EditText) activity
                    .findViewById(R.id.editText_startpt)).getText()
                    .toString();
            if (startPtString.length() == 0  || startPtString.trim().length() == 0){
                // Clearing both matches what RouteConfirmClickListener does for blank pickup text,
                // so the state never keeps a pickup the box no longer shows.
                mapSearchState.setPickupPoi(null);
                mapSearchState.setStartAddr(null);
                
                // 给个具体的提示
                ToastUtil.showToast("请提供代驾起点位置", activity);
                
                // If startPtCheck is the box this listener watches, unchecking calls this method
                // again with isChecked false, which re-enables the text box before this return.
                activity.startPtCheck.setChecked(false);
                return;
            }
        }
        ((EditText) activity.findViewById(R.id.editText_startpt)).setEnabled(!isChecked);
    }
    
    StartPointCheckListener(DriveForYouActivity activity) {
        this.activity = activity;
    }
}
