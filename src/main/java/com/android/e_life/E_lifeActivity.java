/*
 * Main screen of the app: it runs the drive-for-you launch animation, the options menu, the exit
 * prompt and a version check against the server. A click on the drive-for-you button starts a
 * chain of animations whose end reaches onAnimationEnd, which hands off to
 * LaunchAfterCloudRunnable and the popup listeners through the package-private fields. The version
 * check uses the inherited task methods: startTask begins it, buildRequest supplies the packet
 * SocketAsyncTask sends, and onResponse, onTimeout or onError receive the outcome while
 * progressDialog is shown. The check runs at launch when shouldCheckUpdate allows it, or on demand
 * from the menu.
 */
package com.android.e_life;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.android.animation.FrameAnimation;
import com.android.e_life.feedback.E_lifeFeedbackActivity;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.order.E_lifeOrderActivity;
import com.android.e_life.settings.E_LifeSettingsActivity;
import com.android.e_life.user.Preferences;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeActivity extends BaseAsyncTaskActivity 
	implements AnimationListener{
	/**
	 * Set by DriveForYouClickListener and compared by reference in onAnimationEnd to tell the
	 * car's drop from its bounce.
	 */
	Animation moveDownAnimation = null;
	private Animation bounceAnimation = null;
	
	/**
	 * False from a drive-for-you click until LaunchAfterCloudRunnable runs at the end of the
	 * tail-cloud animation.
	 */
	Boolean canStart = true;
	/**
	 * Button that started the animation; the popup listeners switch on its id to pick the next
	 * screen.
	 */
	View clickedView = null;
	
	/**
	 * Set only by the update menu item; then a reply with no newer version still shows a toast,
	 * while the launch check stays silent.
	 */
	private boolean updateRequested = false;
	/**
	 * Non-null while a version check is running; each path that ends the check dismisses it and
	 * resets it to null.
	 */
	private ProgressDialog progressDialog = null;
	private Handler updateHandler = new UpdateHandler(this); 
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu_layout, menu);
	    return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Has to come before setContentView, which is why it sits between super.onCreate and the
	    // layout.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.main);	  
	 
	    DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Log.i("E_lifeActivity", "onCreate " + metrics.toString());
        
        Button btn = (Button)findViewById(R.id.btn_driveforyou_ex);
        btn.setOnClickListener(new DriveForYouClickListener(this));
        
        // At launch the check only runs when the stored update period says it is due.
        if (shouldCheckUpdate()) {
    		progressDialog = ProgressDialog.show(E_lifeActivity.this, "", "检测新版本...");
    		startTask();
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this activity is destroyed, so confirming exit also stops
		// anything else running in it.
		System.exit(0);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both animations report to this listener, so identity comparison tells which one ended.
		if (moveDownAnimation == animation) {
			ImageView iv = (ImageView)findViewById(R.id.car_welcome_imageview);
			bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.car_welcome_bounce_behind_anim);
			bounceAnimation.setAnimationListener(this);
			iv.startAnimation(bounceAnimation);
			
			ImageView iv_tail_cloud = (ImageView)findViewById(R.id.car_tail_cloud_imageview);
			iv_tail_cloud.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable)getResources().getDrawable(R.drawable.car_tail_cloud_anim);			
			// The cloud's frame animation is wrapped so that LaunchAfterCloudRunnable can be set
			// as its completion callback.
			FrameAnimation fa = new FrameAnimation(ad);
			iv_tail_cloud.setBackgroundDrawable(fa);
							
			Runnable r = new LaunchAfterCloudRunnable(this, iv_tail_cloud);			
			fa.setCompletionCallback(r);
			
			if (fa.isRunning()) {				
				fa.stop();
			}
			
			fa.start();
			// Cleared so the same object can't match a later end event and restart the cloud.
			moveDownAnimation = null;
		} else if (bounceAnimation == animation) {			
			bounceAnimation = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Decides the launch check from the stored period and last check time: period 0 checks every
	 * launch, 1 when the month or year advanced or the day of month is at least 7 higher, 2 only
	 * when the month or year advanced, and any other value never. A blank time counts as never
	 * checked and returns true; an unparsable time returns false.
	 */
	private static boolean shouldCheckUpdate() {
		boolean result = true;
    	Preferences pref = Preferences.getInstance();
    	// The stored period must be a decimal integer string; otherwise parseInt throws
    	// NumberFormatException, which this method does not catch.
    	int updatePeriod = Integer.parseInt(pref.getUpdatePeriod());
    	String lastUpdateTime = pref.getLastUpdateTime();
    	
    	if (0 == lastUpdateTime.length() || 0 == lastUpdateTime.trim().length()) {
    		return result;
    	}
    	
    	try {
    		Date currentTime = new Date();
			// Parsed with the same default DateFormat that onResponse uses to store the time.
			Date lastUpdate = DateFormat.getInstance().parse(lastUpdateTime);
			if (currentTime.equals(lastUpdate)) {
				result = false;
			} else {
				switch (updatePeriod) {
				case 0:
					break;
				case 1:
					{
						if (currentTime.getMonth() > lastUpdate.getMonth() 
								|| currentTime.getYear() > lastUpdate.getYear()) {
							break;
						}
						
						// Example: last check on the 3rd and now the 10th of the same month gives
						// 7, so the check runs; on the 9th it gives 6 and result becomes false.
						if (currentTime.getDate() - lastUpdate.getDate() >= 7) {
							break;
						}
					}
					result = false;
					break;
				case 2:
					{
						if (currentTime.getMonth() > lastUpdate.getMonth() 
								|| currentTime.getYear() > lastUpdate.getYear()) {
							break;
						}
					}
					
					result = false;
					break;
				default:
					result = false;
					break;
				}
			}			
		} catch (ParseException e) {
			Log.i("E_lifeActivity", "CheckForUpdate " + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent;
	    boolean result = true;
	    
	    switch (item.getItemId()) {
	    case R.id.about_menu:
	    	intent = new Intent(this, E_lifeAboutActivity.class);
	    	startActivity(intent);
	    	break;
	    case R.id.myorder_menu:
	    	intent = new Intent(this, E_lifeOrderActivity.class);
	    	startActivity(intent);
	    	break;
	    case R.id.rectoyourfriends_menu:
	    	intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
	        intent.putExtra(Intent.EXTRA_TEXT, "推荐您使用点滴anroid客户端，代驾服务很方便!详情请见 http://www.drive-app.example");	   
	        startActivity(Intent.createChooser(intent, "推荐 点滴"));
	    	break;
	    case R.id.response_emnu:
	    	intent = new Intent(this, E_lifeFeedbackActivity.class);
	    	startActivity(intent);
	    	break;
	    case R.id.setting_menu:
	    	intent = new Intent(this, E_LifeSettingsActivity.class);
	    	startActivity(intent);
	    	break;
	    case R.id.login_menu:
	    	intent = new Intent(this, E_lifeLoginActivity.class);
	    	startActivity(intent);
	    	break;
	    case R.id.logout_menu:
	    	showExitDialog();
	    	break;
	    case R.id.update_menu:
	    	// Marks the check as user-initiated so a reply with no newer version still gets a
	    	// toast.
	    	updateRequested = true;
	    	progressDialog = ProgressDialog.show(E_lifeActivity.this, "", "检测新版本...");
	    	startTask();
	    	break;
	    default:
	        result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;		
		// Back is always consumed, so the system never finishes the activity here; any running
		// check is stopped first, and the exit prompt decides through ExitConfirmListener.
		if (KeyEvent.KEYCODE_BACK == keyCode) {			
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			stopTask();
			showExitDialog();
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	private void showExitDialog() {
		Builder dialog = new AlertDialog.Builder(E_lifeActivity.this);
		dialog.setTitle("退出提示");
		dialog.setMessage("确定要退出程序吗?");
		
		DialogInterface.OnClickListener okListener = new ExitConfirmListener(this);
		dialog.setPositiveButton("确定", okListener);
		DialogInterface.OnClickListener cancelListener = new CancelDialogListener();
		dialog.setNegativeButton("取消", cancelListener);
		
		dialog.create().show();
	}
	
	/**
	 * Builds the version check packet: a JSON object holding the installed version code, framed by
	 * PacketBuilder. If the JSON can't be built it returns null, and SocketAsyncTask then closes
	 * the socket without sending anything.
	 */
	@Override
	public final String buildRequest() {
		final Application app = this.getApplication();
		JSONObject jsonObject = null;
		String request = null;
		try {				
			jsonObject = new JSONObject();
			jsonObject.put("curvercode", ToastUtil.getVersionCode(app));
		} catch (JSONException e) {
			Log.i("E_lifeActivity", "OnRequestGenerate ==== " + e.getMessage());
			jsonObject = null;
		}
			
		if (null != jsonObject){						
			// version check request
			final int commandId = 20480;
			request = PacketBuilder.buildPacket(jsonObject, commandId);
			Log.i("E_lifeActivity", "=======OnRequestGenerate===" + request + "=======");
		}
		
		return request;
	}
	
	/**
	 * Only the version check reply type is handled; other types pass through the switch with no
	 * effect.
	 */
	@Override
	public final void onResponse(int type, String content) {			
		// A type of -1 and a blank body are ignored.
		if (-1 == type) {
			return;
		}
		
		if ((0 == content.length()) || (0 == content.trim().length())) {
			return;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(content);							
			switch (type) {
			// version check reply
			case 20481:
				{
					int newVerCode = jsonObject.getInt("newvercode");	
					// 记录本次检测时间，供启动时按更新周期判断
					Preferences pref = Preferences.getInstance();
					pref.setLastUpdateTime(DateFormat.getInstance().format(new Date()));
					((E_LifeApplication)getApplication()).saveUserInfo(pref);
					// Makes SocketAsyncTask leave its read loop once this batch of responses has
					// been processed.
					taskDone = true;
					if (null != progressDialog) {
						progressDialog.dismiss();
						progressDialog = null;
					}
										
					// An installed code equal to or above the server's means no update; for
					// example, installed 5 and server 5 shows nothing on a launch check.
					if (ToastUtil.getVersionCode(this.getApplication()) >= newVerCode) {//检测新版本
						//提示单击更新时才提示消息
						if (updateRequested) {
							ToastUtil.showToast("未发现新版本", this.getApplication());
						}
					} else {
						String newVersion = jsonObject.getString("newversion");
						Message m = updateHandler.obtainMessage();
						m.what = 0;
						m.arg1 = newVerCode;
						m.obj = newVersion;
						// Called directly rather than posted, so UpdateHandler shows the update
						// dialog within this call.
						updateHandler.handleMessage(m);
					}
				}	
				
				break;				
			}
		} catch (JSONException e) {
			Log.i("E_lifeActivity", "OnResponseProcess === " + e.getMessage());
		}
	}
	
	/**
	 * TaskResultHandler calls this for a connect timeout, passing 0.
	 */
	@Override
	public final void onTimeout(int code) {
		this.onRequestAborted();
		ToastUtil.showToast("网络连接超时，检测更新失败...", this);
	}
	
	/**
	 * TaskResultHandler calls this for unknown host, illegal argument and I/O errors alike,
	 * passing 1.
	 */
	@Override
	public final void onError(int code) {
		this.onRequestAborted();
		ToastUtil.showToast("网络连接异常，检测更新失败...", this);
	}
	
	/**
	 * The null check makes repeated calls harmless, since both onTimeout and onError route here.
	 */
	@Override
	public final void onRequestAborted() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
