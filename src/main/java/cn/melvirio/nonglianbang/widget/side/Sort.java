/*
 * One city entry: its id and name, the pinyin initials used for search and sorting, the index
 * letter used for grouping, and its districts.
 */
package cn.melvirio.nonglianbang.widget.side;

import cn.melvirio.nonglianbang.bean.AreaDistrict;

import java.util.List;

/**
 * 城市列表的一项：城市 id、名称、拼音首字母串、索引字母和下属区县
 */
public class Sort {
	public String id;
	public String word;
	public String pinyin;
	public String letter;
	public List<AreaDistrict> obj;

	public Sort(String id, String word, String pinyin, String letter, List<AreaDistrict> obj) {
		this.id = id;
		this.word = word;
		this.pinyin = pinyin;
		this.letter = letter;
		this.obj = obj;
	}
}
