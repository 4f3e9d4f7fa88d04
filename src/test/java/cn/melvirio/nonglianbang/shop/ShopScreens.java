package cn.melvirio.nonglianbang.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.server.StubServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared by the shop area's tests: buyers' orders in the stand-in, tapping a shown text, picking and cropping pictures. */
public final class ShopScreens {

	private ShopScreens() {
	}

	/**
	 * A buyer's purchase demand (kind "Demand": 100 斤 复合肥) or work request ("Work": 20 亩 旋耕) in the stand-in as posting
	 * leaves it (data.demand), at the given status; with a seller, the seller's quote at price, chosen and paid by the buyer.
	 */
	public static JSONObject order(StubServer server, String kind, JSONObject buyer, String status, JSONObject seller, String price) {
		// Builds a fresh order from a fixed JSON literal on each call. Any kind other than
		// "Demand" gets the work-request fields, including the 20 亩 area under address.
		JSONObject o = JSON.parseObject(kind.equals("Demand")
				? "{\"goods_category\":\"化肥\",\"goods_name\":\"复合肥\",\"unit_category_names\":\"斤,（袋装）\",\"count\":\"100\","
						+ "\"message\":\"送到村口\",\"delivery_way\":\"\",\"is_comment_buy\":\"0\",\"is_comment_sale\":\"0\"}"
				: "{\"category_zw\":\"粮食作物\",\"category_yl\":\"水稻\",\"category_lx\":\"耕地\",\"category_xm\":\"旋耕\",\"category_jd\":\"按亩\","
						+ "\"begin_time\":\"2024-03-10 00:00:00\",\"end_time\":\"2024-03-12 00:00:00\",\"buy_comment\":\"2\",\"sale_comment\":\"2\","
						+ "\"address\":{\"name\":\"王五\",\"tel\":\"13900000002\",\"area\":\"20\",\"address\":\"成都市青羊区苏坡乡\"}}");
		// The id comes from the stub server's counter, so orders never share an id. It is stored
		// as a string; "no" repeats it after a fixed prefix.
		o.put("id", String.valueOf(server.state.newId()));
		o.put("no", "NO2024030" + o.getString("id"));
		o.put("user_id", buyer.getString("id"));
		o.put("add_time", "2024-03-01 09:00:00");
		o.put("quote_id", "0");
		o.put("comfirm_price", "");
		// The order goes into "demands" or "works" by kind before any quote is made. Tests that
		// keep the returned object see later server-side changes to it.
		server.state.data.getJSONObject("demand").getJSONArray(kind.equals("Demand") ? "demands" : "works").add(o);
		if (seller != null) {
			// A purchase quote carries the same unit text as the order's unit_category_names. A
			// work quote carries an empty unit.
			JSONObject quote = DemandEndpoints.addQuote(server.state, kind, o.getString("id"), seller.getString("id"), price,
					kind.equals("Demand") ? "斤,（袋装）" : "");
			// The quote is marked chosen, and its id, price and amount are copied onto the order,
			// so the order and the quote agree.
			quote.put("is_choose", "1");
			o.put("quote_id", quote.getString("id"));
			o.put("comfirm_price", price);
			o.put("s_pay_amount", quote.getString("amount"));
			if (kind.equals("Demand")) {
				o.put("delivery_way", "2");
				o.put("address", JSON.parseObject("{\"name\":\"李四\",\"tel\":\"13900000001\",\"area\":\"四川省成都市青羊区\"}"));
			}
		}
		// Status is set last and is never checked against the quote. A quote with status "1" is
		// still stored as chosen.
		o.put("status", status);
		return o;
	}

	/** The view under root that shows text (a titlebar menu, a dialog button), or null. */
	static View text(View root, String text) {
		return text(root, View.NO_ID, text);
	}

	/** The view under root with this id (any id for NO_ID) that shows text, or null. */
	static View text(View root, int id, String text) {
		// contentEquals compares against the CharSequence itself, so styled text still matches.
		// The first match in depth-first order wins.
		if (root instanceof TextView && (id == View.NO_ID || root.getId() == id) && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = text(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the views with this id under root (a column of list rows). */
	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		// Empty texts are kept too, in depth-first order, so a row's texts stay at their
		// positions.
		if (root.getId() == id && root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** The list row that holds view. */
	static View row(View view) {
		View row = view;
		// A view that is not inside a ListView climbs past the top of the hierarchy and ends in an
		// exception.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the list row that holds view, as a finger on the row would (the list's item click). */
	static void tapRow(View view) {
		View row = row(view);
		ListView list = (ListView) row.getParent();
		// The position comes from the list itself, so header rows are counted. The item id is the
		// adapter's own.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The text of view id in the row that holds view, as the list's adapter binds that row afresh (no recycled row's values). */
	static String bound(View view, int id) {
		View row = row(view);
		ListView list = (ListView) row.getParent();
		// A null convertView makes the adapter build a new row, so values left in a recycled row
		// cannot leak into the result.
		return ((TextView) list.getAdapter().getView(list.getPositionForView(row), null, list).findViewById(id)).getText().toString();
	}

	/** Taps the view of the activity's window that shows text. */
	static void click(Activity activity, String text) {
		// Throws NullPointerException if no view in the window shows the text.
		text(activity.getWindow().getDecorView(), text).performClick();
	}

	/** Taps the image, chooses 相册 in the upload dialog and answers the gallery with a picture. */
	static void pickPicture(Activity activity, View image) throws Exception {
		// FileProvider keeps the roots it read in a static cache, but every Robolectric test has a new data directory
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// The cache is cleared before the tap, so the roots are read again under this test's data
		// directory.
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_from_gallery).performClick();
		// The gallery request is the next activity started for a result after 相册 is chosen.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		File file = File.createTempFile("picture", ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gallery answers RESULT_OK with a file: Uri to a real PNG on disk.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Answers the crop screen the activity opened: into its output file (in the cache directory), or as returned data. */
	static void crop(Activity activity) throws IOException {
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// With EXTRA_OUTPUT set, the crop result goes into that file. Only the Uri's last path
		// segment is used, placed under the activity's cache directory.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		if (output != null) {
			// 裁剪程序写入的文件（FileProvider 的 cache 目录下）
			try (OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment()))) {
				picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} else {
			// Without an output Uri, the bitmap itself goes back as the "data" extra.
			result.putExtra("data", picture());
		}
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
	}

	private static Bitmap picture() {
		// A new solid-colour 40×40 bitmap on every call, so each compress writes a complete,
		// decodable image.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff339933);
		return bitmap;
	}
}
