/*
 * Dials one fixed customer-service number with ACTION_CALL on each click, starting the call from
 * the telephone-booking activity it was built with.
 */
package com.android.e_life.driveforyou;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {
    final DriveForYouTelephoneActivity activity;
    
    @Override
    public final void onClick(View v) {
        // 拨打客服电话，与保存为联系人的号码相同
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
        activity.startActivity(intent);
    }
    
    CallClickListener(DriveForYouTelephoneActivity activity) {
        this.activity = activity;
    }
}
