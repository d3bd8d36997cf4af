/*
 * Saves the service number as a contact when its checkbox becomes checked, unless a matching
 * number already exists; unchecking does nothing.
 */
package com.android.e_life.driveforyou;

import android.widget.CompoundButton;

final class SaveContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final DriveForYouTelephoneActivity activity;
    
    /**
     * 保存联系人按钮的选中状态发生变化，判断是否需要保存联系人
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 如果选中，则需要进行判断号码是否已经存在，如果不存在则保存
        if (isChecked && !DriveForYouTelephoneActivity.isContactSaved(activity)){
            // Reached only when checking and no match was found; the && short-circuit means the
            // contacts query runs only on checking.
            DriveForYouTelephoneActivity.saveContact(activity);
        }
    }

    SaveContactCheckListener(DriveForYouTelephoneActivity activity) {
        this.activity = activity;
    }
}
