/*
 * Lists the signed-in user's orders five at a time in a ListView that ends with a load-more
 * footer. onCreate sets up the list and the footer. If a session exists it starts the first
 * request; otherwise it opens the login screen for a result, and onActivityResult either starts
 * the request or finishes. buildRequest asks for the page at startIndex, and onResponse appends
 * each page to orderList, refreshes the adapter and advances startIndex until a terminating
 * response removes the footer. The footer's button calls showLoading(true) and startTask for the
 * next page, and tapping an order opens its detail screen.
 */
package com.android.e_life.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeOrderActivity extends BaseAsyncTaskActivity implements AdapterView.OnItemClickListener
{
    /**
     * Index of the next order to request. It only grows, by the number of orders in each received
     * page, so it also counts the orders loaded so far.
     */
    private int startIndex = 0;
    /**
     * Holds OrderOutline items in display order. This is the list handed to the adapter in
     * onCreate, and onResponse calls notifyDataSetChanged after appending to it.
     */
    private ArrayList orderList = null;
    
    private ListView listView = null;    
    private OrderOutlineAdapter adapter = null;    
    /**
     * Footer row with the "more" text, a loading indicator and the load button. It is set to null
     * once it is removed from the list, and onRequestAborted checks for null before touching it.
     */
    private RelativeLayout loadMoreView = null;
    
    /**
     * Switches the footer between its "more" text and its loading indicator, and always makes the
     * footer visible. loadMoreView must be non-null when this runs.
     */
    void showLoading(boolean loading)
    {
    	loadMoreView.setVisibility(View.VISIBLE);
        TextView moreView = (TextView)loadMoreView.findViewById(R.id.tv_watchmore);
        LinearLayout loadingView = (LinearLayout)loadMoreView.findViewById(R.id.ll_layoutloading);
        
        if (loading)
        {
            moreView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            moreView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public final String buildRequest()
    {
        JSONObject json = null;
        try 
        {
            json = new JSONObject();
            int userid = SessionState.getInstance().getUserId();
            // The request covers an inclusive range of five indices: with startIndex 0 the range
            // is 0 to 4, and after a full page startIndex is 5, giving 5 to 9.
            int start = startIndex;
            // five orders per page
            int end = start + 5 - 1;
            Log.i("E_lifeOrderActivity", "OnRequestGenerate nStartIndex = " + start);
            
            json.put("userid", userid);
            json.put("ordertype", 0);
            json.put("startindex", start);
            json.put("endindex", end);
        } 
        catch(JSONException e) 
        {       
        	Log.i("E_lifeOrderActivity", "OnRequestGenerate == " + e.getMessage());
            // A JSON failure leaves json null, so buildRequest returns null instead of a packet.
            json = null;
        }
        
        String result = null;
        if (json != null)
        {
        	// order list request
        	result = PacketBuilder.buildPacket(json, 24576);
        	Log.i("E_lifeOrderActivity", "=======OnRequestGenerate===" + result + "=======");
        }
        
        return result;
    }
    
    @Override
    public final void onTimeout(int requestID)
    {
        super.onTimeout(requestID);
    }
    
    @Override
    public final void onResponse(int requestID, String response)
    {
        // Responses with request ID -1 or a blank body are ignored.
        if (-1 == requestID || response.length() == 0 || response.trim().length() == 0)
            return;

        try
        {
            JSONObject root = new JSONObject(response);
            
            switch (requestID)
            {
            // a page of orders
            case 24577:
            	{
            		int nOrderType = root.getInt("ordertype");
            		JSONArray orderinfo = root.getJSONArray("orderinfo");
            		
                	int nOrderCount = orderinfo.length();
                	// taskDone is set only when the page holds exactly five orders; a shorter page
                	// leaves it as it was.
                	int nMaxOrderCount = 5;
                	if (nOrderCount == nMaxOrderCount)
                	{
                		taskDone = true;
                	}
                	
            		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rt_layout);
                	// Any page response, even one with no orders, hides the rt_layout panel.
                	layout.setVisibility(View.INVISIBLE);
            		// A missing key in any entry throws JSONException, which the outer catch logs.
            		// Orders already added from earlier entries stay in orderList, but the adapter
            		// is not notified and startIndex does not advance.
            		for (int i = 0; i < nOrderCount; ++i)
                    {
                        JSONObject orderobject = orderinfo.optJSONObject(i);
                        int index = orderobject.getInt("index");
                        
                        JSONObject outline = orderobject.getJSONObject("orderoutline");
                        String orderno = outline.getString("orderno");
                        String ordertime = outline.getString("ordertime");
                        String startarea = outline.getString("startarea");
                        String startpt = outline.getString("startpt");
                        String endarea = outline.getString("endarea");
                        String endpt = outline.getString("endpt");
                        
                        OrderOutline orderOutline = new OrderOutline();
                        orderOutline.orderNo = orderno;
                        orderOutline.orderTime = ordertime;
                        orderOutline.startArea = startarea;
                        orderOutline.startPoint = startpt;
                        orderOutline.endArea = endarea;
                        orderOutline.endPoint = endpt; 
                        
                        orderList.add(orderOutline); 
                    }     
            		
            		showLoading(false);
            		adapter.notifyDataSetChanged();
            		
            		// Advancing by the count received rather than by five keeps the next range
            		// contiguous: a page of three at startIndex 5 moves it to 8.
            		startIndex += nOrderCount;   		
            	}
            	break;
            	
            // no more orders or query failed
            case 24580:
            	{
            		// Terminating response: paging stops here and the footer is taken away.
            		taskDone = true;
            		
            		int nOrderType = root.getInt("ordertype");
            		int nRetCode = root.getInt("retcode");
            		
            		String retMsg = null;
            		// Only return codes 0 and 1 have a message; any other code leaves retMsg null
            		// when it reaches the toast.
            		switch (nRetCode)
            		{
            		case 0:
            			retMsg = "没有订单了";
            			break;
            		case 1:
            			retMsg = "订单查询过程中发生了错误";
            			break;
            		default:
            			break;
            		}
            		
            		ToastUtil.show(retMsg, E_lifeOrderActivity.this.getApplication());
            		
            		// With nothing loaded, the rt_layout panel comes back with its progress bar
            		// hidden and a tip text chosen by the same return code.
            		if (orderList.isEmpty())
            		{
            			RelativeLayout layout = (RelativeLayout)findViewById(R.id.rt_layout);
                    	layout.setVisibility(View.VISIBLE);
                    	
                    	ProgressBar pBar = (ProgressBar)findViewById(R.id.pb_loadingorderlist);
                    	pBar.setVisibility(View.INVISIBLE);
                    	
                    	TextView tipView = (TextView)findViewById(R.id.tv_noordertip);
                    	tipView.setVisibility(View.VISIBLE);
            			
                    	switch (nRetCode)
                		{
                		case 0:
                			tipView.setText("没有订单");
                			break;
                		case 1:
                			tipView.setText("订单列表加载失败");
                			break;
                		default:
                			break;
                		}
            		}
            		
                    loadMoreView.setVisibility(View.INVISIBLE);
                    // Removing the footer and nulling loadMoreView lets onRequestAborted skip the
                    // removal afterwards.
                    listView.removeFooterView(loadMoreView);
                    loadMoreView = null;
            	}
            	break;
            default:
            	break;
            }
        }
        catch (JSONException e) { Log.i("E_lifeOrderActivity", "OnResponseProcess == " + e.getMessage());}
    }
    
    @Override
    public final void onRequestAborted()
    {
    	// startIndex 0 means no order has been received, so an abort shows the cannot-load panel
    	// in place of the list. Later aborts only drop the footer and keep the orders already
    	// shown.
    	if (startIndex == 0)
    	{
    		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rt_layout);
        	layout.setVisibility(View.INVISIBLE);
        	
        	LinearLayout cannotLayout = (LinearLayout)findViewById(R.id.ll_cannotloading);
        	cannotLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		if (loadMoreView != null)
            {
            	loadMoreView.setVisibility(View.INVISIBLE);
                listView.removeFooterView(loadMoreView);
                loadMoreView = null;
            }
    	}
    }
    
    @Override
    public final void onError(int nError)
    {
        super.onError(nError);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (RESULT_OK == resultCode)
        {
        	// Request code 0 is the login screen started from onCreate, and its "Login" extra
        	// decides whether to load orders or close this screen.
        	if (requestCode == 0)
            {
        		Bundle bundle = data.getExtras();
                boolean isSuccess = bundle.getBoolean("Login");
                if (isSuccess)
                {
                	SessionState session = SessionState.getInstance();
                	TextView textView = (TextView)findViewById(R.id.tv_nickname);
                    String nickname = session.getNickname();
                    textView.setText(nickname);
                    
                    // Loading starts only after a successful login, just as on the logged-in path
                    // in onCreate.
                    startTask();
                }
                else
                {
                	finish();
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderspace_layout);
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it enters the list only through addFooterView below.
        loadMoreView = (RelativeLayout)inflater.inflate(
                R.layout.driveforyou_orderoutline_loading_layout, null);
        
        Button btn = (Button)loadMoreView.findViewById(R.id.btn_toload);
        btn.setOnClickListener(new LoadMoreClickListener(this));
        
        orderList = new ArrayList();
        adapter = new OrderOutlineAdapter(this, this, orderList);
        
        listView = (ListView)findViewById(R.id.lv_orderoutline);
        // The footer is added before setAdapter, which ListView on older Android versions
        // requires. The true flag makes it a selectable row.
        listView.addFooterView(loadMoreView, null, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // The footer stays hidden until the first page arrives, when showLoading(false) shows it
        // with the "more" text.
        loadMoreView.setVisibility(View.INVISIBLE);
        LinearLayout cannotLayout = (LinearLayout)findViewById(R.id.ll_cannotloading);
        cannotLayout.setVisibility(View.INVISIBLE);
        
        SessionState session = SessionState.getInstance();
        if (session.isLoggedIn())
        {
        	TextView textView = (TextView)findViewById(R.id.tv_nickname);
        	String nickname = session.getNickname();
        	textView.setText(nickname);
        	
        	textView = (TextView)findViewById(R.id.tv_scorevalue);
        	textView.setText("");
        	
        	RelativeLayout layout = (RelativeLayout)findViewById(R.id.rt_layout);
        	// Before the first response, the rt_layout panel is shown with the no-order tip hidden
        	// and empty.
        	layout.setVisibility(View.VISIBLE);
        	
        	textView = (TextView)findViewById(R.id.tv_noordertip);
        	textView.setVisibility(View.INVISIBLE);
        	textView.setText("");
        	
        	startTask();
        }
        else
        {
        	// Without a session, the login screen is started with request code 0 and EnterMode 0,
        	// and its answer comes back in onActivityResult.
        	ToastUtil.show("请登录", this);
        	Intent intent = new Intent(this, E_lifeLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EnterMode", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }
    
    /**
     * position indexes orderList directly. This lines up because the footer is the only extra row
     * and it comes after the orders; a tap on the footer opens nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
    	if (position >= orderList.size())
    		return;
    	OrderOutline outline = (OrderOutline)orderList.get(position);
    	
    	Intent intent = new Intent(E_lifeOrderActivity.this, E_lifeOrderDetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderoutline", outline);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean nResult = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back stops the running task before finishing and consumes the key; other keys get
            // the default handling.
            stopTask();
            finish();
            nResult = true;
        }
        else
        {
            nResult = super.onKeyDown(keyCode, event);
        }
        
        return nResult;
    }
}
