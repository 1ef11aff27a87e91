package libraryserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the online model library server, which cannot be had: a small HTTP server that
 * answers the requests the modeler's and the animator's library client makes (log in, check a
 * session, change the nickname, list a page of items, count a download, accept an upload, serve
 * the uploaded files). Everything it is given is kept in its folder, so an uploaded model can be
 * listed and downloaded again.
 * <p>
 * Start: java -cp target/classes libraryserver.LibraryServer [--port 8089] [--dir library-server]
 * [--user id:password:nickname ...]; then start the programs with
 * -Dcubism.library.server=http://localhost:8089 .
 */
public class LibraryServer {

	/** The key that the client's upload form enciphers its text fields with (XOR, hex). */
	static final String FORM_KEY = "TFSDFASDS&%&$RASFHADA#KEHKDGHY241823946ASDGwe456AR%4ase45$%QQ#!!##&%";

	static final int PAGE_SIZE = 20;

	final File dir;
	final File usersFile;
	final File itemsDir;
	final Properties users = new Properties();
	final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	HttpServer server;

	public LibraryServer(File dir) throws IOException {
		this.dir = dir;
		this.usersFile = new File(dir, "users.properties");
		this.itemsDir = new File(dir, "items");
		itemsDir.mkdirs();
		if (usersFile.exists()) {
			try (InputStream in = new FileInputStream(usersFile)) {
				users.load(in);
			}
		}
	}

	/** Adds (or replaces) an account: login id, password and nickname. */
	public synchronized void addUser(String id, String password, String nickname) throws IOException {
		users.setProperty(id, password + "\t" + nickname);
		saveUsers();
	}

