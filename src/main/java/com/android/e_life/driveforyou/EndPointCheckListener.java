/*
 * Locks or unlocks the destination text box from a checkbox. Checking with blank text is refused:
 * the chosen destination POI and address are cleared from the shared search state and the box is
 * unchecked again.
 */
package com.android.e_life.driveforyou;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.util.ToastUtil;

/**
 * 点击终点地址的复选框，使得终点地址不可选
 */
final class EndPointCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DriveForYouActivity activity;
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            MapSearchState mapSearchState = MapSearchState.getInstance();
            
            //只有当终点不为空的时候，才可以选中
            String endPtString = ((EditText) activity
                    .findViewById(R.id.editText_endpt)).getText()
                    .toString();
            if (endPtString.length() == 0  || endPtString.trim().length() == 0){
                // Clearing both keeps the shared state from holding a destination that no longer
                // matches the empty text box.
                mapSearchState.setSelectedPoi(null);
                mapSearchState.setSelectedAddr(null);
                // 给个具体的提示
                ToastUtil.showToast("请提供代驾终点位置", activity);
                
                // If endPtCheck is the box this listener watches, unchecking calls this method
                // again with isChecked false, which re-enables the text box before this return.
                activity.endPtCheck.setChecked(false);
                return;
            }
        }
        ((EditText) activity.findViewById(R.id.editText_endpt)).setEnabled(!isChecked);
    }
    
    EndPointCheckListener(DriveForYouActivity activity) {
            this.activity = activity;
    }
}
