// Stands in for the messenger's backend, which can't be had: the API server behind the string
// main_end_point, the EULA page (eula_url) and the voice-registration service (voisc_end_point).
// It answers every command the app's tasks send, as the app's parsers read it, keeping users,
// devices, chats, messages and uploaded files in memory; JDK HTTP server, 127.0.0.1 only.
// It cannot send pushes or SMS: those are delivered by the host (a test or the start example).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MessengerServer {
    public static final int PORT = 8089;

    private static final Map<Integer, MessengerServer> RUNNING = new HashMap<>();
    private static final String STOPPER = "stubserver.MessengerServer.stopper.";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] AVATAR_BG = {"#3F51B5", "#009688", "#E91E63", "#FF9800", "#795548", "#607D8B"};
    private static final Set<String> CHAT_COMMANDS = Set.of("getChat", "getChatMessage", "removeChatMessage",
            "editChatMessage", "removeChat", "sendChatMessage");
    private static final String WRONG_LOGIN = "Wrong username or password";
    private static final String EULA = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>End-user licence agreement</title></head>"
            + "<body><h1>End-user licence agreement</h1>"
            + "<p>This messenger is provided as is, without warranty of any kind.</p>"
            + "<p>You may use it to send messages, files and locations to people who agreed to receive them. "
            + "You must not use it to send unlawful content or to harass others.</p>"
            + "<p>Your phone number identifies your account. Messages are encrypted on your device; "
            + "the server keeps them until they are removed.</p></body></html>";

    private static final class User {
        int id;
        String username, password, email, firstname = "", lastname = "", avatarFile, avatarBg;
        boolean phoneMade;
        final Set<String> tokens = new LinkedHashSet<>();
    }

    private static final class Msg {
        int id, width, height;
        String sender, subject, text, date, file;
    }

    private static final class Chat {
        int id;
        String creator;
        final List<String> members = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        // Per member: the highest message id read, and the highest id hidden by removeChat.
        final Map<String, Integer> lastRead = new HashMap<>(), hiddenUpTo = new HashMap<>();
    }

    private static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** One reply element, a leaf with text or a parent of elements; XML, or JSON for json=1. */
    private static final class El {
        final String name;
        final Object text;
        final List<El> kids = new ArrayList<>();

        El(String name, Object text) {
            this.name = name;
            this.text = text;
        }

        El add(String name, Object text) {
            kids.add(new El(name, text == null ? "" : text));
            return this;
        }

        El child(String name) {
            El e = new El(name, null);
            kids.add(e);
            return e;
        }

        String xml() {
            String body = text != null ? escapeXml(text.toString())
                    : kids.stream().map(El::xml).collect(Collectors.joining());
            return "<" + name + ">" + body + "</" + name + ">";
        }

        String json() {
            if (text instanceof Integer) return text.toString();
            if (text != null) return quote(text.toString());
            Map<String, List<El>> byName = new LinkedHashMap<>();
            for (El k : kids) byName.computeIfAbsent(k.name, n -> new ArrayList<>()).add(k);
            StringJoiner obj = new StringJoiner(",", "{", "}");
            byName.forEach((n, l) -> obj.add(quote(n) + ":" + (l.size() == 1 ? l.get(0).json()
                    : l.stream().map(El::json).collect(Collectors.joining(",", "[", "]")))));
            return obj.toString();
        }
    }

    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Runnable stopper = this::stop;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsNumbers = new HashMap<>();
    private int lastUserId, lastChatId, lastMessageId, lastFileId;

    private MessengerServer(int port) {
        this.port = port;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "messenger-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // Started from a daemon thread, so its dispatcher thread is a daemon too: an in-process
        // server never keeps the JVM alive (main() waits itself).
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1:port, or returns the one this class already runs there. */
    public static synchronized MessengerServer start(int port) {
        MessengerServer server = RUNNING.get(port);
        if (server != null) return server;
        // One started there by another class loader of this JVM (another Robolectric sandbox)
        // is stopped first: a restart.
        Object other = System.getProperties().get(STOPPER + port);
        if (other instanceof Runnable) ((Runnable) other).run();
        server = new MessengerServer(port);
        RUNNING.put(port, server);
        System.getProperties().put(STOPPER + port, server.stopper);
        return server;
    }

    public void stop() {
        synchronized (MessengerServer.class) {
            RUNNING.remove(port, this);
            System.getProperties().remove(STOPPER + port, stopper);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Forgets every user, device, chat, message and file. */
    public synchronized void reset() {
        users.clear();
        chats.clear();
        files.clear();
        smsNumbers.clear();
        lastUserId = lastChatId = lastMessageId = lastFileId = 0;
    }

    /**
     * The SMS gateway's part: the phone at number {@code from} sent {@code text}. A
     * "CONNECT deviceid platform" text ties the device to the number for the /voisc call; the
     * reply SMS is returned (null for any other text) for the host to deliver.
     */
    public synchronized String receiveSms(String from, String text) {
        String[] words = text == null ? new String[0] : text.trim().split("\\s+");
        if (words.length < 2 || !words[0].equals("CONNECT") || from == null) return null;
        smsNumbers.put(words[1], from.replaceAll("\\D", ""));
        return "Thanks! registration is complete.";
    }

    /** The device tokens bound to this account: the devices its pushes would go to. */
    public synchronized Set<String> tokens(String username) {
        User u = users.get(username);
        return u == null ? Collections.<String>emptySet() : new LinkedHashSet<>(u.tokens);
    }

    public static void main(String[] args) throws InterruptedException {
        start(PORT);
        System.out.println("Messenger stand-in server on http://127.0.0.1:" + PORT + "/api");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port);
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> uploads = new LinkedHashMap<>();
            if (path.equals("/api") || path.equals("/voisc")) readParams(ex, params, uploads);

            if (path.equals("/api")) {
                El reply;
                synchronized (this) {
                    try {
                        reply = api(params, uploads, base);
                    } catch (RuntimeException e) {
                        reply = refuse("Server error: " + e);
                    }
                }
                if ("1".equals(params.get("json"))) send(ex, 200, "application/json; charset=utf-8", reply.json());
                else send(ex, 200, "text/xml; charset=utf-8", reply.xml());
            } else if (path.equals("/voisc")) {
                El reply;
                synchronized (this) {
                    reply = voisc(params.getOrDefault("deviceid", ""), params.getOrDefault("token", ""));
                }
                send(ex, 200, "text/xml; charset=utf-8", reply.xml());
            } else if (path.equals("/eula")) {
                send(ex, 200, "text/html; charset=utf-8", EULA);
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] data;
                synchronized (this) {
                    data = files.get(name);
                }
                if (data == null) send(ex, 404, "text/plain", "Not found");
                else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    send(ex, 200, type != null ? type : "application/octet-stream", data);
                }
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private El api(Map<String, String> p, Map<String, Upload> uploads, String base) {
        String cmd = p.getOrDefault("cmd", "");
        switch (cmd) {
            case "userLogin": return login(p, base);
            case "userRegister": return register(p, base);
            case "forgotPassword": {
                String email = p.getOrDefault("email", "");
                boolean known = !email.isEmpty() && users.values().stream().anyMatch(u -> email.equalsIgnoreCase(u.email));
                return known ? ok() : refuse("No account uses " + email);
            }
        }
        User u = users.get(p.getOrDefault("username", ""));
        if (u == null || !u.password.equals(p.get("password"))) return refuse(WRONG_LOGIN);

        switch (cmd) {
            case "userLogout":
                u.tokens.remove(p.getOrDefault("token", ""));
                return ok();
            case "updateUser":
                return updateUser(u, p, uploads);
            case "getUsersFromContacts": {
                Set<String> found = new LinkedHashSet<>();
                for (String n : split(p.get("contacts"))) if (users.containsKey(n)) found.add(n);
                El r = ok().add("TotalUsers", found.size());
                El list = r.child("Users");
                for (String n : found) list.add("User", n);
                return r;
            }
            case "getChatsLog":
                return chatsLog(u, p, base);
            case "createChat":
                return createChat(u, p);
        }

        if (!CHAT_COMMANDS.contains(cmd)) return refuse("Unknown command " + cmd);
        Chat c = p.containsKey("chatId") ? chats.get(toInt(p.get("chatId"))) : chatWithMessage(toInt(p.get("messageId")));
        if (c == null || !c.members.contains(u.username)) return refuse(p.containsKey("chatId") ? "No such chat" : "No such message");
        Msg m = find(c, toInt(p.get("messageId")));
        switch (cmd) {
            case "getChat":
                return getChat(c, u, p, base);
            case "getChatMessage":
                if (m == null || m.id <= hiddenUpTo(c, u)) return refuse("No such message");
                return message(ok(), m, base);
            case "removeChatMessage":
            case "editChatMessage":
                if (m == null || !m.sender.equals(u.username)) return refuse("Only the sender may change a message");
                if (cmd.equals("removeChatMessage")) c.messages.remove(m);
                else m.text = p.getOrDefault("message", "");
                return ok();
            case "removeChat":
                c.hiddenUpTo.put(u.username, lastMessageId);
                return ok();
            case "sendChatMessage":
                return sendMessage(c, u, p, uploads, base);
        }
        return refuse("Unknown command " + cmd);
    }

    private El login(Map<String, String> p, String base) {
        String username = p.getOrDefault("username", "");
        User u = users.get(username);
        if (u == null || !u.password.equals(p.get("password"))) return refuse(WRONG_LOGIN).add("username", username);
        bindToken(u, p.get("token"));
        return userReply(u, base);
    }

    private El register(Map<String, String> p, String base) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        User u = users.get(username);
        if (u != null) {
            // A phone-made account names its placeholder email: the app then takes over the account.
            return refuse(username + " is already registered" + (u.phoneMade ? " as " + u.email : "")).add("username", username);
        }
        if (!username.matches("\\d+") || password.isEmpty()) return refuse("A phone number and a password are needed").add("username", username);
        u = newUser(username, password, p.getOrDefault("email", ""));
        u.firstname = p.getOrDefault("firstname", "");
        u.lastname = p.getOrDefault("lastname", "");
        bindToken(u, p.get("token"));
        return userReply(u, base);
    }

    /** The voice-registration call: a device known from its CONNECT SMS gets its phone-made account. */
    private El voisc(String deviceId, String token) {
        String number = smsNumbers.get(deviceId);
        if (number == null) return refuse("Unknown device " + deviceId);
        User u = users.get(number);
        if (u == null) {
            u = newUser(number, number, number + "@phone.com");
            u.phoneMade = true;
        }
        bindToken(u, token);
        // What the login push would carry; the host delivers that push.
        return ok().add("login", number);
    }

    private El updateUser(User u, Map<String, String> p, Map<String, Upload> uploads) {
        String password = p.get("newPassword");
        if (password != null && !password.isEmpty()) {
            u.password = password;
            u.phoneMade = false;
        }
        if (p.containsKey("newFirstname")) u.firstname = p.get("newFirstname");
        if (p.containsKey("newLastname")) u.lastname = p.get("newLastname");
        if (p.containsKey("newEmail")) u.email = p.get("newEmail");
        Upload avatar = uploads.get("avatar");
        if (avatar != null) u.avatarFile = store(avatar.filename != null && !avatar.filename.isEmpty() ? avatar.filename : "avatar.png", avatar.data);
        return ok();
    }

    private El chatsLog(User u, Map<String, String> p, String base) {
        List<Chat> list = chats.values().stream()
                .filter(c -> c.members.contains(u.username) && !visible(c, u).isEmpty())
                .sorted(Comparator.comparingInt((Chat c) -> last(visible(c, u)).id).reversed())
                .collect(Collectors.toList());
        int msgLimit = toInt(p.get("msg_limit"));
        El r = ok();
        El log = r.child("Chats").add("totalChats", list.size());
        for (Chat c : page(list, toInt(p.get("limit")), toInt(p.get("page")))) {
            List<Msg> msgs = newestFirst(visible(c, u));
            if (msgLimit > 0) msgs = msgs.subList(0, Math.min(msgLimit, msgs.size()));
            chat(log, c, u, "ChatParticipants", "ChatMessages", msgs, base);
        }
        return r;
    }

    private El getChat(Chat c, User u, Map<String, String> p, String base) {
        List<Msg> msgs = page(newestFirst(visible(c, u)), toInt(p.get("msg_limit")), toInt(p.get("msg_page")));
        if (!"desc".equals(p.get("msg_order"))) Collections.reverse(msgs);
        El r = ok().add("chatId", c.id);
        chat(r, c, u, "Participants", "Messages", msgs, base);
        c.lastRead.put(u.username, lastMessageId);
        return r;
    }

    private El createChat(User u, Map<String, String> p) {
        Chat c = new Chat();
        c.creator = u.username;
        c.members.add(u.username);
        for (String n : split(p.get("contacts"))) {
            if (!users.containsKey(n)) return refuse(n + " is not registered");
            if (!c.members.contains(n)) c.members.add(n);
        }
        if (c.members.size() < 2) return refuse("No contacts given");
        c.id = ++lastChatId;
        chats.put(c.id, c);
        return ok().add("chatId", c.id);
    }

    private El sendMessage(Chat c, User u, Map<String, String> p, Map<String, Upload> uploads, String base) {
        Msg m = new Msg();
        m.id = ++lastMessageId;
        m.sender = u.username;
        m.subject = p.getOrDefault("subject", "");
        m.text = p.getOrDefault("message", "");
        m.date = DATE.format(LocalDateTime.now());
        if (!uploads.isEmpty()) {
            Upload f = uploads.values().iterator().next();
            m.file = store(f.filename, f.data);
            m.width = toInt(p.get("width"));
            m.height = toInt(p.get("height"));
        }
        c.messages.add(m);
        return message(ok(), m, base);
    }

    // ---- reply parts

    private El userReply(User u, String base) {
        return ok().add("user_id", u.id).add("username", u.username).add("email", u.email)
                .add("firstname", u.firstname).add("lastname", u.lastname)
                .add("avatar", u.avatarFile == null ? "" : fileUrl(base, u.avatarFile)).add("avatar_bg", u.avatarBg);
    }

    private void chat(El parent, Chat c, User u, String participantsTag, String messagesTag, List<Msg> msgs, String base) {
        List<Msg> all = visible(c, u);
        int read = c.lastRead.getOrDefault(u.username, 0);
        El e = parent.child("Chat").add("chatId", c.id).add("totalParticipants", c.members.size())
                .add("totalUnreadMessages", (int) all.stream().filter(m -> m.id > read && !m.sender.equals(u.username)).count())
                .add("totalMessages", all.size());
        El ps = e.child(participantsTag);
        for (String name : c.members) {
            User m = users.get(name);
            El pe = ps.child("Participant").add("user_id", m.id).add("email", m.email);
            if (m.avatarFile != null) pe.add("avatar", fileUrl(base, m.avatarFile));
            pe.add("firstname", m.firstname).add("lastname", m.lastname).add("username", m.username)
                    .add("creator", name.equals(c.creator) ? "1" : "0");
        }
        El ms = e.child(messagesTag);
        for (Msg m : msgs) message(ms, m, base);
    }

    private El message(El parent, Msg m, String base) {
        El e = parent.child("Message").add("messageId", m.id).add("sender", m.sender)
                .add("subject", m.subject).add("message", m.text).add("date", m.date);
        if (m.file != null) {
            e.child("media").child(m.width > 0 && m.height > 0 ? "images" : "attachments").child("item")
                    .add("src", fileUrl(base, m.file)).add("width", m.width).add("height", m.height);
        }
        return parent;
    }

    private static El ok() {
        return new El("response", null).add("success", 1);
    }

    private static El refuse(String userMessage) {
        return new El("response", null).add("success", 0).add("user_message", userMessage);
    }

    // ---- state helpers

    private User newUser(String username, String password, String email) {
        User u = new User();
        u.id = ++lastUserId;
        u.username = username;
        u.password = password;
        u.email = email;
        u.avatarBg = AVATAR_BG[u.id % AVATAR_BG.length];
        users.put(username, u);
        return u;
    }

    private static void bindToken(User u, String token) {
        if (token != null && !token.isEmpty()) u.tokens.add(token);
    }

    /** Keeps the upload under a unique name that ends in its own name (and so its extension). */
    private String store(String filename, byte[] data) {
        String safe = filename == null ? "" : filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (++lastFileId) + "_" + (safe.isEmpty() ? "file" : safe);
        files.put(name, data);
        return name;
    }

    private static String fileUrl(String base, String name) {
        return base + "/files/" + name;
    }

    private Chat chatWithMessage(int messageId) {
        for (Chat c : chats.values()) if (find(c, messageId) != null) return c;
        return null;
    }

    private static Msg find(Chat c, int messageId) {
        for (Msg m : c.messages) if (m.id == messageId) return m;
        return null;
    }

    private static int hiddenUpTo(Chat c, User u) {
        return c.hiddenUpTo.getOrDefault(u.username, 0);
    }

    /** The chat's messages this user still sees, oldest first. */
    private static List<Msg> visible(Chat c, User u) {
        int hidden = hiddenUpTo(c, u);
        return c.messages.stream().filter(m -> m.id > hidden).collect(Collectors.toList());
    }

    private static Msg last(List<Msg> msgs) {
        return msgs.get(msgs.size() - 1);
    }

    private static List<Msg> newestFirst(List<Msg> msgs) {
        List<Msg> r = new ArrayList<>(msgs);
        Collections.reverse(r);
        return r;
    }

    /** One page (1-based) of the list; the whole list unless both limit and page are positive. */
    private static <T> List<T> page(List<T> list, int limit, int page) {
        if (limit <= 0 || page <= 0) return new ArrayList<>(list);
        int from = (int) Math.min((long) (page - 1) * limit, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())));
    }

    private static List<String> split(String csv) {
        List<String> r = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
        return r;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- HTTP

    private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, Upload> uploads) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), params, uploads);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters; parts with a filename become uploads, keyed by part name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> uploads) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) return;
        pos += delimiter.length - 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;
            int headersEnd = indexOf(body, headerEnd, start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerAttribute(headers, "name");
            String filename = headerAttribute(headers, "filename");
            if (name != null && filename != null) uploads.putIfAbsent(name, new Upload(filename, data));
            else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next + delimiter.length;
        }
    }

    private static String headerAttribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
