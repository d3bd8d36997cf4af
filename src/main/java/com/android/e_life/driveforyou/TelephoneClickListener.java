/*
 * Opens the telephone screen and finishes the current activity, so Back from the telephone screen
 * does not return here.
 */
package com.android.e_life.driveforyou;

import android.content.Intent;
import android.view.View;

final class TelephoneClickListener implements View.OnClickListener {
    final DriveForYouActivity activity;
    
    @Override
    public final void onClick(View v) {
        // 转到电话状态的页面
        Intent intent = new Intent(activity, DriveForYouTelephoneActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
    
    TelephoneClickListener(DriveForYouActivity activity) {
        this.activity = activity;
    }
}
