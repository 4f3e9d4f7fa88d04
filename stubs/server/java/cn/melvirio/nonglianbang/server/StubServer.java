// Stand-in for the app's backend (a server): one process-local HTTP proxy on 127.0.0.1 that answers
// every host's /appws.asmx/<Name> and /ScoreService.asmx/<Name> by endpoint name, over plain http and
// over CONNECT + TLS, from the in-memory StubState. The code's URLs stay unchanged.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * start() binds a free port and points the JVM's proxy and trust-store settings at it; stop() closes it.
 * Paths are relative to the project root (the working directory of tests and the start).
 */
public class StubServer {

	/** 一个接口：收到的参数 → 应答（序列化为 JSON） */
	public interface Handler {
		Object answer(Map<String, String> p);
	}

	static final String DIR = "stubs/server/";
	/** 积分抵扣：多少积分抵 1 元 */
	static final int POINTS_PER_YUAN = 100;
	private static final char[] PASS = "changeit".toCharArray();

	public final StubState state;
	private final Map<String, Handler> handlers = new HashMap<>();
	private ServerSocket serverSocket;
	private SSLContext tls;

	public StubServer() throws IOException {
		state = new StubState(DIR + "data.json");
		AreaEndpoints.register(this);
		UserEndpoints.register(this);
		StepEndpoints.register(this);
		MessageEndpoints.register(this);
		AccountEndpoints.register(this);
		ShareEndpoints.register(this);
		GoodsEndpoints.register(this);
		DemandEndpoints.register(this);
		ShopEndpoints.register(this);
		QuestionEndpoints.register(this);
		PointsEndpoints.register(this);
		MoneyEndpoints.register(this);
	}

	/** 注册接口，name 为 URL 的最后一段 */
	public void on(String name, Handler handler) {
		handlers.put(name, handler);
	}

	public StubServer start() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "stub.p12")) {
			ks.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		String port = String.valueOf(serverSocket.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		// 客户端信任本地证书（须在第一次 https 请求之前设置）
		System.setProperty("javax.net.ssl.trustStore", DIR + "trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket s = serverSocket.accept();
					Thread t = new Thread(() -> {
						try {
							serve(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}, "StubServer-conn");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException closed) {
				// stop()
			}
		}, "StubServer");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		// 代理设置留着：之后的请求（如 Bugly 上报）连到已关闭的本机端口，不出本机
		serverSocket.close();
	}

	private void serve(Socket s) throws Exception {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			String[] line = readLine(in).split(" ");
			if (line.length < 2) {
				return; // 客户端没发请求就断开（如证书不被接受）
			}
			// Only Content-Length sets the body size. A chunked request body (Transfer-Encoding:
			// chunked) is read here as empty, unlike an HTTP/1.1 server, which must accept chunked
			// bodies.
			int length = 0;
			String h;
			while (!(h = readLine(in)).isEmpty()) {
				if (h.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(h.substring(15).trim());
				}
			}
			OutputStream out = socket.getOutputStream();
			if (line[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
				t.setUseClientMode(false);
				serve(t);
				return;
			}
			byte[] body = new byte[length];
			for (int r = 0; r < length; ) {
				r += in.read(body, r, length - r);
			}
			// 请求行里是绝对 URL（代理）或路径（隧道内）
			String target = line[1];
			if (target.contains("://")) {
				target = target.substring(target.indexOf('/', target.indexOf("://") + 3));
			}
			int q = target.indexOf('?');
			String query = q < 0 ? "" : target.substring(q + 1);
			target = q < 0 ? target : target.substring(0, q);
			String name = URLDecoder.decode(target.substring(target.lastIndexOf('/') + 1), "UTF-8").trim();
			Handler handler = handlers.get(name);
			int status = 200;
			String type = "image/jpeg";
			byte[] content = state.uploads.get(target); // 上传的图片，在 StubState.upload 给出的地址上
			if (content == null) {
				Object answer;
				if (handler == null) {
					// 未知的接口（如 Bugly 的上报，请求体不是表单）：404，不读参数
					status = 404;
					answer = answer(404, "no endpoint " + name, null);
				} else {
					Map<String, String> params = new HashMap<>();
					parseForm(query, params);
					parseForm(new String(body, StandardCharsets.UTF_8), params);
					synchronized (state) {
						answer = handler.answer(params);
					}
				}
				type = "application/json; charset=utf-8";
				content = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			}
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(content);
			out.flush();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** 应答：{"code":..,"message":..,"data":..}，data 为 bean 读取的列表或对象 */
	public static JSONObject answer(int code, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	/** 成功应答，data 为只含一行的列表（bean 读 data[0]） */
	public static JSONObject ok(String message, Object row) {
		JSONArray data = new JSONArray();
		data.add(row);
		return answer(200, message, data);
	}

	/** 按 page_index（从 1 起）和 page_size 取一页 */
	public static JSONArray page(List<?> rows, Map<String, String> p) {
		int size = Integer.parseInt(p.get("page_size"));
		int from = Math.min(rows.size(), (Integer.parseInt(p.get("page_index")) - 1) * size);
		return new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 按 pattern 格式化的当前时间（日期、单号前缀） */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 金额，两位小数 */
	static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** 32 位小写十六进制 MD5（支付密码） */
	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 两点间距离（千米） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
