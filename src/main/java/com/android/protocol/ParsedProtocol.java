/*
 * Holds ProtocolParser's result; type -1 and null content mean no type header was found.
 */
package com.android.protocol;

public final class ParsedProtocol {

	public int type = -1;
	public String content = null;
}
