/*
 * Application object that loads saved login settings into the Preferences singleton at startup.
 * When the launcher has no shortcut titled with the app name, it asks the launcher to add one. It
 * also provides helpers to save those settings and to choose a directory for update files.
 * saveUserInfo and onCreate use the same "userdatafile" preferences and the same keys.
 */
package com.android.e_life;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;

import com.android.e_life.user.Preferences;

import java.io.File;

public class E_LifeApplication extends Application {

	/**
	 * Set only by getUpdateDirectory, so it reflects the storage state seen by the last call, and
	 * it is true before any call.
	 */
	private boolean storageMounted = true;
	
    /**
     * When external storage is mounted, returns <external root>/e_life/update and creates e_life
     * and update if they are missing. Otherwise it returns the app's internal files directory
     * itself, with no subfolder. The results of mkdirs are not checked.
     */
    public final String getUpdateDirectory() {
    	
    	String strInstallPath = null;
    	StringBuilder stringBuilder = new StringBuilder();
    	
    	String state = Environment.getExternalStorageState();
    	if(state.equals(Environment.MEDIA_MOUNTED)) {

    		storageMounted = true;
    		
    		File externalDir = Environment.getExternalStorageDirectory();
        	stringBuilder.append(externalDir.getAbsolutePath()).append(File.separator).append("e_life");
        	
        	String strWorkDir = stringBuilder.toString();
    		
    		File workDir = new File(strWorkDir);
    		if(!workDir.exists()) {
    			
    			workDir.mkdirs();
    		}
    		
    		stringBuilder = new StringBuilder(strWorkDir);
    		stringBuilder.append(File.separator).append("update");
    		strInstallPath = stringBuilder.toString();
    		
    		File installDir = new File(strInstallPath);
    		if(!installDir.exists()) {
    			
    			installDir.mkdirs();
    		}
    	
    	} else {
    		
    		storageMounted = false;
    		
        	File internalDir = this.getApplicationContext().getFilesDir();
    		String path = internalDir.getAbsolutePath();
    		stringBuilder.append(path);
    		strInstallPath = stringBuilder.toString();
    		
    	}
		
		return strInstallPath;
    }
    
	/**
	 * Writes all six settings in one synchronous commit; a null argument writes nothing.
	 */
	public final void saveUserInfo(Preferences preferences) {

		if (null == preferences) {
			return;
		}

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"userdatafile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(Preferences.loginNameKey, preferences.getLoginName());
		editor.putString(Preferences.loginPasswordKey, preferences.getLoginPassword());
		editor.putBoolean(Preferences.savePasswordKey, preferences.isSavePassword());
		editor.putBoolean(Preferences.autoLoginKey, preferences.isAutoLogin());
		editor.putString(Preferences.updatePeriodKey, preferences.getUpdatePeriod());
		editor.putString(Preferences.lastUpdateTimeKey, preferences.getLastUpdateTime());
		editor.commit();
	}
	
	public final boolean isStorageMounted() {
		return this.storageMounted;
	}
	
	@Override
	public void onCreate() {

		super.onCreate();

		// Defaults when nothing is stored yet: empty name and password, save-password and
		// auto-login on, update period "1", and an empty last update time.
		Preferences preferences = Preferences.getInstance();
		if (null != preferences) {

			SharedPreferences sharedPreferences = getSharedPreferences("userdatafile", Context.MODE_PRIVATE);

			preferences.setLoginName(sharedPreferences.getString(Preferences.loginNameKey, ""));
			preferences.setLoginPassword(sharedPreferences.getString(Preferences.loginPasswordKey, ""));
			preferences.setSavePassword(sharedPreferences.getBoolean(Preferences.savePasswordKey, true));
			preferences.setAutoLogin(sharedPreferences.getBoolean(Preferences.autoLoginKey, true));
			preferences.setUpdatePeriod(sharedPreferences.getString(Preferences.updatePeriodKey, "1"));
			preferences.setLastUpdateTime(sharedPreferences.getString(Preferences.lastUpdateTimeKey, ""));
		}

        // check whether the launcher already has a shortcut for the app
        ContentResolver resolver = getContentResolver(); 
        String favoritesUri ="";
        // API level 8 and lower query the first launcher favorites URI and later levels the
        // second; both filter on a title equal to the app name.
        if(Build.VERSION.SDK_INT <= 8){
        	favoritesUri ="content://com.android.launcher.settings/favorites?notify=true";
        }else{
        	favoritesUri ="content://com.android.launcher2.settings/favorites?notify=true";
        }
        
        Uri uri = Uri.parse(favoritesUri); 
        Cursor cursor = resolver.query(uri, null, "title=?", new String[]{getString(R.string.app_name)}, null); 
        boolean bInstalled = false; 
        // A null cursor counts the same as an empty one, so the shortcut is requested in either
        // case.
        if (cursor != null) 
        {
        	bInstalled = cursor.moveToFirst(); 
        	cursor.close(); 
        } 
        
       if (!bInstalled) 
       { 
    	   // Asks the launcher for a shortcut, named after the app and using its icon, that
    	   // launches E_LifeWelcomeActivity; the "duplicate" extra is false so the launcher does
    	   // not add a second copy.
    	   Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
    	   shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name)); 
    	   shortcut.putExtra("duplicate", false); 
    	    
    	   Intent shortcutIntent = new Intent(Intent.ACTION_MAIN); 
    	   shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
    	   
    	   shortcutIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".E_LifeWelcomeActivity")); 
    	   shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); 
    	    
    	   Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
    	   shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
    	   sendBroadcast(shortcut); 
       } 
	}

}
