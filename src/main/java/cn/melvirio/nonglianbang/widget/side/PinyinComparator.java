/*
 * Puts A–Z index letters before any other letter, then orders by letter string, then by pinyin;
 * every letter must be non-empty.
 */
package cn.melvirio.nonglianbang.widget.side;

import java.util.Comparator;

/**
 * 按索引字母、再按拼音排序；不是 A~Z 的索引字母排在最后
 */
public class PinyinComparator implements Comparator<Sort> {

	@Override
	public int compare(Sort o1, Sort o2) {
		boolean letter1 = isLetter(o1.letter), letter2 = isLetter(o2.letter);
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		int result = o1.letter.compareTo(o2.letter);
		return result != 0 ? result : o1.pinyin.compareTo(o2.pinyin);
	}

	private boolean isLetter(String letter) {
		return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z';
	}
}
