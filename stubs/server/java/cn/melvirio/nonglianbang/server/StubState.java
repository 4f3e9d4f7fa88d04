// Stand-in for the app's backend (a server): its data, seeded from stubs/server/data.json and kept in memory.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints read and change these fields while holding the lock on this object (StubServer takes it). */
public class StubState {

	/** 省 → 市（isHot） → 区县：{id, name, isHot, obj[]} */
	public final JSONArray areas;
	/** data.json 全部内容；各接口组的数据在其键下（account, goods ...），可变状态也存于其中 */
	public final JSONObject data;
	/** 最新版本 {version_no, version_intro, version_url}；测试可改 version_no */
	public final JSONObject version;
	/** 计步奖励档位 {Id, StepCount, ScoreCount}：当日步数达到 StepCount 奖励 ScoreCount 积分 */
	public final JSONArray stepTiers;
	/** 消息 {id, type(1 系统 / 2 服务), user_id(空 = 所有用户), title, sub_title, add_time, content} */
	public final JSONArray messages;
	/** 注册的用户 */
	public final JSONArray users;
	/** user_id → 已读消息 id */
	public final Map<String, Set<String>> readMessages = new HashMap<>();
	/** user_id → {day, SumStepCount 当日步数, records[] 奖励记录 {Id, StepCount, ScoreCount, AddTime}} */
	public final Map<String, JSONObject> steps = new HashMap<>();
	/** 上传的图片：地址的路径（/upload/N.jpg）→ 内容；StubServer 在这个地址上提供它 */
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private int lastId;

	StubState(String file) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		this.data = data;
		areas = data.getJSONArray("areas");
		version = data.getJSONObject("version");
		stepTiers = data.getJSONArray("stepTiers");
		messages = data.getJSONArray("messages");
		users = data.getJSONArray("users");
		lastId = 1000;
	}

	/** 新记录的 id */
	public int newId() {
		return ++lastId;
	}

	/** 存下上传的图片（base64），返回它的地址 */
	String upload(String base64) {
		String path = "/upload/" + newId() + ".jpg";
		uploads.put(path, Base64.getMimeDecoder().decode(base64));
		return "http://img.example" + path;
	}

	/** id 为 id 的用户，没有为 null */
	JSONObject user(String id) {
		return byId(users, id);
	}

	/** 字段 key 的值为 value 的第一行，没有为 null */
	static JSONObject find(List<?> rows, String key, String value) {
		for (Object o : rows) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject byId(List<?> rows, String id) {
		return find(rows, "id", id);
	}

	/** 属于请求者（参数 user_id）的行 */
	static List<JSONObject> mine(List<?> rows, Map<String, String> p) {
		return mine(rows, p, "user_id");
	}

	/** 字段 key 为请求者（参数 user_id）的行 */
	static List<JSONObject> mine(List<?> rows, Map<String, String> p, String key) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : rows) {
			if (((JSONObject) o).getString(key).equals(p.get("user_id"))) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	/** 请求者的、id 为参数 idKey 的值的行 */
	static JSONObject myRow(List<?> rows, Map<String, String> p, String idKey) {
		return byId(mine(rows, p), p.get(idKey));
	}
}
