/*
 * Splits one packet of the form "[type=T]content", with its length header already removed, into a
 * numeric type and a content string. Null, empty or blank input returns null.
 */
package com.android.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProtocolParser {
	
	
	public static ParsedProtocol parse(String strProtocol) {
		
		ParsedProtocol result = null;
		
		if(null != strProtocol && 0 != strProtocol.length() && 0 != strProtocol.trim().length()) {
			
			int type = -1;
			int nLen =  strProtocol.length();
			byte[] bytes = null;
	        try {
	        	bytes = strProtocol.getBytes("GBK");
	        	
	        } catch (UnsupportedEncodingException e) {
	        	e.printStackTrace();
	        }
	        Log.i("ProtocolParser", "s_ProtocolParse strLen = "+nLen+ " "+strProtocol);
	        int nByteLen = bytes.length;
	        Log.i("ProtocolParser", "s_ProtocolParse a = "+ nByteLen);
			
	        // The lookbehind anchored at ^ accepts a type header only at the very start of the
	        // string.
	        Pattern p = Pattern.compile("(?<=^\\[type=)(\\d+)(?=\\])");
	        Matcher m = p.matcher(strProtocol);
	        
	        byte[] content = new byte[nByteLen];
	        Arrays.fill(content, (byte)0);
	        String strContent = null;
	        
	        if (m.find()) {
	        	
	        	Log.i("ProtocolParser", "========group count " + m.groupCount() + "==========");
	        	Log.i("ProtocolParser", "========Protocol type : " + m.group() + "====================");
	        	
	        	type =  Integer.parseInt(m.group());
	        	// m.end() is a char index used as a byte offset; the header is ASCII, so the two
	        	// agree. Example: "[type=1]{}" gives end 7, so content starts at byte 8, after the
	        	// "]".
	        	int start = m.end() + 1; 
	        	int nContLen = nByteLen - start;
	        	
	        	// Only bytes after the header are decoded, so the zero-filled tail of content is
	        	// never read.
	        	System.arraycopy(bytes, start, content, 0, nContLen);
	        	try {
	        		strContent = new String(content, 0, nContLen, "GBK");

				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
	        }
	       
	        result = new ParsedProtocol();
	        result.type = type;
	        result.content = strContent;
		}
		
		return result;
	}
}
