/*
 * Maps a drive-order status code from 0 to 5 to its Chinese message; any other code falls through
 * the switch and returns null.
 */
package com.android.e_life.ordermessage;

public final class DriveOrderMessages
{
	public static String getMessage(int driveOrderType)
	{		
		String msg = null;
		switch(driveOrderType)
		{
		case 0:
			msg = "代驾订单已提交，等待客服处理";
			break;
		case 1:
			msg = "代驾订单已处理，等待代驾司机联系";
			break;
		case 2:
			msg = "代驾订单客户已撤销";
			break;
		case 3:
			msg = "代驾订单已完成，代驾服务结束";
			break;
		case 4:
			msg = "代驾订单未撤销，客户违约";
			break;
		case 5:
			msg = "发送代驾请求的终端因多次违约已进入黑名单，拒绝提供代驾服务";
			break;
		}
		
		return msg;
	}
	
}
