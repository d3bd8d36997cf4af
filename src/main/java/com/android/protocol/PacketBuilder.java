/*
 * Frames a JSON body as "[length=N][type=T]json", where N counts the GBK bytes of "[type=T]json";
 * e.g. {} with type 0 gives "[length=10][type=0]{}".
 */
package com.android.protocol;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class PacketBuilder {

	public static String buildPacket(JSONObject body, int type) {
		
		String typedBody = String.format("[type=%d]", type) + body.toString();
		byte[] bytes = null;
		int nLen = 0;
		String strPkg = null;
		try {
			bytes = typedBody.getBytes("GBK");
			nLen = bytes.length;
			strPkg = String.format("[length=%d]", nLen) + typedBody;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strPkg;
	}
}
