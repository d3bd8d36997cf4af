/*
 * Shows the driving-service telephone screen, with a call button, a checkbox that saves the
 * service number as a phone contact, and an ad view. The two static helpers work as a pair for
 * that checkbox. isContactSaved queries the contacts data table for the number, and saveContact
 * inserts a raw contact plus a name row and a phone row. The ad view is hidden, but its fetching
 * still follows the lifecycle: it starts in onResume and stops in onPause or on Back.
 */
package com.android.e_life.driveforyou;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.advertisement.AdView;
import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;

/**
 * 代驾电话界面
 * 
 */
public class  DriveForYouTelephoneActivity extends Activity {
    private AdView adView=null;

    /**
     * 判断客服电话是否已经保存为联系人，如果已经存在，则提示用户
     */
    static boolean isContactSaved(DriveForYouTelephoneActivity activity) {
        // 判断联系人是否存在,查询电话号码
        boolean exists = false;
        ContentResolver contentResolver =  activity.getContentResolver();
        String[] phoneProjection = {
                Phone.NUMBER
        };
        // Matches any data row whose NUMBER equals the fixed service number, whatever its mimetype
        // or owning contact.
        String phoneColumn = Phone.NUMBER + " = " + "4001234567";
        Uri ContactInfoUri = Data.CONTENT_URI; 
        // A null cursor is treated the same as no match.
        Cursor cursor = contentResolver.query(ContactInfoUri, phoneProjection, phoneColumn, null, null);
        if (cursor != null){
            if (cursor.getCount() != 0){
                // 已存在则提示
                ToastUtil.showToast("已保存为联系人", activity);
                exists = true;
            }

            cursor.close();
        }
        return exists;
    }

    /**
     * 将客服电话保存为联系人
     */
    static void saveContact(DriveForYouTelephoneActivity activity) {
        // 配置起始时间
        long startTime= System.currentTimeMillis();
        String name=activity.getString(R.string.s_driveforyou_callcener);
        
        // 新建一条联系人记录
        ContentValues values = new ContentValues();  
        // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId  
        Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values);  
        // parseId reads the new row id from the end of the returned URI, so this step depends on
        // the insert returning a URI.
        long rawContactId = ContentUris.parseId(rawContactUri);  
        values.clear();  
          
        // Both following rows link to the new raw contact through RAW_CONTACT_ID; clear() between
        // them stops the name row's fields from carrying into the phone row.
        values.put(Data.RAW_CONTACT_ID, rawContactId);  
        // 设置联系人名字  
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);  
        values.put(StructuredName.GIVEN_NAME, name);
        // 向联系人URI添加联系人名字  
        activity.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);  
          
        values.clear();  
        values.put(Data.RAW_CONTACT_ID, rawContactId);  
        //设置联系人的电话号码  
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
        values.put(Phone.NUMBER, "4001234567");  
        //设置通讯录里面电话数据类型  
        values.put(Data.DATA2, Phone.TYPE_COMPANY_MAIN);  
        activity.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);  

        // Logs the elapsed milliseconds of the three inserts.
        Log.i("DriveForYouTelephoneActivity", "==============time = " + (System.currentTimeMillis() - startTime) + "=========");
        ToastUtil.showToast("已保存为联系人", activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 保持屏幕常亮
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        this.setContentView(R.layout.driveforyou_telephone_layout);
        
        // Kept in a field because onPause, onResume and onKeyDown all start or stop its fetching.
        adView = (AdView) this.findViewById(R.id.ad_view);
        //隐藏广告布局
        adView.setVisibility(View.GONE);
        
        // 给电话按钮设置监听器
        Button callButton=(Button)findViewById(R.id.btn_driveforyou_call);
        CallClickListener callListener=new CallClickListener(this);
        callButton.setOnClickListener(callListener);
        
        // 给保存为联系人按钮设置监听器
        CheckBox saveContactCheckBox=(CheckBox)this.findViewById(R.id.cb_saveascontact);
        saveContactCheckBox.setOnCheckedChangeListener(new SaveContactCheckListener(this));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bPass = false;
        if( keyCode == KeyEvent.KEYCODE_BACK ) 
        {
            // Fetching is stopped before finish, so it ends right away on Back.
            adView.stopFetching();
            this.finish();
            bPass=true;
        }
        
        if(!bPass){
            bPass=super.onKeyDown(keyCode, event);
        }

        return bPass;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.adView.stopFetching();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.adView.startFetching();
    }
    
    
}
