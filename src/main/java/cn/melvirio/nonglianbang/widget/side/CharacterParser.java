/*
 * Maps each char to a lowercase pinyin initial using its two-byte GB2312 code. The fixed special
 * table is checked first. Codes from bounds[0] through LEVEL1_END take the letter of the last
 * boundary not above them, and anything else is lowercased. The shared instance computes the
 * boundary codes once in its constructor.
 */
package cn.melvirio.nonglianbang.widget.side;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：GB2312 一级汉字按拼音排序，按编码落在哪个声母区间得出首字母。
 * 二级汉字和多音字中常见于地名的几个单独列出；其他字符转小写保留。
 */
public class CharacterParser {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** 各声母区间的第一个字，与 LETTERS 一一对应 */
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** 一级汉字最后一个字“座” */
	private static final int LEVEL1_END = 0xD7F9;
	/** 重庆、亳州、衢州、泸州、漯河、濮阳、儋州、深圳中的这几个字及其首字母 */
	private static final String SPECIAL_CHARS = "重亳衢泸漯濮儋圳";
	private static final String SPECIAL_LETTERS = "cbqllpdz";
	private static final CharacterParser instance = new CharacterParser();

	private final int[] bounds = new int[FIRST_CHARS.length()];

	private CharacterParser() {
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = gbCode(FIRST_CHARS.charAt(i));
		}
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 每个汉字换成小写拼音首字母，如“北京”得“bj” */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			sb.append(getInitial(chs.charAt(i)));
		}
		return sb.toString();
	}

	private char getInitial(char c) {
		int special = SPECIAL_CHARS.indexOf(c);
		if (special >= 0) {
			return SPECIAL_LETTERS.charAt(special);
		}
		int code = gbCode(c);
		if (code < bounds[0] || code > LEVEL1_END) {
			return Character.toLowerCase(c);
		}
		// Scans down from the last boundary; the scan stops at bounds[0] at the latest, since code
		// >= bounds[0] was already checked. For example, a code between bounds[1] and bounds[2]
		// yields 'b'.
		int i = bounds.length - 1;
		while (code < bounds[i]) {
			i--;
		}
		return LETTERS.charAt(i);
	}

	private static int gbCode(char c) {
		byte[] b = String.valueOf(c).getBytes(GB2312);
		// A char that does not encode to two GB2312 bytes, such as ASCII, gets 0. That is below
		// bounds[0], so getInitial lowercases it.
		return b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : 0;
	}
}
