/*
 * Maps an order-operation result code from 0 to 5 to a Chinese success or failure message,
 * returning null for other codes.
 */
package com.android.e_life.ordermessage;

public final class OrderOperationMessages
{
	public static String getMessage(int orderOperationType)
	{		
		String msg = null;
		switch(orderOperationType)
		{
		case 0:
			msg = "订单操作成功";
			break;
		case 1:
			msg = "订单操作失败";
			break;
		case 2:
			msg = "订单撤销成功";
			break;
		case 3:
			msg = "订单撤销失败";
			break;
		case 4:
			msg = "订单投诉成功";
			break;
		case 5:
			msg = "订单投诉失败";
			break;
		}
		
		return msg;
	}
	
}
