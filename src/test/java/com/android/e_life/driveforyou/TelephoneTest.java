/*
 * Tests the drive service's call-centre screen with a ContentProvider, Contacts, that is
 * registered under the contacts authority, so numbers the screen saves land in its rows. The test
 * presses call and expects a CALL intent for the centre's number. It then clicks the save box
 * three times and expects one name and one number saved, and finally waits for an ad image. After
 * each test, leave() presses back so that the ads stop before the next test runs.
 */
package com.android.e_life.driveforyou;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TelephoneTest extends AppTestSupport {

	/** The phone's contacts: keeps the data rows inserted and finds them by "number = digits". */
	public static class Contacts extends ContentProvider {
		/**
		 * Every inserted value set, in insert order; rows of all types share this one list, so
		 * insert ids are positions in it, counted from 1.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		public static Contacts install() {
			// Robolectric creates the provider and registers it under ContactsContract.AUTHORITY,
			// so resolver calls on contacts URIs reach this class.
			return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		}

		/** The names and numbers saved, in order. */
		public List<String> saved() {
			List<String> list = new ArrayList<>();
			for (ContentValues row : rows) {
				// Only name rows and phone rows are listed; rows of any other MIME type are
				// skipped.
				if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
					list.add(row.getAsString(StructuredName.GIVEN_NAME));
				} else if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
					list.add(row.getAsString(Phone.NUMBER));
				}
			}
			return list;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			// The id is the new row count, e.g. 2 for the second insert.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				// Spaces are removed before comparing, so a selection with or without spaces
				// around the equals sign matches Phone.NUMBER=digits; the selection args are not
				// read.
				if (selection.replace(" ", "").equals(Phone.NUMBER + "=" + row.getAsString(Phone.NUMBER))) {
					// Each match adds a row with the number as its only value, so the query's
					// projection is expected to name a single column.
					cursor.addRow(new Object[] { row.get(Phone.NUMBER) });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private DriveForYouTelephoneActivity phone;

	/** Back leaves the screen and stops its ads, which would hold up later tests' exchanges. */
	@After
	public void leave() {
		// phone is still null if a test fails before the screen starts, so back is sent only to a
		// screen that was started.
		if (phone != null) {
			phone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Test
	public void callsTheCallCentreSavesItOnceAndShowsAds() throws Exception {
		Contacts contacts = Contacts.install();
		phone = start(DriveForYouTelephoneActivity.class);
		click(phone, R.id.btn_driveforyou_call);
		Intent call = started(phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		View save = phone.findViewById(R.id.cb_saveascontact);
		// Three clicks on the save box still leave just one name row and one number row, in that
		// order.
		save.performClick();
		save.performClick();
		save.performClick();
		assertEquals("[e生活代驾客服, 4001234567]", contacts.saved().toString());
		ImageView ad = phone.findViewById(R.id.ad_view);
		// The ad loads asynchronously, so the test waits until the view is visible and has an
		// image.
		waitFor("an ad", () -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
	}
}
