/*
 * Scrolls a scroll view to its bottom when run, using the content view's measured height.
 */
package com.android.e_life.driveforyou;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {
        private final ScrollView scrollView;
        private final View contentView;
        final DriveForYouActivity activity;
        ScrollToEndRunnable(DriveForYouActivity activity,ScrollView sView,View conView){
            this.activity=activity;
            scrollView=sView;
            contentView=conView;
        }
        @Override
        public final void run() {
            // If either view is null, the task does nothing.
            if ((scrollView != null) && (contentView != null)){
                // The bottom offset is content height minus viewport height, clamped at 0, e.g.
                // 900 − 600 scrolls to 300, while 400 − 600 stays at 0.
                int nHeight = this.contentView.getMeasuredHeight() - scrollView.getHeight();
                if (nHeight < 0){
                    nHeight = 0;
                }
                scrollView.smoothScrollTo(0,  nHeight);
            }
            return;
        }
}
