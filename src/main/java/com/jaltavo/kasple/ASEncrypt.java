package com.jaltavo.kasple;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class ASEncrypt {
	
	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Encodes like JavaScript's encodeURIComponent: URLEncoder's form encoding, with the space
	 * and the characters that function leaves alone put back.
	 */
	public static String encodeURIComponent(String str) {
		
		try {
			return URLEncoder.encode(str, "UTF-8")
					.replace("+", "%20")
					.replace("%21", "!")
					.replace("%27", "'")
					.replace("%28", "(")
					.replace("%29", ")")
					.replace("%7E", "~");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	static String toHex(byte[] bytes) {
		
		StringBuilder sb = new StringBuilder();
		
		for (byte b : bytes) {
			
			sb.append(String.format("%02x", b & 0xff));
		}
		
		return sb.toString();
	}
}