	synchronized void saveUsers() throws IOException {
		try (OutputStream out = new FileOutputStream(usersFile)) {
			users.store(out, "library users: id=password<TAB>nickname");
		}
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/library/files/")) {
				serveFile(ex, path.substring("/library/files/".length()));
				return;
			}
			String reply;
			switch (path) {
			case "/member/login/login.cgi":
				reply = login(form(ex));
				break;
			case "/member/login/session.cgi":
				reply = session(form(ex));
				break;
			case "/member/login/change.cgi":
				reply = change(form(ex));
				break;
			case "/library/list.cgi":
				reply = list(form(ex), "http://" + ex.getRequestHeaders().getFirst("Host"));
				break;
			case "/library/count.cgi":
				reply = count(form(ex));
				break;
			case "/member/upload/upload.cgi":
				reply = upload(ex);
				break;
			default:
				send(ex, 404, "NOT_FOUND".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	synchronized String login(Map<String, String> f) {
		String entry = users.getProperty(String.valueOf(f.get("id")));
		if (entry == null || !entry.split("\t", 2)[0].equals(f.get("pass"))) {
			return "NG";
		}
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, f.get("id"));
		return "OK\n" + sid + "\n" + nickname(f.get("id"));
	}

	String nickname(String id) {
		String[] e = users.getProperty(id).split("\t", 2);
		return e.length > 1 ? e[1] : id;
	}

	String session(Map<String, String> f) {
		String id = sessions.get(String.valueOf(f.get("login_session")));
		return id == null ? "NOT_SIGNED" : "OK\n" + nickname(id);
	}

	synchronized String change(Map<String, String> f) throws IOException {
		String id = sessions.get(String.valueOf(f.get("login_session")));
		if (id == null) {
			return "NOT_SIGNED";
		}
		String password = users.getProperty(id).split("\t", 2)[0];
		addUser(id, password, String.valueOf(f.get("name")));
		return "OK";
	}

	synchronized String count(Map<String, String> f) throws IOException {
		File item = itemFile(String.valueOf(f.get("oid")));
		if (item == null) {
			return "NOT_FOUND";
		}
		Properties p = load(item);
		p.setProperty("downloads", String.valueOf(Integer.parseInt(p.getProperty("downloads", "0")) + 1));
		store(p, item);
		return "OK";
	}

	File itemFile(String oid) {
		if (!oid.matches("[0-9]+")) {
			return null;
		}
		File f = new File(new File(itemsDir, oid), "item.properties");
		return f.exists() ? f : null;
	}

	synchronized String list(Map<String, String> f, String base) throws IOException {
		String keyword = f.getOrDefault("keyword", "").toLowerCase();
		String tag = f.getOrDefault("tag", "");
		List<Properties> items = new ArrayList<Properties>();
		File[] dirs = itemsDir.listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			File item = new File(dirs[i], "item.properties");
			if (!item.exists()) {
				continue;
			}
			Properties p = load(item);
			String text = (p.getProperty("name", "") + " " + p.getProperty("desc", "")).toLowerCase();
			boolean tagged = tag.length() == 0 || ("\t" + p.getProperty("tags", "") + "\t").contains("\t" + tag + "\t")
					|| tag.equals(p.getProperty("category"));
			if (text.contains(keyword) && tagged) {
				p.setProperty("oid", dirs[i].getName());
				items.add(p);
			}
		}
		final boolean popular = "popular".equals(f.get("order"));
		Collections.sort(items, new Comparator<Properties>() {
			@Override
			public int compare(Properties a, Properties b) {
				String key = popular ? "downloads" : "stamp";
				return Long.compare(Long.parseLong(b.getProperty(key, "0")), Long.parseLong(a.getProperty(key, "0")));
			}
		});
		int last = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(last, Math.max(1, Integer.parseInt(f.getOrDefault("page", "1"))));
		StringBuilder sb = new StringBuilder("OK\n1\t" + last + "\t" + page + "\t" + items.size() + "\n");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
			Properties p = items.get(i);
			String oid = p.getProperty("oid");
			sb.append(enc(oid)).append('\t').append(enc(p.getProperty("name", ""))).append('\t')
					.append(enc(p.getProperty("desc", ""))).append('\t').append(enc(p.getProperty("category", "")))
					.append('\t').append(p.getProperty("stamp", "0")).append('\t')
					.append(enc(fileUrl(base, oid, p.getProperty("model")))).append('\t')
					.append(enc(fileUrl(base, oid, p.getProperty("thumb")))).append('\t')
					.append(enc(fileUrl(base, oid, p.getProperty("anime")))).append('\n');
		}
		return sb.toString();
	}

	static String fileUrl(String base, String oid, String name) throws IOException {
		return name == null ? "" : base + "/library/files/" + oid + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}

	static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	synchronized String upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return "BAD_REQUEST";
		}
		Map<String, List<Part>> parts = multipart(ex.getRequestBody().readAllBytes(), type.substring(b + 9).trim());
		String id = sessions.get(text(parts, "login_session"));
		if (id == null) {
			return "NOT_SIGNED";
		}
		if (!parts.containsKey("model") || text(parts, "name") == null) {
			return "NO_MODEL";
		}
		int n = 1;
		while (new File(itemsDir, String.valueOf(n)).exists()) {
			n++;
		}
		File itemDir = new File(itemsDir, String.valueOf(n));
		itemDir.mkdirs();
		Properties p = new Properties();
		p.setProperty("owner", id);
		p.setProperty("stamp", String.valueOf(System.currentTimeMillis()));
		p.setProperty("downloads", "0");
		p.setProperty("name", text(parts, "name"));
		p.setProperty("desc", String.valueOf(text(parts, "desc")));
		p.setProperty("category", String.valueOf(text(parts, "category")));
		StringBuilder tags = new StringBuilder();
		for (Part t : parts.getOrDefault("tags", Collections.<Part>emptyList())) {
			tags.append(tags.length() == 0 ? "" : "\t").append(decodeText(t.data));
		}
		p.setProperty("tags", tags.toString());
		for (String key : new String[] { "model", "thumb", "anime", "flash" }) {
			List<Part> l = parts.get(key);
			if (l != null && l.get(0).filename != null) {
				String name = new File(l.get(0).filename).getName();
				Files.write(new File(itemDir, name).toPath(), l.get(0).data);
				p.setProperty(key, name);
			}
		}
		store(p, new File(itemDir, "item.properties"));
		return "OK";
	}

	static String text(Map<String, List<Part>> parts, String name) {
		List<Part> l = parts.get(name);
		return l == null ? null : decodeText(l.get(0).data);
	}

	/** Undoes the form's cipher: hex digits, XOR with the key, trailing zero bytes dropped. */
	static String decodeText(byte[] hexBytes) {
		String hex = new String(hexBytes, StandardCharsets.US_ASCII).trim();
		byte[] key = FORM_KEY.getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[hex.length() / 2];
		int len = 0;
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ (i < key.length ? key[i] : 0));
			if (out[i] != 0) {
				len = i + 1;
			}
		}
		return new String(out, 0, len, StandardCharsets.UTF_8);
	}

	static class Part {
		String filename;
		byte[] data;
	}

	static Map<String, List<Part>> multipart(byte[] body, String boundary) {
		Map<String, List<Part>> parts = new HashMap<String, List<Part>>();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
			int next = indexOf(body, delim, start);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			part.filename = attribute(headers, "filename");
			if (name != null) {
				parts.computeIfAbsent(name, k -> new ArrayList<Part>()).add(part);
			}
			pos = next;
		}
		return parts;
	}

	static String attribute(String headers, String attr) {
		int i = headers.indexOf(" " + attr + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + attr + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = headers.indexOf('"', i) + 1;
		return headers.substring(s, headers.indexOf('"', s));
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	void serveFile(HttpExchange ex, String rest) throws IOException {
		String[] p = rest.split("/", 2);
		File item = p.length == 2 ? itemFile(p[0]) : null;
		String name = p.length == 2 ? URLDecoder.decode(p[1], "UTF-8") : "";
		File file = item == null ? null : new File(item.getParentFile(), name);
		if (file == null || name.contains("/") || name.contains("\\") || name.equals("item.properties") || !file.isFile()) {
			send(ex, 404, "NOT_FOUND".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	static Properties load(File f) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	static void store(Properties p, File f) throws IOException {
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = 8089;
		File dir = new File("library-server");
		List<String[]> newUsers = new ArrayList<String[]>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--dir".equals(args[i])) {
				dir = new File(args[i + 1]);
			} else if ("--user".equals(args[i])) {
				newUsers.add(args[i + 1].split(":", 3));
			}
		}
		LibraryServer server = new LibraryServer(dir);
		for (String[] u : newUsers) {
			server.addUser(u[0], u[1], u.length > 2 ? u[2] : u[0]);
		}
		server.start(port);
		System.out.println("library stand-in on http://localhost:" + server.getPort() + " keeping " + dir.getAbsolutePath());
	}
}
