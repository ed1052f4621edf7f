/*
 * Stand-in for the app's backend: the server behind internet/ReqestUrl's BASE (BASE2 + "/api") and
 * BASE2. It serves every endpoint that the app calls, with the parameters the app sends (form posts,
 * multipart files, the token as the raw Authorization header) and answers in the shape of the entity
 * class that each caller parses. State lives in memory, seeded from seed.json; nothing is canned.
 * SMS codes are written to stdout instead of being sent. Payment never happens here: orders stay
 * unpaid and users stay free: nothing here marks an order paid or makes a user VIP (only the tests'
 * backend.Payments does).
 * Run: java -cp <classes>:<gson.jar> backend.BackendServer [port, default 8080]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    /** Served in androidapk.json; a test raises them to offer an update. */
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0";
    /** How long an SMS code stays valid. */
    private final long codeTtlMillis = 5 * 60 * 1000;

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Map<String, String> TYPE_NAMES = Map.of("1", "single choice", "2", "multiple choice",
            "3", "true/false", "4", "short answer", "5", "analysis");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Seed seed;
    private final Path uploads;
    private final HttpServer http;
    private final String started = time(System.currentTimeMillis());
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>(); // by mobile
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>(); // by purpose + ":" + mobile
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>(); // numbers that passed a login code and may register
    final List<Order> orders = new ArrayList<>();
    private final List<Ask> asks = new ArrayList<>();
    private final List<Seed.Notice> notices = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 1000;

    static class User {
        String id, mobile, password, name, nick_name, school, education, major, avatar_url = "", profile = "";
        String vip = "0", edit_status = "1", created_vip_time = "", created_at, updated_at;
        int free_nums, residue_degree, total_degree;
        Seed.Paper paper; // the past-year paper being taken, for the hand-in score
        final Map<String, Long> collects = new LinkedHashMap<>(), wrongs = new LinkedHashMap<>(),
                practised = new LinkedHashMap<>(), watched = new LinkedHashMap<>();
        final Set<String> read = new HashSet<>();
    }

    static class Code { String code; long expires; }

    static class Order {
        String id, order_no, uid, order_type, item_id, course_name, periodnum, price, order_payment;
        String order_status = "1", order_settlement_time = "";
        long order_created_time;
    }

    static class Ask { String ques_id, uid, quiz_text, quiz_imgurl; long create_time; final List<Reply> replies = new ArrayList<>(); }

    static class Reply { String uid, ask_text, ask_imgurl = ""; long create_time; }

    static class Part { String filename; byte[] data; }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String base, token;
        User user;

        String p(String key) { return params.getOrDefault(key, ""); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Route { boolean auth; Handler handler; }

    public static BackendServer start(int port) throws Exception { return new BackendServer(port); }

    private BackendServer(int port) throws Exception {
        seed = Seed.load();
        notices.addAll(seed.notices);
        uploads = Files.createTempDirectory("backend-uploads");
        placeholders();
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in: BASE2 = http://localhost:" + s.port() + ", BASE = http://localhost:" + s.port() + "/api");
    }

    // ---- test hooks ----

    /** The last SMS code sent to this number, as the server's log shows it. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            Route route = routes.get(path);
            Path file = uploads.resolve(path.replaceFirst("^/uploads/", "")).normalize();
            if (route != null) {
                Req r = read(ex, base);
                synchronized (this) { out = gson.toJson(call(route, r)).getBytes(UTF_8); }
            } else if (seed.pages.containsKey(path)) {
                type = "text/html;charset=utf-8";
                out = seed.pages.get(path).getBytes(UTF_8);
            } else if (path.equals("/special/subject/android")) {
                type = "text/html;charset=utf-8";
                out = homePage().getBytes(UTF_8);
            } else if (path.equals("/uploads/Android/androidapk.json")) {
                out = gson.toJson(m("update", "Yes", "new_version", latestVersionName, "version_code", latestVersionCode,
                        "apk_file_url", base + "/uploads/Android/app-release.apk",
                        "update_log", "版本 " + latestVersionName + " 已发布", "constraint", false)).getBytes(UTF_8);
            } else if (path.startsWith("/uploads/") && file.startsWith(uploads) && Files.isRegularFile(file)) {
                type = path.endsWith(".pdf") ? "application/pdf" : Optional.ofNullable(Files.probeContentType(file)).orElse("application/octet-stream");
                out = Files.readAllBytes(file);
            } else {
                status = 404;
                out = gson.toJson(fail(404, "not found")).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(fail(500, String.valueOf(e))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Req read(HttpExchange ex, String base) throws IOException {
        Req r = new Req();
        r.base = base;
        r.token = Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse("");
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/form-data") && boundary.find()) multipart(body, boundary.group(1), r);
        else form(new String(body, UTF_8), r.params);
        if (r.token.isEmpty()) r.token = r.p("token");
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0), next; at >= 0; at = next) {
            next = indexOf(body, sep, at + sep.length);
            int head = at + sep.length + 2, headEnd = indexOf(body, blank, head);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, head, headEnd - head, UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename == null) {
                r.params.put(name, new String(data, UTF_8));
            } else {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                r.files.put(name, part);
            }
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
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

    private Object call(Route route, Req r) throws Exception {
        r.user = tokens.get(r.token);
        if (r.user == null && (route.auth || !r.token.isEmpty())) return fail(401, "登录已失效，请重新登录");
        return route.handler.handle(r);
    }

    private void on(String path, boolean auth, Handler handler) {
        Route route = new Route();
        route.auth = auth;
        route.handler = handler;
        routes.put("/api" + path, route);
    }

    // ---- endpoints ----

    private void routes() {
        // accounts
        on("/sendyunpiansms", false, r -> sendCode("login", r.p("mobile"), null));
        on("/mobile/userLogin", false, r -> {
            String err = checkCode("login", r.p("mobile"), r.p("authcode"));
            if (err != null) return fail(0, err);
            User u = users.get(r.p("mobile"));
            if (u != null) return ok("登录成功", login(u));
            verified.add(r.p("mobile"));
            return fail(1, "该手机号未注册，请设置密码");
        });
        on("/user/login", false, r -> {
            User u = users.get(r.p("name"));
            if (u == null || !u.password.equals(r.p("password"))) return fail(0, "账号或密码错误");
            return ok("登录成功", login(u));
        });
        on("/set/usermessage", false, r -> {
            String mobile = r.p("mobile");
            if (users.containsKey(mobile)) return fail(0, "该手机号已注册");
            if (r.p("password").isEmpty()) return fail(0, "密码不能为空");
            if (!verified.remove(mobile)) return fail(0, "请先用短信验证码验证手机号");
            User u = new User();
            u.id = String.valueOf(nextId++);
            u.mobile = mobile;
            u.name = r.p("name").isEmpty() ? mobile : r.p("name");
            u.nick_name = "学员" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.password = r.p("password");
            u.school = r.p("school");
            u.education = r.p("education");
            u.major = r.p("major");
            u.free_nums = seed.free_nums;
            u.created_at = u.updated_at = time(System.currentTimeMillis());
            users.put(mobile, u);
            return ok("注册成功", login(u));
        });
        on("/get/major", false, r -> ok(m("regular", majors("1"), "junior", majors("2"))));
        on("/forget/password/sendsms", false, r -> sendCode("reset", r.p("mobile"), users.containsKey(r.p("mobile")) ? null : "该手机号未注册"));
        on("/forget/password", false, r -> {
            User u = users.get(r.p("mobile"));
            if (u == null) return fail(0, "该手机号未注册");
            if (r.p("password").isEmpty() || !r.p("password").equals(r.p("firmpassword"))) return fail(0, "两次输入的密码不一致");
            String err = checkCode("reset", r.p("mobile"), r.p("authcode"));
            if (err != null) return fail(0, err);
            u.password = r.p("password");
            touch(u);
            return ok("密码修改成功", null);
        });
        // the code request and the change share one path; the change carries the code
        on("/updatemobile/sendsms", true, r -> sendCode("mobile", r.p("mobile"), users.containsKey(r.p("mobile")) ? "该手机号已被注册" : null));
        on("/updatemobile", true, r -> {
            String mobile = r.p("mobile");
            String err = checkCode("mobile", mobile, r.p("authcode"));
            if (err != null) return fail(0, err);
            if (users.containsKey(mobile)) return fail(0, "该手机号已被注册");
            users.remove(r.user.mobile);
            r.user.mobile = r.user.name = mobile;
            users.put(mobile, r.user);
            touch(r.user);
            return ok("修改成功", m("user", user(r.user), "access_token", r.token));
        });
        on("/feedback", true, r -> {
            if (r.p("content").isEmpty()) return fail(0, "请输入反馈内容");
            feedback.add(r.user.id + ": " + r.p("content"));
            System.out.println("[feedback] " + feedback.get(feedback.size() - 1));
            return ok("提交成功", null);
        });
        on("/auth/user", true, r -> ok(user(r.user)));
        on("/info/updatenick", true, r -> edit(r, "nick_name"));
        on("/info/updateprofile", true, r -> edit(r, "profile"));
        on("/info/updatemajor", true, r -> {
            if (!"1".equals(r.user.edit_status)) return fail(0, "专业只可修改一次！");
            Seed.Major major = find(seed.majors, x -> x.id.equals(r.p("major")));
            if (major == null) return fail(0, "专业不存在");
            r.user.major = major.id;
            r.user.education = major.education;
            r.user.edit_status = "2";
            touch(r.user);
            return ok("修改成功", user(r.user));
        });
        on("/info/updateavatar", true, r -> {
            Part avatar = r.files.get("avatar");
            if (avatar == null) return fail(0, "请选择头像图片");
            r.user.avatar_url = r.base + "/uploads/" + store("avatar", avatar);
            touch(r.user);
            return ok("上传成功", user(r.user));
        });
        on("/get/asktotal", true, r -> ok(String.valueOf(asks.stream().flatMap(a -> a.replies.stream()).filter(x -> x.uid.equals(r.user.id)).count())));
        on("/get/recentcourse", true, r -> ok(newest(r.user.watched).stream().map(e -> {
            Seed.Course c = courseOfChapter(e.getKey());
            Seed.Chapter ch = chapter(e.getKey());
            return m("vip", c.free() ? "2" : "1", "view_name", c.course_name + " " + ch.name, "view_nums", String.valueOf(ch.view_nums), "courseId", c.id);
        }).collect(Collectors.toList())));

        // home feed and courses
        on("/get/homepagedata", false, r -> ok(page(seed.questions.stream().sorted(Comparator.comparingInt((Seed.Question q) -> -q.views))
                .collect(Collectors.toList()), r.p("list")).stream().map(q -> question(q, r.user, null)).collect(Collectors.toList())));
        on("/get/courselist", false, r -> courses(r, ""));
        on("/get/course", false, r -> courses(r, r.p("category_id")));
        on("/get/allcoursecategory", false, r -> ok(seed.categories));
        on("/get/searchcourse", false, r -> ok(m("course_charge", seed.courses.stream()
                .filter(c -> c.course_name.toLowerCase().contains(r.p("course_name").toLowerCase())).map(c -> course(c, r.base)).collect(Collectors.toList()))));
        on("/get/periodlist", false, r -> {
            Seed.Course c = find(seed.courses, x -> x.id.equals(r.p("course_id")));
            if (c == null) return fail(0, "课程不存在");
            boolean open = owns(r.user, c);
            List<Object> periods = new ArrayList<>();
            for (Seed.Chapter ch : c.chapters) {
                String video = open ? r.base + "/uploads/video/" + ch.id + ".mp4" : "";
                periods.add(m("id", ch.id, "level", "1", "name", ch.name, "status", "1", "courseId", c.id, "parentId", "0", "memorial", "",
                        "video", video, "path", video, "sort", String.valueOf(periods.size() + 1), "view_nums", String.valueOf(ch.view_nums),
                        "created_at", started, "updated_at", started));
            }
            return ok(m("course_buystatus", open ? "2" : "1", "course_info", List.of(course(c, r.base)), "periodList", periods));
        });
        on("/get/buynow", true, r -> {
            Seed.Course c = find(seed.courses, x -> x.id.equals(r.p("courseId")));
            if (c == null) return fail(0, "课程不存在");
            c.audition_nums++;
            return ok("报名成功", owns(r.user, c) ? "2" : "1");
        });
        on("/set/recentlearning", true, r -> {
            String id = r.p("item_id");
            if ("1".equals(r.p("type")) && question(id) != null) {
                question(id).views++;
                recent(r.user.practised, id);
            } else if ("2".equals(r.p("type")) && chapter(id) != null) {
                chapter(id).view_nums++;
                recent(r.user.watched, id);
            } else {
                return fail(0, "学习内容不存在");
            }
            return ok("已记录", null);
        });
        on("/get/minecourse", true, r -> ok(seed.courses.stream().filter(c -> !c.free() && owns(r.user, c))
                .map(c -> m("id", c.id, "course_name", c.course_name, "author", c.author, "periodnum", String.valueOf(c.chapters.size()),
                        "author_head_img", r.base + "/uploads/img/author" + c.id + ".png")).collect(Collectors.toList())));
        on("/get/recentlearing", true, r -> ok(page(newest(r.user.practised), r.p("list")).stream()
                .map(e -> question(question(e.getKey()), r.user, e.getValue())).collect(Collectors.toList())));

        // orders and VIP packages
        on("/createorder", true, r -> {
            Order o = new Order();
            o.order_type = r.p("order_type");
            o.item_id = r.p("item_id");
            if ("1".equals(o.order_type)) {
                Seed.Vip v = find(seed.vips, x -> x.id.equals(o.item_id));
                if (v == null) return fail(0, "会员套餐不存在");
                o.course_name = "会员识题" + v.nums + "次";
                o.periodnum = v.nums;
                o.price = v.price;
            } else if ("2".equals(o.order_type)) {
                Seed.Course c = find(seed.courses, x -> x.id.equals(o.item_id));
                if (c == null) return fail(0, "课程不存在");
                if (c.free()) return fail(0, "免费课程无需购买");
                if (owns(r.user, c)) return fail(0, "您已购买该课程");
                o.course_name = c.course_name;
                o.periodnum = String.valueOf(c.chapters.size());
                o.price = c.price;
            } else {
                return fail(0, "订单类型错误");
            }
            if (!r.p("order_payment").matches("[12]")) return fail(0, "请选择支付方式");
            o.order_payment = r.p("order_payment");
            o.id = String.valueOf(nextId++);
            o.order_created_time = System.currentTimeMillis();
            o.order_no = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault()).format(Instant.now()) + o.id;
            o.uid = r.user.id;
            orders.add(o);
            return ok("下单成功", payData(o));
        });
        on("/go/pay", true, r -> {
            Order o = find(orders, x -> x.order_no.equals(r.p("order_no")) && x.uid.equals(r.user.id));
            if (o == null) return fail(0, "订单不存在");
            if (!"1".equals(o.order_status)) return fail(0, "订单已支付");
            if (!r.p("order_payment").matches("[12]")) return fail(0, "请选择支付方式");
            o.order_payment = r.p("order_payment");
            return ok("success", payData(o));
        });
        on("/cancel/order", true, r -> {
            Order o = myOrder(r);
            if (o == null) return fail(0, "订单不存在");
            if (!"1".equals(o.order_status)) return fail(0, "已支付的订单不能取消");
            orders.remove(o);
            return ok("订单已取消", null);
        });
        on("/get/mineorder", true, r -> {
            List<Order> mine = orders.stream().filter(o -> o.uid.equals(r.user.id) && (r.p("order_status").isEmpty() || o.order_status.equals(r.p("order_status"))))
                    .collect(Collectors.toList());
            Collections.reverse(mine);
            return ok(page(mine, r.p("list")));
        });
        on("/order/details", true, r -> {
            Order o = myOrder(r);
            return o == null ? fail(0, "订单不存在") : ok(List.of(o));
        });
        on("/ret/scanningtimes", true, r -> ok(seed.vips.stream().map(v -> {
            double price = Double.parseDouble(v.price), original = Double.parseDouble(v.original_price);
            return m("id", v.id, "nums", v.nums, "price", v.price, "original_price", v.original_price, "discount_status", price < original ? "1" : "0",
                    "discount", (int) Math.round(price * 10 / original), "average", String.format("%.2f", price / Integer.parseInt(v.nums)));
        }).collect(Collectors.toList())));
        on("/get/translate", false, r -> {
            String query = r.p("query").trim();
            if (query.isEmpty()) return fail(0, "请输入翻译内容");
            return ok(m("trans_result", List.of(m("src", query, "dst", "en".equals(r.p("to")) ? toEnglish(query) : toChinese(query)))));
        });

        // questions
        on("/question/allsubject", false, r -> {
            List<Seed.Subject> mine = seed.subjects.stream().filter(s -> r.user != null && s.majors.contains(r.user.major)).collect(Collectors.toList());
            return ok((mine.isEmpty() ? seed.subjects : mine).stream().map(s -> m("id", s.id, "subject_name", s.subject_name)).collect(Collectors.toList()));
        });
        on("/get/randompractice", false, r -> {
            List<Seed.Question> pick = randomQuestions(r.p("subject_id"));
            return ok(pick.isEmpty() ? "该科目暂无题目" : "success", pick.stream().map(q -> question(q, r.user, null)).collect(Collectors.toList()));
        });
        on("/question/search", false, r -> ok(page(seed.questions.stream().filter(q -> plain(q.question).toLowerCase().contains(r.p("question").toLowerCase()))
                .collect(Collectors.toList()), r.p("page")).stream().map(q -> question(q, r.user, null)).collect(Collectors.toList())));
        on("/question/pastyear", false, r -> ok(seed.papers.stream().filter(p -> r.p("subject_id").isEmpty() || p.subject_id.equals(r.p("subject_id")))
                .sorted(Comparator.comparing((Seed.Paper p) -> p.year).reversed()).map(p -> {
                    String name = find(seed.subjects, s -> s.id.equals(p.subject_id)).subject_name;
                    return m("pdf_name", p.year + name + "真题", "pdf_path", "", "year", p.year, "total", String.valueOf(paperQuestions(p).size()),
                            "subject_name", name, "subject_id", p.subject_id);
                }).collect(Collectors.toList())));
        on("/question/actionmake", true, r -> {
            Seed.Paper p = paper(r);
            if (p == null) return fail(0, "试卷不存在");
            List<Seed.Question> qs = paperQuestions(p);
            return ok(m("total_points", qs.stream().mapToInt(q -> score(p, q.type)).sum(),
                    "score_type", p.score_type.stream().filter(t -> qs.stream().anyMatch(q -> q.type.equals(t.type))).collect(Collectors.toList())));
        });
        on("/question/makequestion", true, r -> {
            Seed.Paper p = paper(r);
            if (p == null && !r.p("year").isEmpty()) return fail(0, "试卷不存在");
            r.user.paper = p;
            List<Seed.Question> qs = p == null ? randomQuestions(r.p("subject_id")) : paperQuestions(p);
            return ok(qs.stream().map(q -> question(q, r.user, null)).collect(Collectors.toList()));
        });
        on("/question/papers", true, r -> {
            int points = 0;
            for (String type : r.p("type").split(",")) if (!type.isBlank()) points += score(r.user.paper, type.trim());
            return ok("交卷成功", String.valueOf(points));
        });
        on("/question/collect", true, r -> mark(r, r.user.collects, "收藏成功"));
        on("/question/cancelcollect", true, r -> {
            r.user.collects.remove(r.p("qid"));
            return ok("已取消收藏", null);
        });
        on("/get/collect", true, r -> book(r, r.user.collects));
        on("/set/wrongtopicbook", true, r -> mark(r, r.user.wrongs, "已加入错题本"));
        on("/get/wrongtopicbook", true, r -> book(r, r.user.wrongs));
        on("/delete/wrongtopicbook", true, r -> {
            for (String id : r.p("qid").split(",")) r.user.wrongs.remove(id.trim());
            return ok("删除成功", null);
        });
        on("/question/download/pdf", true, r -> {
            List<Seed.Question> qs = new ArrayList<>();
            String title;
            if ("1".equals(r.p("type"))) {
                List<String> years = Arrays.asList(r.p("year").split(","));
                for (Seed.Paper p : seed.papers)
                    if (years.contains(p.year) && (r.p("subject_id").isEmpty() || p.subject_id.equals(r.p("subject_id")))) qs.addAll(paperQuestions(p));
                title = "Past-year papers " + r.p("year");
            } else {
                for (String id : r.p("qid").split(",")) if (question(id.trim()) != null) qs.add(question(id.trim()));
                title = "Wrong question book";
            }
            if (qs.isEmpty()) return fail(0, "没有可导出的题目");
            return ok("生成成功", r.base + "/uploads/" + store("pdf/" + nextId++ + ".pdf", Pdf.write(pdfLines(title, qs))));
        });
        on("/get/phoneocr", true, r -> {
            Part image = r.files.get("ocr_image");
            if (image == null) return fail(0, "请上传题目图片");
            if (r.user.free_nums > 0) r.user.free_nums--;
            else if (r.user.residue_degree > 0) r.user.residue_degree--;
            else return fail(0, "识题次数已用完，请开通会员");
            List<Seed.Question> found = match(ocr(uploads.resolve(store("ocr", image))));
            if (found.isEmpty()) return fail(0, "未找到相关题目");
            return ok(found.stream().map(q -> question(q, r.user, null)).collect(Collectors.toList()));
        });

        // Q&A help
        on("/set/quiz", true, r -> {
            Part image = r.files.get("quiz_imgurl");
            if (r.p("quiz_text").isEmpty()) return fail(0, "请输入问题描述");
            if (image == null) return fail(0, "问题图片不可为空");
            Ask a = new Ask();
            a.ques_id = String.valueOf(nextId++);
            a.uid = r.user.id;
            a.quiz_text = r.p("quiz_text");
            a.quiz_imgurl = r.base + "/uploads/" + store("quiz", image);
            a.create_time = System.currentTimeMillis() / 1000;
            asks.add(a);
            return ok("发布成功", true);
        });
        on("/get/operationmutualaid", true, r -> ok(page(newestAsks(a -> true), r.p("list")).stream().map(this::ask).collect(Collectors.toList())));
        on("/get/minequizask", true, r -> ok(page(newestAsks("2".equals(r.p("type"))
                ? a -> a.replies.stream().anyMatch(x -> x.uid.equals(r.user.id)) : a -> a.uid.equals(r.user.id)), r.p("list"))
                .stream().map(this::ask).collect(Collectors.toList())));
        on("/get/mineallask", true, r -> {
            Ask a = find(asks, x -> x.ques_id.equals(r.p("ques_id")));
            if (a == null) return fail(0, "问题不存在");
            return ok(a.replies.stream().map(x -> m("ask_text", x.ask_text, "ask_imgurl", x.ask_imgurl, "quiz_id", a.ques_id, "uid", x.uid,
                    "create_time", String.valueOf(x.create_time), "avatar_url", userById(x.uid).avatar_url, "nick_name", userById(x.uid).nick_name))
                    .collect(Collectors.toList()));
        });
        on("/reply/minequiz", true, r -> {
            Ask a = find(asks, x -> x.ques_id.equals(r.p("ques_id")));
            if (a == null) return fail(0, "问题不存在");
            if (r.p("ask_text").isEmpty()) return fail(0, "请输入您的回答");
            Reply reply = new Reply();
            reply.uid = r.user.id;
            reply.ask_text = r.p("ask_text");
            if (r.files.containsKey("ask_img")) reply.ask_imgurl = r.base + "/uploads/" + store("quiz", r.files.get("ask_img"));
            reply.create_time = System.currentTimeMillis() / 1000;
            a.replies.add(reply);
            return ok("回复成功", null);
        });
        on("/get/replaednotify", true, r -> {
            User to = userById(r.p("uid"));
            if (to == null) return fail(0, "用户不存在");
            Reply last = asks.stream().filter(a -> a.uid.equals(to.id)).flatMap(a -> a.replies.stream())
                    .filter(x -> x.uid.equals(r.user.id)).reduce((a, b) -> b).orElse(null);
            if (to != r.user && last != null) {
                Seed.Notice n = new Seed.Notice();
                n.id = String.valueOf(nextId++);
                n.uid = to.id;
                n.type = "2";
                n.title = "您的提问有了新的回答";
                n.subtitle = r.user.nick_name + " 回答了您的问题";
                n.content = last.ask_text;
                n.created_at = time(System.currentTimeMillis());
                notices.add(n);
            }
            return ok("已通知", null);
        });

        // notices
        on("/get/allusernotify", true, r -> ok(myNotices(r.user).stream().map(n -> m("id", n.id, "read_status", r.user.read.contains(n.id) ? "1" : "0",
                "created_at", n.created_at, "notifications", m("title", n.title, "subtitle", n.subtitle, "type", n.type, "content", n.content)))
                .collect(Collectors.toList())));
        on("/get/usernotifysta", true, r -> ok(String.valueOf(myNotices(r.user).stream().filter(n -> !r.user.read.contains(n.id)).count())));
        on("/set/usermarkasread", true, r -> {
            if (find(myNotices(r.user), n -> n.id.equals(r.p("NotificationsId"))) == null) return fail(0, "消息不存在");
            r.user.read.add(r.p("NotificationsId"));
            return ok("已读", null);
        });
    }

    // ---- accounts ----

    private Object sendCode(String purpose, String mobile, String refusal) {
        if (!mobile.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
        if (refusal != null) return fail(0, refusal);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + codeTtlMillis;
        codes.put(purpose + ":" + mobile, c);
        lastCodes.put(mobile, c.code);
        System.out.println("[sms] " + purpose + " code for " + mobile + ": " + c.code + " (valid " + codeTtlMillis / 1000 + " s)");
        return ok("验证码已发送", null);
    }

    /** Null when the code is right and fresh (it is used up then), else the message to show. */
    private String checkCode(String purpose, String mobile, String code) {
        Code c = codes.get(purpose + ":" + mobile);
        if (c == null || c.expires < System.currentTimeMillis()) {
            codes.remove(purpose + ":" + mobile);
            return "验证码已失效，请重新获取";
        }
        if (!c.code.equals(code)) return "验证码错误";
        codes.remove(purpose + ":" + mobile);
        return null;
    }

    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return m("user", user(u), "access_token", token);
    }

    private Object edit(Req r, String field) {
        String value = r.p(field);
        if (value.isEmpty()) return fail(0, "修改内容不可为空");
        if (field.equals("nick_name")) r.user.nick_name = value;
        else r.user.profile = value;
        touch(r.user);
        return ok("修改成功", user(r.user));
    }

    private Map<String, Object> user(User u) {
        Seed.Major major = find(seed.majors, x -> x.id.equals(u.major));
        return m("id", u.id, "name", u.name, "nick_name", u.nick_name, "mobile", u.mobile, "email", "", "school", u.school,
                "education", u.education, "major", u.major, "major_name", major == null ? "" : major.subject_name, "gender", "0",
                "avatar_url", u.avatar_url, "profile", u.profile, "vip", u.vip, "free_nums", u.free_nums, "residue_degree", u.residue_degree,
                "total_degree", u.total_degree, "created_vip_time", u.created_vip_time, "system_lock", "0", "edit_status", u.edit_status,
                "created_at", u.created_at, "updated_at", u.updated_at);
    }

    private List<Object> majors(String education) {
        return seed.majors.stream().filter(x -> x.education.equals(education)).map(x -> m("id", x.id, "subject_name", x.subject_name)).collect(Collectors.toList());
    }

    User userById(String id) { return find(users.values(), u -> u.id.equals(id)); }

    private static void touch(User u) { u.updated_at = time(System.currentTimeMillis()); }

    // ---- courses and orders ----

    private Object courses(Req r, String category) {
        List<Seed.Course> in = seed.courses.stream().filter(c -> category.isEmpty() || c.categoryId.equals(category)
                || seed.categories.stream().anyMatch(p -> p.id.equals(category) && p.children.stream().anyMatch(x -> x.id.equals(c.categoryId))))
                .collect(Collectors.toList());
        Seed.Course free = find(in, Seed.Course::free);
        return ok(m("course_free", free == null ? null : course(free, r.base), "course_charge",
                page(in.stream().filter(c -> !c.free()).collect(Collectors.toList()), r.p("list")).stream().map(c -> course(c, r.base)).collect(Collectors.toList())));
    }

    private Map<String, Object> course(Seed.Course c, String base) {
        return m("id", c.id, "course_name", c.course_name, "course_img", base + "/uploads/img/course" + c.id + ".png", "author", c.author,
                "author_head_img", base + "/uploads/img/author" + c.id + ".png", "author_description", c.author_description, "description", c.description,
                "categoryId", c.categoryId, "periodnum", String.valueOf(c.chapters.size()), "audition_nums", String.valueOf(c.audition_nums),
                "price", c.price, "vip", c.free() ? "2" : "1", "status", "1", "sort", c.id, "created_at", started, "updated_at", started);
    }

    private boolean owns(User u, Seed.Course c) {
        return c.free() || u != null && orders.stream().anyMatch(o -> o.uid.equals(u.id) && "2".equals(o.order_type) && o.item_id.equals(c.id) && "2".equals(o.order_status));
    }

    private Seed.Chapter chapter(String id) {
        return seed.courses.stream().flatMap(c -> c.chapters.stream()).filter(ch -> ch.id.equals(id)).findFirst().orElse(null);
    }

    private Seed.Course courseOfChapter(String id) { return find(seed.courses, c -> c.chapters.contains(chapter(id))); }

    private Order myOrder(Req r) { return find(orders, o -> o.id.equals(r.p("order_id")) && o.uid.equals(r.user.id)); }

    /** What the app hands to the payment SDK: Alipay's order string, or WeChat's request fields. */
    private Object payData(Order o) throws Exception {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // The string returned here differs from a real Alipay app-pay order string. Alipay expects
        // a merchant app_id, a sign_type and an RSA sign over the other parameters. This one
        // carries an empty app_id and no sign or sign_type, so the Alipay SDK cannot turn it into
        // a real payment.
        if ("1".equals(o.order_payment)) {
            String content = gson.toJson(m("out_trade_no", o.order_no, "total_amount", o.price, "subject", o.course_name, "product_code", "QUICK_MSECURITY_PAY"));
            return "app_id=&biz_content=" + URLEncoder.encode(content, UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + URLEncoder.encode(time(System.currentTimeMillis()), UTF_8) + "&version=1.0";
        }
        // WeChat's app payment takes its prepayid from WeChat's unified-order call. It also signs
        // the fields with the merchant's API key appended as "&key=...". This code invents the
        // prepayid as "wx" plus the order number, leaves appid and partnerid empty, and hashes the
        // fields with no key. The WeChat SDK will therefore not complete a payment from these
        // fields.
        String nonce = Long.toHexString(random.nextLong());
        String signed = "appid=&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=&prepayid=wx" + o.order_no + "&timestamp=" + now;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8))) sign.append(String.format("%02X", b));
        return m("appid", "", "partnerid", "", "prepayid", "wx" + o.order_no, "noncestr", nonce, "timestamp", now, "sign", sign.toString());
    }

    // ---- questions ----

    private Seed.Question question(String id) { return find(seed.questions, q -> q.id.equals(id)); }

    /** A question in the shape of the app's topic entities; at is when the user collected or practised it. */
    private Map<String, Object> question(Seed.Question q, User u, Long at) {
        List<Object> options = new ArrayList<>();
        if ("3".equals(q.type)) {
            options.add(m("option", "A", "title", "对", "status", "true".equals(q.answer)));
            options.add(m("option", "B", "title", "错", "status", !"true".equals(q.answer)));
        }
        for (Seed.Option o : q.content) options.add(m("option", o.option, "title", o.title, "status", q.answer.contains(o.option)));
        String when = at == null ? started : time(at);
        return m("id", q.id, "type", q.type, "question", q.question, "answer", q.answer, "content", options, "hot_topics", String.valueOf(q.views),
                "collect_status", u != null && u.collects.containsKey(q.id), "created_at", when, "updated_at", when);
    }

    private List<Seed.Question> randomQuestions(String subject) {
        List<Seed.Question> all = seed.questions.stream().filter(q -> subject.isEmpty() || q.subject_id.equals(subject)).collect(Collectors.toList());
        Collections.shuffle(all, random);
        return all.subList(0, Math.min(PAGE_SIZE, all.size()));
    }

    private Seed.Paper paper(Req r) { return find(seed.papers, p -> p.subject_id.equals(r.p("subject_id")) && p.year.equals(r.p("year"))); }

    private List<Seed.Question> paperQuestions(Seed.Paper p) {
        return seed.questions.stream().filter(q -> q.subject_id.equals(p.subject_id) && p.year.equals(q.year)).collect(Collectors.toList());
    }

    /** Points for one question of this type answered right: the paper's score type, or the default ones outside a paper. */
    private int score(Seed.Paper p, String type) {
        if (p == null) return Integer.parseInt(seed.default_score_types.getOrDefault(type, "0"));
        Seed.ScoreType t = find(p.score_type, x -> x.type.equals(type));
        return t == null ? 0 : Integer.parseInt(t.score);
    }

    private Object mark(Req r, Map<String, Long> book, String message) {
        if (question(r.p("qid")) == null) return fail(0, "题目不存在");
        recent(book, r.p("qid"));
        return ok(message, null);
    }

    private Object book(Req r, Map<String, Long> book) {
        List<Map.Entry<String, Long>> in = newest(book).stream()
                .filter(e -> r.p("subject_id").isEmpty() || question(e.getKey()).subject_id.equals(r.p("subject_id"))).collect(Collectors.toList());
        return ok(m("question", page(in, r.p("list")).stream().map(e -> question(question(e.getKey()), r.user, e.getValue())).collect(Collectors.toList())));
    }

    private List<String> pdfLines(String title, List<Seed.Question> qs) {
        List<String> lines = new ArrayList<>(List.of(title, ""));
        int number = 0;
        for (Seed.Question q : qs) {
            lines.add(++number + ". [" + TYPE_NAMES.get(q.type) + ", id " + q.id + "] " + plain(q.question));
            for (Seed.Option o : q.content) lines.add("    " + o.option + ". " + o.title);
            lines.add("    Answer: " + ("3".equals(q.type) ? ("true".equals(q.answer) ? "True" : "False") : plain(q.answer)) + "   Analysis: " + q.analysis);
            lines.add("");
        }
        return lines;
    }

    private static String ocr(Path image) {
        try {
            Process p = new ProcessBuilder("tesseract", image.toString(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), UTF_8);
            return p.waitFor() == 0 ? text : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Questions sharing the most words with the text, best first, those with at least half the best count. */
    private List<Seed.Question> match(String text) {
        Set<String> words = new HashSet<>();
        Matcher m = Pattern.compile("[A-Za-z]{3,}|[\\u4e00-\\u9fa5]{2,}").matcher(text);
        while (m.find()) words.add(m.group().toLowerCase());
        Map<Seed.Question, Long> hits = new HashMap<>();
        for (Seed.Question q : seed.questions) {
            String body = plain(q.question).toLowerCase();
            long n = words.stream().filter(body::contains).count();
            if (n > 0) hits.put(q, n);
        }
        long best = hits.values().stream().mapToLong(Long::longValue).max().orElse(0);
        return hits.entrySet().stream().filter(e -> e.getValue() * 2 >= best).sorted(Map.Entry.<Seed.Question, Long>comparingByValue().reversed())
                .limit(5).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private String toChinese(String text) {
        Matcher m = Pattern.compile("[A-Za-z]+").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            List<String> pair = find(seed.words, w -> w.get(0).equalsIgnoreCase(m.group()));
            m.appendReplacement(out, Matcher.quoteReplacement(pair == null ? m.group() : pair.get(1)));
        }
        m.appendTail(out);
        return out.toString().replaceAll("(?<=[\\u4e00-\\u9fa5])\\s+|\\s+(?=[\\u4e00-\\u9fa5])", "");
    }

    private String toEnglish(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            List<String> best = null;
            for (List<String> w : seed.words)
                if (text.startsWith(w.get(1), i) && (best == null || w.get(1).length() > best.get(1).length())) best = w;
            if (best == null) out.append(text.charAt(i++));
            else {
                out.append(' ').append(best.get(0)).append(' ');
                i += best.get(1).length();
            }
        }
        return out.toString().trim().replaceAll("\\s+", " ");
    }

    // ---- Q&A and notices ----

    private List<Ask> newestAsks(java.util.function.Predicate<Ask> which) {
        List<Ask> in = asks.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(in);
        return in;
    }

    private Map<String, Object> ask(Ask a) {
        User asker = userById(a.uid);
        return m("avatar_url", asker.avatar_url, "nick_name", asker.nick_name, "create_time", String.valueOf(a.create_time), "quiz_text", a.quiz_text,
                "quiz_imgurl", a.quiz_imgurl, "uid", a.uid, "ques_id", a.ques_id, "ask_total", String.valueOf(a.replies.size()));
    }

    private List<Seed.Notice> myNotices(User u) {
        return notices.stream().filter(n -> n.uid == null || n.uid.equals(u.id))
                .sorted(Comparator.comparing((Seed.Notice n) -> n.created_at).reversed()).collect(Collectors.toList());
    }

    private synchronized String homePage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>活动会议</title></head><body><h2>活动会议</h2>");
        for (Seed.Notice n : notices)
            if (n.uid == null) html.append("<h3>").append(n.title).append("</h3><p>").append(n.created_at).append("</p><p>").append(n.content).append("</p>");
        return html.append("</body></html>").toString();
    }

    // ---- helpers ----

    /** The files that answers name: a solid PNG per course cover and teacher picture, each in its own colour, and the update package. */
    private void placeholders() throws IOException {
        for (Seed.Course c : seed.courses) {
            int id = Integer.parseInt(c.id);
            store("img/course" + c.id + ".png", png(320, 180, Color.HSBtoRGB(id * 0.15f, 0.6f, 0.85f)));
            store("img/author" + c.id + ".png", png(96, 96, Color.HSBtoRGB(id * 0.15f + 0.5f, 0.35f, 0.6f)));
        }
        // the smallest zip file, as an .apk is one: the end-of-archive record of an empty archive
        store("Android/app-release.apk", Arrays.copyOf(new byte[]{'P', 'K', 5, 6}, 22));
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Saves an upload under uploads/dir and returns its path there. */
    private String store(String dir, Part part) throws IOException {
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(part.filename);
        return store(dir + "/" + nextId++ + (ext.find() ? ext.group() : ".jpg"), part.data);
    }

    private String store(String name, byte[] data) throws IOException {
        Files.createDirectories(uploads.resolve(name).getParent());
        Files.write(uploads.resolve(name), data);
        return name;
    }

    private static <T> List<T> page(List<T> all, String list) {
        int page = list.matches("\\d+") ? Math.max(1, Integer.parseInt(list)) : 1;
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static void recent(Map<String, Long> book, String id) {
        book.remove(id);
        book.put(id, System.currentTimeMillis());
    }

    private static List<Map.Entry<String, Long>> newest(Map<String, Long> book) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(book.entrySet());
        Collections.reverse(list);
        return list;
    }

    private static <T> T find(Collection<T> items, java.util.function.Predicate<T> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    private static String plain(String html) { return html.replaceAll("<[^>]*>", "").trim(); }

    static String time(long millis) { return TIME.format(Instant.ofEpochMilli(millis)); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object data) { return ok("success", data); }

    private static Map<String, Object> ok(String message, Object data) { return m("code", 200, "message", message, "data", data); }

    private static Map<String, Object> fail(int code, String message) { return m("code", code, "message", message); }
}
