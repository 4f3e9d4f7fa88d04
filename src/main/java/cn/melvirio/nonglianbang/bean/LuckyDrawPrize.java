package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so its serial form depends on the class shape.
 */
public class LuckyDrawPrize implements Serializable {

	// "Id": 1,
	// "ImgUrl": "string",
	// "Name": "string"
	public String Id;
	public String ImgUrl;
	public String Name;

	public LuckyDrawPrize() {

	}

	/**
	 * @param id
	 * @param image
	 * @param name
	 */
	public LuckyDrawPrize(String id, String image, String name) {
		super();
		Id = id;
		ImgUrl = image;
		Name = name;
	}

}
