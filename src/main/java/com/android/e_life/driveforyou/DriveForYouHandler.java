/*
 * Dispatches UI-thread messages for the driving-service map screen. Each message code triggers one
 * step on the owning activity: a POI search in the stored city, an address lookup for a POI, or
 * moving on to the order form. The handler keeps no state of its own. It works through the
 * activity's location store and map helper, so the activity must have both ready before these
 * messages arrive. Message 4 chooses between the order form and the login screen from the global
 * session state.
 */
package com.android.e_life.driveforyou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.MKPoiInfo;

/**
 *代驾界面的消息处理
 */
final class DriveForYouHandler extends Handler {
        /**
         * The activity whose views, location store and map helper every case uses; it is
         * referenced for as long as this handler lives.
         */
        final DriveForYouActivity activity;
        DriveForYouHandler(DriveForYouActivity activity){
            this.activity = activity;
        }
        @Override
        public final void handleMessage(Message msg) {
            // Message codes: 0 looks up the address of the current location; 1 and 2 search POIs in
            // the stored city for the pickup or end text; 3 looks up the end point's address; 4
            // opens the order form or the login screen.
            switch (msg.what) {
                case 0:
                    activity.stopLocationAndSearchAddress();
                    break;

                case 1:
                    {
                        //接客地点搜索
                        String city=activity.locationStore.getCity();
                        // The search text is read when the message is handled, not when it was
                        // sent, so any edit made in between is what gets searched.
                        String startPtString =((EditText)activity.findViewById(R.id.editText_startpt)).getText().toString();
                        activity.mapHelper.poiSearchInCity(startPtString, city);
                       
                        break;
                    }
                case 2:
                {
                    //终点搜索
                    String city=activity.locationStore.getCity();
                    String endPtString =((EditText)activity.findViewById(R.id.editText_endpt)).getText().toString();
                    activity.mapHelper.poiSearchInCity(endPtString, city);
                    break;
                }
                case 3:{
                    // Message 3 must carry an MKPoiInfo in obj; any other object fails this cast.
                    MKPoiInfo poiInfo =(MKPoiInfo)msg.obj;
                    activity.searchPoiAddress(poiInfo);
                    break;
                }
                case 4:{
                    SessionState sessionState = SessionState.getInstance();
                    if (sessionState.isLoggedIn()){
                        // 切换界面到填单界面
                        Intent intent = new Intent(activity,DriveForYouOrderProvideActivity.class);
                        activity.startActivity(intent);
                    }
                    else{
                        // 跳转到登录界面
                        Intent intent = new Intent(activity, E_lifeLoginActivity.class);
                        Bundle bundle = new Bundle();
                        // The login screen receives EnterMode 1 as an extra, and request code 3
                        // comes back with its result to this activity's onActivityResult.
                        bundle.putInt("EnterMode", 1);
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 3);
                        // 给个具体的提示
                        ToastUtil.showToast("请登录", activity.getApplication());
                    }
                    break;
                }
                default:
                    // Unknown codes go to Handler's default handleMessage, which does nothing.
                    super.handleMessage(msg);           
            }     
        }
    }
