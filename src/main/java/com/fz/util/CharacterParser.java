/*
 * Turns text into pinyin initials: ASCII characters pass through, and each other character is
 * encoded to GB2312 and its two-byte code is looked up in a table of ascending range starts, one
 * letter per range.
 */
package com.fz.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字（按拼音排列）的区位码分段查表，
 * 其他字符原样保留
 */
public class CharacterParser {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** 各首字母在 GB2312 中的起始编码，最后一项为一级汉字的结束 */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
			0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * LETTERS.charAt(i) covers codes from CODES[i] up to but not including CODES[i+1], so there is
	 * one more bound than letters.
	 */
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 每个一级汉字换成其拼音首字母（小写），其他字符不变
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// A null chs throws; chars below 0x80 skip the encoding.
			sb.append(c < 0x80 ? c : initial(c));
		}
		return sb.toString();
	}

	private char initial(char c) {
		byte[] b = String.valueOf(c).getBytes(GB2312);
		// A char that does not encode to exactly two bytes comes back unchanged.
		if (b.length == 2) {
			int code = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
			for (int i = 0; i < LETTERS.length(); i++) {
				// A code equal to CODES[1] falls in range 1 and gives b; a code below CODES[0] or
				// at or above the last bound matches nothing and the char is kept.
				if (code >= CODES[i] && code < CODES[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		return c;
	}
}
