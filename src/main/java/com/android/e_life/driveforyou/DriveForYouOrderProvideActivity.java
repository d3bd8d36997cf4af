/*
 * Shows the order form for a driving-service booking. The pickup and destination names and regions
 * come from the shared map search state, and the customer name and telephone come from contacts
 * saved through CustomerStorage. Two managed dialogs do the interactive work: dialog 0 picks a
 * booking date and time, and dialog 1 lists saved customers. In dialog 1, a tap fills the form and
 * a delete button rewrites storage. Listener and handler classes reach back into this activity
 * through its package-level fields and static helpers, and the handler closes the customer dialog
 * shortly after a row is tapped.
 */
package com.android.e_life.driveforyou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.MKAddrInfo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 代驾订单信息填写界面
 * 
 */
public class DriveForYouOrderProvideActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Holds the time dialog from onCreateDialog or onPrepareDialog until clearDialog sets it back
     * to null.
     */
    Dialog dialog = null;       // 时间选择对话框
    boolean isDialogReady = false;
    private boolean isBusy = false;
    /**
     * Set only when dialog 1 is first created; onClick reads its adapter, so deletions depend on
     * that dialog having been built.
     */
    private ListView customerListView=null;
    /**
     * Receives message 0 from onItemClick and message 1 from onPrepareDialog, both sent with a
     * delay, and also runs the scroll tasks posted by scrollToBottom.
     */
    Handler handler = new OrderProvideHandler(this);  
    
    /**
     * 清除时间选择对话框的引用
     */
    static void clearDialog(DriveForYouOrderProvideActivity activity) {
        activity.dialog = null;
    }
    
    /**
     * 通过handler投递滚动任务
     */
    static void scrollToBottom(DriveForYouOrderProvideActivity activity, ScrollView scrollView, View contentView) {
        // Posting runs the scroll later on the handler's thread instead of inside the caller.
        activity.handler.post(new ScrollToBottomRunnable(activity, scrollView, contentView));
    }
    
    /**
     * 判断是否为手机号码或固定电话号码
     */
    static boolean isPhoneNumber(String telephone) {
        // The first alternative accepts a mobile number: an optional +86 or 86, one of the listed
        // three-digit prefixes, then exactly eight digits, e.g. 13800000000. The second accepts a
        // landline: an optional 3–4 digit area code with an optional hyphen, then 7–8 digits and
        // an optional hyphen plus 1–4 digit extension, e.g. 010-1234567.
        return Pattern.compile("^((\\+86)|(86))?(130|131|132|145|155|156|185|186|"
                + "134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188"
                + "|133|153|180|181|189)\\d{8}$" + "|^((\\d{3,4})|\\d{3,4}-)?\\d{7,8}(-\\d{1,4})?$")
                .matcher(telephone).matches();
    }
    
    /**
     * 删除联系人
     * @param v 删除按钮，tag中记录有该联系人在列表中的位置
     */
    @Override
    public void onClick(View v){
        // The tag must hold the row position as an Integer, or the cast and unboxing fail.
        int index=(Integer)v.getTag();
        CustomerInfoAdapter customerAdapter=(CustomerInfoAdapter)customerListView.getAdapter();
        List<CustomerInfo> customers=customerAdapter.getCustomers();
        // The count is taken before the removal, so count > 1 below means at least one customer is
        // left.
        int count=customerAdapter.getCount();
        customers.remove(index);
        CustomerStorage customerStorage=new CustomerStorage(this);
        SharedPreferences sharedPreferences = customerStorage.activity.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The saved customers are wiped here and, when any remain, written back below from the
        // in-memory list in its new order.
        editor.clear();
        // commit blocks until the clear is written.
        editor.commit();

        // 如果customers大于一项，则删除了一项，然后刷新就可以了
        if (count > 1){
            int nCount = customers.size();
            for (int i=0; i < nCount; ++i){
                CustomerInfo customer = customers.get(i);
                // 将第一项设为选中项，并刷新名字和电话框
                customer.selected = (0 == i);
                if (0 == i){
                    ((EditText)this.findViewById(R.id.et_customername)).setText(customer.name);
                    ((EditText)this.findViewById(R.id.et_customertelephone)).setText(customer.telephone);
                }
                // 重新保存到SharedPreferences
                customerStorage.addCustomer(customer.name, customer.telephone);
            }
            // 更新当前第一项的选中记录
            // After the rewrite, the first remaining customer is the selected one, both on screen
            // and in storage.
            customerStorage.setLastSelectedIndex(0);
        }
        // 如果customers只有一项，删除了，则不剩下任何选项
        else{
            ((EditText)this.findViewById(R.id.et_customername)).setText("");
            ((EditText)this.findViewById(R.id.et_customertelephone)).setText("");
            ((Button)findViewById(R.id.btn_selectcustomer)).setVisibility(View.GONE);
            // 并且关闭对话框
            this.dismissDialog(1);
        }
        
        customerAdapter.notifyDataSetChanged();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.driveforyou_orderprovide_layout);
        
        // 填充接客点,终点站
        MapSearchState mapSearchState = MapSearchState.getInstance();
        TextView startPtTextView = (TextView)this.findViewById(R.id.tv_startpt_order);
        TextView endPtTextView = (TextView)this.findViewById(R.id.tv_endpt_order);
        // getPickupPoi holds the pickup point and getSelectedPoi the destination. Both, and the two
        // addresses below, are read without null checks, so they must be set before this activity
        // starts.
        startPtTextView.setText(mapSearchState.getPickupPoi().name);
        endPtTextView.setText(mapSearchState.getSelectedPoi().name);
        
        // 填充接客和终点城市
        TextView startCityTextView = (TextView)this.findViewById(R.id.tv_startcity_order);
        TextView endCityTextView = (TextView)this.findViewById(R.id.tv_endcity_order);
        MKAddrInfo startAddrInfo = mapSearchState.getStartAddr();
        // Province, city and district are joined with no separator.
        startCityTextView.setText(startAddrInfo.addressComponents.province+startAddrInfo.addressComponents.city+startAddrInfo.addressComponents.district);
        MKAddrInfo endAddrInfo = mapSearchState.getSelectedAddr();
        endCityTextView.setText(endAddrInfo.addressComponents.province+endAddrInfo.addressComponents.city+endAddrInfo.addressComponents.district);
        
        // 初始化时间选项，默认为具体时间为空，不可见
        final TextView timeTextView = (TextView)this.findViewById(R.id.tv_willtime);
        timeTextView.setVisibility(View.INVISIBLE);
        timeTextView.setText("");
        final LinearLayout willTimeLayout = (LinearLayout)this.findViewById(R.id.lt_willtimeContainer);
        willTimeLayout.setVisibility(View.INVISIBLE);
        
        // 初始化保存联系人选项并默认选中
        CheckBox saveCheckBox = (CheckBox)this.findViewById(R.id.cb_savecustomer);
        saveCheckBox.setChecked(true);
        
        // 准备预约时间
        final CheckBox willTimeBox = (CheckBox)this.findViewById(R.id.cb_setwilltime);
        willTimeBox.setChecked(false);
        willTimeBox.setOnCheckedChangeListener(new WillTimeCheckListener(this,willTimeBox,willTimeLayout));
        
        // 初始化时间选择按钮，默认为不可见
        final Button willTimeButton=(Button)this.findViewById(R.id.btn_setwilltime);
        willTimeButton.setVisibility(View.INVISIBLE);
        willTimeButton.setOnClickListener(new ShowWillTimeDialogListener(this));
        
        // 提交订单
        Button submitButton=(Button)this.findViewById(R.id.btn_driveforyouorder_submit);
        submitButton.setOnClickListener(new SubmitOrderListener(this,willTimeBox));
        
        // 选择联系人
        Button selectCustomerButton=(Button)this.findViewById(R.id.btn_selectcustomer);
        selectCustomerButton.setOnClickListener(new ShowContactDialogListener(this));
        
        // 判断是否有保存的联系人
        CustomerStorage customerStorage = new CustomerStorage(this);
        // The saved count decides the form's first state. With none saved, the list button is
        // hidden. With one, the form is filled but the button is still hidden. With more than one,
        // the form is filled and the button stays visible.
        int nCount = customerStorage.getCustomerCount();
        Log.i("DriveForYouOrderProvideActivity", "===============nCount = " + nCount + "===========");
        // 保存有联系人，取出当前选中项默认显示在编辑框中
        if (nCount > 0){
            String name = null;
            // A negative last-selected index leaves name and telephone null, and setText(null) on
            // a TextView shows an empty box.
            int index = customerStorage.getLastSelectedIndex();
            if (index >= 0){
                SharedPreferences sharedPreferences = customerStorage.activity.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE); 
                // Keys are name_ or telephone_ followed by the index, e.g. name_2 and telephone_2
                // for index 2.
                name = sharedPreferences.getString("name_" + Integer.toString(index), null);
            }
            String telephone = null;
            index = customerStorage.getLastSelectedIndex();
            if (index >= 0){
                SharedPreferences sharedPreferences = customerStorage.activity.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE); 
                telephone = sharedPreferences.getString("telephone_" + Integer.toString(index), null);
            }
            ((EditText)this.findViewById(R.id.et_customername)).setText(name);
            ((EditText)this.findViewById(R.id.et_customertelephone)).setText(telephone);
            
            // 如果保存的联系人大于1条，则显示列表按钮，否则隐藏列表按钮
            if (nCount <= 1){
                selectCustomerButton.setVisibility(View.GONE);
            }
        }
        // 如果没有联系人，隐藏列表按钮
        else{
            selectCustomerButton.setVisibility(View.GONE);
        }
            
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // For managed dialogs this runs once per id; later showDialog calls reuse the dialog and
        // only onPrepareDialog runs again.
        Dialog queryDialog=null;
        if (0==id){
            // This local shadows the field of the same name, and the next line stores it in the
            // field as well.
            final Dialog dialog = new Dialog(this,R.style.notitle_dlg_Style);
            this.dialog = dialog;
            // 设置引用布局
            dialog.setContentView(R.layout.driveforyou_setwilltime_layout);
            // 设置取消侦听器
            dialog.setOnCancelListener(new WillTimeCancelListener(this));
            
            // 设置时间控件为24小时制
            TimePicker timePicker=(TimePicker)dialog.findViewById(R.id.tp_time);
            timePicker.setIs24HourView(true);
            
            // 取得date控件
            DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dp_date);

            
            Button okButton=(Button)dialog.findViewById(R.id.btn_willtime_ok);
            okButton.setOnClickListener(new TimeConfirmListener(this, datePicker, timePicker, dialog));
            
            Button cancelButton=(Button)dialog.findViewById(R.id.btn_willtime_cancel);
            cancelButton.setOnClickListener(new TimeDialogCancelListener(this, dialog));
            
            queryDialog=dialog;
        }
        else if(1== id){
            final Dialog dialog = new Dialog(this,R.style.notitle_dlg_Style);
            dialog.setContentView(R.layout.customerinfo_select_layout);
            
            ListView customerList=(ListView)dialog.findViewById(R.id.lv_customerinfolist);
            // Kept in a field because onClick later gets the adapter through it to remove rows.
            this.customerListView=customerList;
            CustomerStorage customerStorage = new CustomerStorage(this);
            // Read before the list loads and used only to scroll to the saved selection the first
            // time the dialog is built.
            int lastSelectIndex = customerStorage.getLastSelectedIndex();
            // 从保存的记录中取出保存的列表
            List<CustomerInfo> customers  = customerStorage.loadCustomers();
            customerList.setAdapter(new CustomerInfoAdapter(this,this,customers));
            customerList.setOnItemClickListener(this);
            
            // 如果有选择的人员，则滑动到当前选中人员
            customerList.smoothScrollToPosition(lastSelectIndex);
            queryDialog=dialog;
        }
        else{
            // Other ids get the platform default, which returns null.
            queryDialog=super.onCreateDialog(id);
        }
        
        return queryDialog;
    }
    
    /**
     * 当点击联系人列表的某一项时，将该联系人填到编辑框中
     */
    @Override
    public void onItemClick(AdapterView parent,View v,int position,long id){
        // 比较选中项和记录中的选中项，如果和记录中的选中项相同，什么操作也不用做
        CustomerStorage customerStorage = new CustomerStorage(this);
        // Compared with the stored index rather than the adapter's flags, so tapping the current
        // selection changes nothing but still schedules the close.
        int lastSelected = customerStorage.getLastSelectedIndex();
        if (lastSelected != position){
            // 更新记录中的当前选中项
            customerStorage.setLastSelectedIndex(position);
            // 更新选中标记：去掉原来选中项的，标上当前项的，由适配器按标记重绘各行
            ListView listView = (ListView)parent;
            CustomerInfoAdapter customerInfoAdapter=(CustomerInfoAdapter)listView.getAdapter();
            ((CustomerInfo)customerInfoAdapter.getItem(lastSelected)).selected = false;
            
            CustomerInfo selectedCustomer =(CustomerInfo)customerInfoAdapter.getItem(position);
            selectedCustomer.selected = true;
            customerInfoAdapter.notifyDataSetChanged();
            
            // 更新编辑框中的内容
            ((EditText)this.findViewById(R.id.et_customername)).setText(selectedCustomer.name);
            ((EditText)this.findViewById(R.id.et_customertelephone)).setText(selectedCustomer.telephone);
        }
        
        // 延时取消当前对话框
        Message message = handler.obtainMessage();
        // Per the comment above, what 0 asks the handler to dismiss the dialog; the 100 ms delay
        // lets this click handler return first.
        message.what = 0;
        handler.sendMessageDelayed(message, 100);    
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bDown=false;
        // Back finishes the activity and reports the key as handled; every other key gets the
        // default handling.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            this.finish();
            bDown=true;
        }
        else{
            bDown=super.onKeyDown(keyCode, event);
        }
        
        return bDown;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // 设置为当前时间
        if (0 == id){
            // Runs on every show, so the pickers reset to the current date and time each time
            // dialog 0 opens, e.g. opened at 14:05 it shows hour 14 and minute 5.
            Time time = new Time();
            time.setToNow();         
            DatePicker datePicker=(DatePicker)dialog.findViewById(R.id.dp_date);
            // Time.month is zero-based, which is what DatePicker.init expects, so no offset is
            // applied.
            datePicker.init(time.year, time.month, time.monthDay, null);
            TimePicker timePicker=(TimePicker)dialog.findViewById(R.id.tp_time);
            timePicker.setCurrentHour(time.hour);
            timePicker.setCurrentMinute(time.minute);
            
            // 记录当前的时间对话框
            this.dialog = dialog;
            // 延时通知handler
            Message message = handler.obtainMessage();
            message.what = 1;
            // Message 1 is delivered 1 ms later, after this call and the dialog's show have
            // returned.
            handler.sendMessageDelayed(message, 1);
        }
        else if ( 1 == id){
            CustomerStorage customerStorage = new CustomerStorage(this);
            int lastSelectedIndex  = customerStorage.getLastSelectedIndex();

            ListView customerListView = (ListView)dialog.findViewById(R.id.lv_customerinfolist);
            // 显示当前选中的联系人
            customerListView.smoothScrollToPosition(lastSelectedIndex);   
        }
        else{
            super.onPrepareDialog(id, dialog);
        }
    }
}
