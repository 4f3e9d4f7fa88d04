/*
 * Stores strings as files named from the key, in a subdirectory of the app's internal cache. get
 * creates that directory and returns a new instance each time, and all instances share the same
 * files. Writes replace the whole file. I/O errors are printed and swallowed, so a put can fail
 * without notice and getAsString then returns null.
 */
package cn.melvirio.nonglianbang.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的文件缓存：每个 key 一个文件，存放在缓存目录的 ACache 下
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		// The file name is key.hashCode() in decimal and may be negative, so the key text itself
		// is never written to disk.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存时返回 null
	 */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[(int) f.length()];
				int n = 0;
				// read may return fewer bytes than requested, so the loop repeats until the
				// buffer, sized from length(), is full.
				while (n < data.length) {
					n += in.read(data, n, data.length - n);
				}
				return new String(data, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(String key) {
		// If the file is missing, delete simply returns false.
		file(key).delete();
	}
}
