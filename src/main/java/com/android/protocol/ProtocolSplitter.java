/*
 * Cuts GBK data read from a socket into packets of the form "[length=N]body" and adds each body to
 * packetList. It returns 0 when no incomplete packet is left. When a packet is incomplete, it
 * returns the byte count from that packet's header to the end of the data.
 */
package com.android.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProtocolSplitter {

	public static int splitPackets(byte[] data, int reads, ArrayList packetList) {
		
		if (null == data || 0 == reads || null == packetList) {
			
			return 0;
		}

		try {
			// The whole array is decoded, not only the reads bytes; trim drops the zero bytes of
			// an unfilled buffer.
			String strProtocol = new String(data, "GBK").trim();
			byte[] bytes = strProtocol.getBytes("GBK");
			int nLen = bytes.length;

			Log.i("ProtocolSplitter", "strLen = " + nLen + " " + strProtocol);
			Pattern p = Pattern.compile("(?<=^\\[length=)(\\d+)(?=\\])");
			Matcher m = p.matcher(strProtocol);

			byte[] content = new byte[bytes.length];
			Arrays.fill(content, (byte) 0);

			while (m.find()) {

				Log.i("ProtocolSplitter", "========group count "
						+ m.groupCount() + "==========");
				Log.i("ProtocolSplitter", "========Protocol length : "
						+ m.group() + "====================");

				int nTargetLen = Integer.parseInt(m.group());
				int start = m.end() + 1;

				Log.i("ProtocolSplitter", " char = " + start);

				int end = start + nTargetLen - 1;
				// Example: "[length=10][type=0]{}" gives start 11 and end 20; with only 15 bytes
				// received, 20 >= 15, so this returns 15 - (11 - 11) = 15.
				if (end >= nLen) {

					// packet incomplete: return the number of bytes still pending
					String strFormat = String.format("[length=%d]", nTargetLen);
					return (nLen - (start - strFormat.length()));

				}

				System.arraycopy(bytes, start, content, 0, nTargetLen);
				// content is zeroed before each reuse because the whole array is decoded and
				// trimmed, and leftover bytes would otherwise trail the body.
				String strContent = new String(content, "GBK").trim();
				Log.i("ProtocolSplitter", "====== strProtocol= " + strContent	+ "===========");
				packetList.add(strContent);

				Arrays.fill(content, (byte) 0);

				if (end < (nLen - 1)) {

					System.arraycopy(bytes, end + 1, content, 0, nLen - end - 1);
					strProtocol = new String(content, 0, nLen - end - 1, "GBK");
					// The remainder becomes a new string so the ^-anchored pattern can match the
					// next header at its start.
					m.reset(strProtocol);
					Arrays.fill(content, (byte) 0);

					bytes = strProtocol.getBytes("GBK");
					nLen = bytes.length;
				} 
			} 
			return 0;

		} catch (UnsupportedEncodingException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}
}
