/*
 * Validates the route before ordering. The pickup text must be non-blank and a pickup POI chosen,
 * then the same holds for the destination; each failure shows a prompt, and blank text also clears
 * the stored choice. With both POIs chosen, it sends message 4 to the activity's handler when both
 * addresses are already known. Otherwise it clears old results, shows a progress dialog and starts
 * by looking up the pickup address.
 */
package com.android.e_life.driveforyou;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.MKPoiInfo;

/**
 * 确认路线按钮的响应
 */
final class RouteConfirmClickListener implements View.OnClickListener {
    final DriveForYouActivity activity;
    /**
     * 当点击路线确认按钮，先判断是不是有起点和终点的填写，如果有未填写的，则提示用户
     * 如果两个都填写，则进入填单流程，或者先查询起点的详细地址
     */
    @Override
    public final void onClick(View v) {
        MapSearchState mapSearchState = MapSearchState.getInstance();
        
        //当发现接客点为空，则提示用户重新填写
        String startPtString = ((EditText) activity
                .findViewById(R.id.editText_startpt)).getText().toString();
        // Whitespace-only text counts as empty, e.g. three spaces.
        if (startPtString.length() == 0 || startPtString.trim().length() == 0){
            // 清除上一次的选择项
            mapSearchState.setPickupPoi(null);
            mapSearchState.setStartAddr(null);
            ToastUtil.showToast("请提供代驾起点位置", activity);
            return;    
        }
        
        //当发现没有接客点的位置信息，则提示用户
        MKPoiInfo pickupPoi = mapSearchState.getPickupPoi();
        // The pickup POI is cleared together with the start address
        // whenever the pickup text is blank.
        if (pickupPoi == null){
            ToastUtil.showToast("请提供代驾起点位置", activity);
            return;
        }
        
        String endPtString = ((EditText) activity
                .findViewById(R.id.editText_endpt)).getText().toString();
        if (endPtString.length() == 0 || endPtString.trim().length() == 0) {
            // 清空上一次的选择项
            mapSearchState.setSelectedPoi(null);
            mapSearchState.setSelectedAddr(null);
            ToastUtil.showToast("请提供代驾终点位置", activity);
            return;
        }
        

        // 如果两个条件都满足，首先判断是不是已经存在开始和结束地址，不必重复查询
        MKPoiInfo selectedPoi = mapSearchState.getSelectedPoi();
        if (selectedPoi == null){
            ToastUtil.showToast("请提供代驾终点位置", activity);
            return;
        }

        // When both addresses are already resolved, the lookup is skipped and message 4 is sent to
        // the handler straight away.
        if (mapSearchState.getStartAddr() != null &&
            mapSearchState.getSelectedAddr() != null){
            // 切换到终端提交界面
            Message msg = Message.obtain();
            msg.what = 4;
            activity.handler.sendMessage(msg);
        }
        else{
            // 清除上一次的结果
            activity.clearResults();
            // 路线确认中对话框
            activity.routeDialog = ProgressDialog.show(activity,"","路线确认中...");
            activity.prepareRouteSearch();
            // 查询起点的详细地址
            activity.searchPoiAddress(pickupPoi);
        }
    }
    
    RouteConfirmClickListener(DriveForYouActivity activity) {
        this.activity = activity;
    }
}
