/*
 * Runs each time the save-as-contact box changes, whether it is checked or unchecked. It first
 * queries the contacts data table for rows whose number equals a fixed literal; when a row is
 * found it only shows a toast. Otherwise it inserts an empty raw contact and then two data rows
 * tied to its id: a structured name taken from a string resource and that same number typed as
 * company main line. Each insert runs on the caller's thread.
 */
package com.android.e_life.waiting;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.widget.CompoundButton;

import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;

/**
 * 保存联系人listener
 */
final class SaveContactListener implements CompoundButton.OnCheckedChangeListener {
	final E_lifeWaitingActivity activity;
	
	SaveContactListener (final E_lifeWaitingActivity act) {
		activity = act;
	}
	
	
	@Override
	public final void onCheckedChanged (CompoundButton button, boolean isChecked) {
		// 判断联系人是否已经存在
		boolean isExistContact = false;
		String[] projection = {
				Phone.NUMBER
		};
		
		Uri contentUri = ContactsContract.Data.CONTENT_URI;
		Cursor objectCursor = activity.getContentResolver ().query (
				contentUri, 
				projection, 
				Phone.NUMBER + " = 4000000000",	// selection
				null, 								// selectionArgs
				null);								// sortOrder
		// A null cursor leaves isExistContact false, so the contact is inserted.
		if ( null != objectCursor ) {
			if ( 0 == objectCursor.getCount () ) {
				isExistContact = false;
			}
			else {
				isExistContact = true;
				ToastUtil.show ("已保存为联系人", activity);
			}
			objectCursor.close ();
		}
		
		// The toast was already shown inside the cursor check.
		if ( isExistContact == true ) {
			return;
		}
		
		// 若前面检索没找到则执行下面代码
		long currentTime = System.currentTimeMillis ();
		String name = activity.getString (R.string.s_driveforyou_callcener);
		long rawContactId;
		// 创建一个空的ContentValues
		final ContentValues values = new ContentValues();
		// RawContacts 是存放所有联系人的表，这里获取的RawContacts的URI，然后向该URI添加了一行数据
		Uri rawContactUri = activity.getContentResolver().insert (RawContacts.CONTENT_URI, values);
		
		// 获取生成RawContact的id
		rawContactId = ContentUris.parseId (rawContactUri);
		values.clear ();
		
		// 向 Data表中添加Name(联系人名字)
		values.put (Data.RAW_CONTACT_ID, rawContactId);
		// mimetype是一个mime字符串，用来表明数据的类型
		values.put (Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put (StructuredName.GIVEN_NAME, name);
		// 向联系人URI添加联系人名字(联系人名字对应了一个数据Data)
		activity.getContentResolver ().insert (ContactsContract.Data.CONTENT_URI, values);
		// Cleared so the name keys do not leak into the phone row.
		values.clear ();
		
		// 向联系人URI添加联系人的电话号码
		values.put (Data.RAW_CONTACT_ID, rawContactId);
		// 声明mimetype的值是一个电话号码的类型
		values.put (Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put (Phone.NUMBER, "4000000000");
		// 将该电话号码的类型定为公司总机
		values.put (Phone.TYPE, Phone.TYPE_COMPANY_MAIN);
		// 向联系人电话号码URI添加电话号码(电话号码同样也对应了一个数据Data)
		activity.getContentResolver ().insert (ContactsContract.Data.CONTENT_URI, values);
		Log.i(E_lifeWaitingActivity.TAG,
			"==============time = " + (System.currentTimeMillis() - currentTime) + "=========");
		ToastUtil.show ("已保存为联系人", activity);
	}
}
