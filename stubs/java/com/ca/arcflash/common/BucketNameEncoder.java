// Stand-in for the shared agent library's cloud bucket name encoder.
package com.ca.arcflash.common;

import java.nio.charset.StandardCharsets;

public class BucketNameEncoder {

	/**
	 * Encodes a name into bucket-name characters (lower-case letters, digits, '-'). Those pass
	 * through, except 'x', which is the escape: every other character becomes 'x' followed by the
	 * two hex digits of each of its UTF-8 bytes, so the encoding can be reversed.
	 */
	public static String encodeWithUTF8(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i += Character.charCount(name.codePointAt(i))) {
			int cp = name.codePointAt(i);
			if ((cp >= 'a' && cp <= 'z' && cp != 'x') || (cp >= '0' && cp <= '9') || cp == '-') {
				sb.append((char) cp);
				continue;
			}
			for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8))
				sb.append('x').append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
