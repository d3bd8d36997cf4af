package com.android.protocol;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class PacketBuilder {

	public static String buildPacket(JSONObject body, int type) {
		
		String temp = String.format("[type=%d]", type) + body.toString();
		byte[] nTemp = null;
		int nLen = 0;
		String strPkg = null;
		try {
			nTemp = temp.getBytes("GBK");
			nLen = nTemp.length;
			strPkg = String.format("[length=%d]", nLen) + temp;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strPkg;
	}
}
