package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the 哈果牧场 servers the game talks to: the account server (/account), the game server (/ranch)
 * and the payment server (/pay), all on one port. State is kept in memory; payments are never credited:
 * card and SMS orders stay pending.
 */
public class RanchServer implements HttpHandler {
    // Shop animals 1..15 (the client's Animal tables; growth in hours, products per cycle, prices).
    static final String[] NAMES = {"鸡", "兔", "羊", "鹅", "牛", "猫", "猴子", "孔雀", "袋鼠", "企鹅", "乌龟", "炫舞龟", "梅花鹿", "松鼠", "波斯猫"};
    static final String[] PRODUCTS = {"鸡蛋", "兔毛", "羊毛", "鹅蛋", "牛奶", "猫毛", "猴毛", "孔雀翎", "袋鼠毛", "企鹅蛋", "龟蛋", "龟壳", "鹿茸", "松果", "猫毛"};
    static final int[] PRICE = {700, 1200, 2000, 900, 3000, 3200, 4000, 5000, 8000, 10000, 11000, 11500, 12000, 12640, 13000};
    static final int[] HOURS = {8, 10, 15, 9, 18, 19, 20, 21, 22, 23, 15, 12, 18, 20, 21};
    static final int[] PER_CYCLE = {1, 2, 3, 3, 4, 2, 3, 3, 4, 3, 3, 2, 3, 4, 4};
    static final int[] PRODUCT_GOLD = {20, 12, 24, 20, 12, 12, 12, 24, 12, 16, 12, 12, 12, 13, 14};
    static final int[] ANIMAL_GOLD = {860, 1460, 2860, 1850, 4260, 4060, 5260, 6060, 9860, 11860, 12000, 12190, 13330, 14570, 14790};
    static final int[] LEVEL_REQ = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 11, 12, 13};
    static final int[] UPGRADE_LEVEL = {0, 1, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28};
    static final int[] UPGRADE_COST = {0, 3000, 5000, 20000, 40000, 60000, 90000, 120000, 160000, 210000, 250000, 300000, 350000, 400000, 500000, 700000};
    // Animals a ranch of level L holds: CAPACITY[L - 1], the client's RanchMenu.capacityByLevel.
    static final int[] CAPACITY = {2, 3, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    static final String[] TASKS = {"收获进入收获期的动物", "去商店购买幼崽", "给牧场添加牧草", "收获农副产品", "卖掉仓库里的农副产品", "给好友的牧场添加牧草", "\"偷窃\"好友的农副产品"};
    static final int GRASS_PRICE = 60;
    static final int TROUGH_MAX = 400;

    static class Pen {
        int animal;
        long grown;
        int made;
        int left;
        int poo;
        int mosq;
        List<String> bugBy = new ArrayList<String>();
        Set<String> stealers = new HashSet<String>();
    }

    static class Player {
        String uid, account, phone, passwd, name, code, token;
        String gender = "0";
        int regType;
        byte[] avatar;
        int avatarVer;
        int exp, gold = 5000, hggold, taskId = 1, taskStatus, shack = 1, trough = 100, bagFood = 50;
        int[] bag = new int[NAMES.length + 1];
        Pen[] pens = new Pen[20];
        Map<Integer, int[]> store = new LinkedHashMap<Integer, int[]>();
        Set<String> friends = new LinkedHashSet<String>();
        Set<String> invited = new LinkedHashSet<String>();
        boolean permit = true;
        List<String[]> msgs = new ArrayList<String[]>();
        long tick;
        double eaten;
        long day;
        int bugsSet, bugsKilled, pooCleaned;
    }

    static class Order {
        String uid, amount, proxy, time;
        int result;
    }

    private HttpServer http;
    private int port;
    private long offset;
    private int nextUid = 10001;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts a server on 127.0.0.1:port (tests start it in-process). */
    public static RanchServer start(int port) throws IOException {
        RanchServer s = new RanchServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.port = s.http.getAddress().getPort();
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public int port() {
        return port;
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: moves the server clock forward, so animals grow without waiting. */
    public synchronized void passTime(long seconds) {
        offset += seconds * 1000;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "text/plain; charset=utf-8";
        if (path.startsWith("/avatar/")) {
            out = avatarImage(path);
            type = "image/png";
        } else {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            out = reply(new String(buf.toByteArray(), "UTF-8")).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized byte[] avatarImage(String path) {
        String uid = path.substring(8).replaceAll("_.*", "");
        Player p = players.get(uid);
        return p == null || p.avatar == null ? new byte[0] : p.avatar;
    }

    /** Answers one request body: {@code <Ranch Controller=… Action=…>} or {@code <HGPay …>}. */
    synchronized String reply(String body) {
        String head = body.substring(0, body.indexOf('>') + 1);
        String action = attr(head, "Controller") + "/" + attr(head, "Action");
        if (body.startsWith("<HGPay")) {
            return pay(action, players.get(attr(head, "Uid")), body);
        }
        if (action.equals("System/Update")) {
            return "-1";
        } else if (action.equals("System/Register")) {
            return register(body);
        } else if (action.equals("System/Login")) {
            return login(tag(body, "Username"), tag(body, "Passwd"));
        } else if (action.equals("System/Entry")) {
            return entry();
        }
        Player p = players.get(attr(head, "Uid"));
        if (p == null || !attr(head, "Code").equals(p.code)) {
            return "-1";
        }
        tick(p);
        return game(action, p, body);
    }

    // ---------------------------------------------------------------- accounts

    private Player newPlayer() {
        Player p = new Player();
        p.uid = String.valueOf(nextUid++);
        p.tick = now();
        Pen starter = new Pen();
        starter.animal = 1;
        starter.grown = HOURS[0] * 3600000L;
        starter.made = starter.left = 2 * PER_CYCLE[0];
        p.pens[0] = starter;
        players.put(p.uid, p);
        return p;
    }

    private String register(String body) {
        String phone = tag(body, "MobileNo");
        String name = unescape(tag(body, "UserName"));
        String pw = unescape(tag(body, "Passwd"));
        if (!phone.matches("1\\d{10}")) {
            return "-7";
        } else if (name.trim().length() == 0 || name.length() > 12 || name.indexOf('<') >= 0 || name.indexOf('&') >= 0) {
            return "-1";
        } else if (pw.length() < 6 || pw.length() > 20) {
            return "-4";
        } else if (byAccount(phone) != null) {
            return "-8";
        }
        Player p = newPlayer();
        p.phone = p.account = phone;
        p.name = name;
        p.passwd = pw;
        p.gender = tag(body, "Gender");
        p.code = newCode();
        return "<Ranch><Uid>" + p.uid + "</Uid><Code>" + p.code + "</Code></Ranch>";
    }

    private String login(String account, String pw) {
        if (account.length() == 0) {
            return "-1";
        } else if (pw.length() == 0) {
            return "-2";
        }
        Player p = byAccount(account);
        if (p == null || !p.passwd.equals(pw)) {
            return "-3";
        }
        p.code = newCode();
        return "<Ranch><Uid>" + p.uid + "</Uid><UserName>" + p.name + "</UserName><Code>" + p.code + "</Code></Ranch>";
    }

    private String entry() {
        Player p = newPlayer();
        p.account = "hg" + p.uid;
        p.passwd = String.valueOf(100000 + random.nextInt(900000));
        p.name = "牧场主" + p.uid;
        p.regType = 1;
        p.code = newCode();
        return "<Ranch><Uid>" + p.uid + "</Uid><Account>" + p.account + "</Account><UserName>" + p.name
                + "</UserName><Code>" + p.code + "</Code><Passwd>" + p.passwd + "</Passwd></Ranch>";
    }

    private String refactor(Player p, String name, String account, String pw, String oldPw) {
        Player other = byAccount(account);
        if (!oldPw.equals(p.passwd)) {
            return "-13";
        } else if (name.trim().length() == 0 || name.length() > 12 || name.indexOf('<') >= 0 || name.indexOf('&') >= 0) {
            return "-1";
        } else if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            return "-7";
        } else if (other != null && other != p) {
            return "-8";
        } else if (pw.length() < 6 || pw.length() > 20) {
            return "-4";
        } else if (name.equals(p.name) && account.equals(p.account) && pw.equals(p.passwd)) {
            return "0";
        }
        p.name = name;
        p.account = account;
        p.passwd = pw;
        return "1";
    }

    private Player byAccount(String account) {
        for (Player p : players.values()) {
            if (account.equals(p.account) || account.equals(p.phone)) {
                return p;
            }
        }
        return null;
    }

    private String newCode() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ---------------------------------------------------------------- game server

    private String game(String action, Player p, String body) {
        Player t = players.get(first(tag(body, "Fuid"), tag(body, "FriendId"), p.uid));
        if (t == null) {
            return "-1";
        }
        tick(t);
        if (action.equals("Member/Info")) {
            return info(t, p);
        } else if (action.equals("Ranch/Reap")) {
            return reap(p, t, num(body, "FieldId"), num(body, "Prosort"));
        } else if (action.equals("Ranch/upgrade")) {
            return upgrade(p);
        } else if (action.equals("Ranch/showfood")) {
            return "<Ranch><Current_food>" + p.trough + "</Current_food><Current_pack_food>" + p.bagFood
                    + "</Current_pack_food><Friend_food>" + t.trough + "</Friend_food></Ranch>";
        } else if (action.equals("Ranch/AddFood")) {
            return addFood(p, t, num(body, "FoodNum"));
        } else if (action.equals("Ranch/KillBug")) {
            return killBug(p, t, num(body, "FieldId"));
        } else if (action.equals("Ranch/cleanup")) {
            return cleanup(p, t, num(body, "FieldId"));
        } else if (action.equals("Ranch/SetBug")) {
            return "<Ranch><FieldId>" + num(body, "FieldId") + "</FieldId><Num>" + setBug(p, t, num(body, "FieldId")) + "</Num></Ranch>";
        } else if (action.equals("Ranch/Grow")) {
            return grow(p, num(body, "FieldId"), num(body, "CropId"));
        } else if (action.equals("Shop/buy_animal")) {
            return buyAnimal(p, num(body, "CropId"), num(body, "Num"));
        } else if (action.equals("Shop/buy_food")) {
            int pay = buyFood(p, num(body, "FoodId"), num(body, "Num"));
            return "<Ranch>" + level(p) + "<Pay>" + pay + "</Pay></Ranch>";
        } else if (action.equals("Pack/pack_child")) {
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (int a = 1; a < p.bag.length; a++) {
                if (p.bag[a] > 0) {
                    sb.append("<Item><Proid>").append(a).append("</Proid><Pronums>").append(p.bag[a]).append("</Pronums></Item>");
                    n++;
                }
            }
            return "<Ranch><AnimalTotal>" + n + "</AnimalTotal>" + sb + "</Ranch>";
        } else if (action.equals("Pack/pack_food")) {
            return "<Ranch><FoodTotal>1</FoodTotal><Item><Proid>1</Proid><Pronums>" + p.bagFood
                    + "</Pronums></Item><Current_food>" + p.trough + "</Current_food></Ranch>";
        } else if (action.equals("Member/Store")) {
            return storage(t, false);
        } else if (action.equals("Member/Harvest")) {
            return storage(t, true);
        } else if (action.equals("Member/Sell")) {
            return sell(p, num(body, "CropId"), num(body, "Num"));
        } else if (action.equals("Feed/List")) {
            return messages(t, num(body, "Page"), num(body, "PagePre"));
        } else if (action.equals("Task/Approve")) {
            if (p.taskId == 0 || num(body, "TaskId") != p.taskId) {
                return "-1";
            }
            p.taskStatus = 1;
            return "1";
        } else if (action.equals("Member/FriendList")) {
            return friendList(p, num(body, "IndexStart"), num(body, "IndexOffset"), num(body, "Order"));
        } else if (action.equals("Friend/Add")) {
            return addFriend(p, num(body, "Type"), tag(body, "Param"));
        } else if (action.equals("Friend/Del")) {
            Player f = players.get(tag(body, "FriendIds"));
            if (f == null || f == p || !p.friends.remove(f.uid)) {
                return "-1";
            }
            f.friends.remove(p.uid);
            return "1";
        } else if (action.equals("Friend/DirectList")) {
            return directList(p, num(body, "PagePre"));
        } else if (action.equals("Member/Setting")) {
            if (!tag(body, "Param").equals("PermitAddFr")) {
                return "-1";
            }
            p.permit = tag(body, "Value").equals("1");
            return "1";
        } else if (action.equals("Setting/Avatar")) {
            try {
                p.avatar = Base64.getMimeDecoder().decode(tag(body, "AvatarData"));
            } catch (IllegalArgumentException e) {
                return "<Ranch><Result>-1</Result></Ranch>";
            }
            p.avatarVer++;
            return "<Ranch><Result>1</Result></Ranch>";
        } else if (action.equals("System/Invite")) {
            return invite(p, body);
        } else if (action.equals("System/InviteList")) {
            return String.valueOf(p.invited.size());
        } else if (action.equals("Member/Refactor")) {
            return refactor(p, unescape(tag(body, "UserName")), unescape(tag(body, "Account")), unescape(tag(body, "Passwd")), unescape(tag(body, "OldPasswd")));
        }
        return "-1";
    }

    private String info(Player t, Player viewer) {
        String avatar = t.avatar == null ? "" : "http://127.0.0.1:" + port + "/avatar/" + t.uid + "_" + t.avatarVer + ".png";
        return "<Ranch><UserName>" + t.name + "</UserName><Gender>" + t.gender + "</Gender><Avatar>" + avatar
                + "</Avatar><RegType>" + t.regType + "</RegType>" + level(t) + "<Hggold>" + t.hggold + ".00</Hggold>"
                + "<Taskid>" + t.taskId + "</Taskid><Task_status>" + t.taskStatus + "</Task_status>"
                + "<Shacklevel>" + t.shack + "</Shacklevel><Shackreceivers>" + capacity(t) + "</Shackreceivers>"
                + "<Current_num>" + t.trough + "</Current_num>" + fields(t, viewer) + scenes(t, true) + "</Ranch>";
    }

    private String scenes(Player t, boolean leaveTime) {
        String lt = leaveTime ? "<Leavetime>0</Leavetime>" : "";
        return "<SceneTotal>2</SceneTotal><Scene><Id>" + t.shack + "</Id><Type>0</Type>" + lt + "</Scene>"
                + "<Scene><Id>" + (100 + t.shack) + "</Id><Type>1</Type>" + lt + "</Scene>";
    }

    private String fields(Player t, Player viewer) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = 0; i < 20; i++) {
            Pen pe = t.pens[i];
            if (pe == null) {
                continue;
            }
            n++;
            int a = pe.animal;
            int stage = stage(pe);
            boolean hungry = stage < 5 && t.trough <= 0;
            long next = stage < 5 && !hungry ? (stage * quarter(a) - pe.grown + 999) / 1000 : 0;
            sb.append("<Field><Filds_num>").append(i + 1).append("</Filds_num><Animal_name>").append(NAMES[a - 1])
                    .append("</Animal_name><Pronums>").append(pe.made).append("</Pronums><Animalstage>").append(stage)
                    .append("</Animalstage><Nextstagetime>").append(next).append("</Nextstagetime><Had_grow_time>")
                    .append(pe.grown / 1000).append("</Had_grow_time><Animalchilname>").append(PRODUCTS[a - 1])
                    .append("</Animalchilname><Child_nums>").append(pe.made).append("</Child_nums><Left_child_nums>")
                    .append(pe.left).append("</Left_child_nums><Children_can_be_steal>")
                    .append(canTake(t, viewer, pe) ? 1 : 0).append("</Children_can_be_steal><Disaster_sort>")
                    .append(pe.poo > 0 ? 1 : pe.mosq > 0 ? 2 : 0).append("</Disaster_sort><Disaster_nums>")
                    .append(pe.poo > 0 ? pe.poo : pe.mosq).append("</Disaster_nums><Animal_status>")
                    .append(hungry ? 0 : 1).append("</Animal_status></Field>");
        }
        return "<Filds_total>" + n + "</Filds_total>" + sb;
    }

    private boolean canTake(Player owner, Player viewer, Pen pe) {
        return owner == viewer ? pe.left > 0 : pe.left > 1 && !pe.stealers.contains(viewer.uid);
    }

    private String reap(Player p, Player t, int field, int prosort) {
        Pen pe = field >= 1 && field <= 20 ? t.pens[field - 1] : null;
        if (pe == null) {
            return "<Ranch><Result>-1</Result></Ranch>";
        }
        int a = pe.animal;
        int n;
        String task;
        if (prosort == 1) {
            if (!canTake(t, p, pe)) {
                return "<Ranch><Result>0</Result></Ranch>";
            }
            n = t == p ? pe.left : 1;
            pe.left -= n;
            addStore(p, 1, a, n);
            p.exp += n;
            if (t == p) {
                task = task(p, 4);
            } else {
                pe.stealers.add(p.uid);
                message(t, p.name + "偷走了你的" + n + "个" + PRODUCTS[a - 1]);
                task = task(p, 7);
            }
        } else {
            if (t != p || stage(pe) < 5) {
                return "<Ranch><Result>-1</Result></Ranch>";
            }
            n = 1;
            addStore(p, 2, a, 1);
            if (pe.left > 0) {
                addStore(p, 1, a, pe.left);
            }
            p.exp += 10;
            p.pens[field - 1] = null;
            task = task(p, 1);
        }
        return "<Ranch>" + level(p) + "<Fildsid>" + field + "</Fildsid><Prosort>" + prosort
                + "</Prosort><Return_animal_nums>" + n + "</Return_animal_nums><Taskinfo>" + task + "</Taskinfo></Ranch>";
    }

    private String upgrade(Player p) {
        if (p.shack >= UPGRADE_COST.length - 1) {
            return "-4";
        }
        boolean lv = level(p.exp) >= UPGRADE_LEVEL[p.shack];
        boolean gold = p.gold >= UPGRADE_COST[p.shack];
        if (!lv || !gold) {
            return !lv && !gold ? "-3" : !lv ? "-1" : "-2";
        }
        p.gold -= UPGRADE_COST[p.shack];
        p.shack++;
        return "<Ranch>" + level(p) + scenes(p, false) + "<Shacklevel>" + p.shack + "</Shacklevel></Ranch>";
    }

    private String addFood(Player p, Player t, int n) {
        if (p.bagFood <= 0 || n > p.bagFood) {
            return "<Ranch><Result>-1</Result></Ranch>";
        }
        if (n <= 0 || t.trough + n > TROUGH_MAX) {
            return "<Ranch><Result>0</Result></Ranch>";
        }
        p.bagFood -= n;
        t.trough += n;
        String task;
        if (t == p) {
            task = task(p, 3);
        } else {
            p.exp += 1;
            message(t, p.name + "给你的牧场添加了" + n + "棵牧草");
            task = task(p, 6);
        }
        return "<Ranch>" + level(p) + "<Hggold>" + p.hggold + ".00</Hggold><Current_food_num>" + t.trough
                + "</Current_food_num>" + fields(t, p) + "<Taskinfo>" + task + "</Taskinfo></Ranch>";
    }

    private String killBug(Player p, Player t, int field) {
        Pen pe = field >= 1 && field <= 20 ? t.pens[field - 1] : null;
        int num;
        int gotExp = 0;
        newDay(p);
        if (pe == null || pe.mosq == 0) {
            num = -3;
        } else if (t != p && pe.bugBy.contains(p.uid)) {
            num = -1;
        } else if (p.bugsKilled >= 25) {
            num = -2;
        } else {
            num = 1;
            pe.mosq--;
            pe.bugBy.remove(0);
            p.bugsKilled++;
            gotExp = 2;
            p.exp += gotExp;
            if (t != p) {
                message(t, p.name + "帮你拍死了1只蚊子");
            }
        }
        return "<Ranch>" + level(p) + "<Fieldid>" + field + "</Fieldid><Num>" + num + "</Num><Leave_mosquitos>"
                + (pe == null ? 0 : pe.mosq) + "</Leave_mosquitos><GetExp>" + gotExp + "</GetExp></Ranch>";
    }

    private String cleanup(Player p, Player t, int field) {
        Pen pe = field >= 1 && field <= 20 ? t.pens[field - 1] : null;
        int num;
        newDay(p);
        if (pe == null || pe.poo == 0) {
            num = -3;
        } else if (p.pooCleaned >= 100) {
            num = -2;
        } else {
            num = 1;
            pe.poo--;
            p.pooCleaned++;
            p.exp += 1;
            if (t != p) {
                message(t, p.name + "帮你清理了1坨便便");
            }
        }
        return "<Ranch>" + level(p) + "<Fieldid>" + field + "</Fieldid><Num>" + num + "</Num><Leave_defecate>"
                + (pe == null ? 0 : pe.poo) + "</Leave_defecate></Ranch>";
    }

    private int setBug(Player p, Player t, int field) {
        Pen pe = field >= 1 && field <= 20 ? t.pens[field - 1] : null;
        newDay(p);
        if (t == p) {
            return -4;
        } else if (p.bugsSet >= 25) {
            return -1;
        } else if (pe == null || pe.mosq >= 2) {
            return -2;
        } else if (pe.poo > 0) {
            return -3;
        }
        pe.mosq++;
        pe.bugBy.add(p.uid);
        p.bugsSet++;
        message(t, p.name + "在你的" + NAMES[pe.animal - 1] + "身上放了1只蚊子");
        return pe.mosq;
    }

    private String grow(Player p, int field, int animal) {
        if (countAnimals(p) >= capacity(p)) {
            return "<Ranch><Result>-1</Result></Ranch>";
        } else if (animal < 1 || animal >= p.bag.length || p.bag[animal] <= 0) {
            return "<Ranch><Result>-2</Result></Ranch>";
        } else if (field < 1 || field > 20 || p.pens[field - 1] != null) {
            return "<Ranch><Result>-3</Result></Ranch>";
        }
        p.bag[animal]--;
        Pen pe = new Pen();
        pe.animal = animal;
        p.pens[field - 1] = pe;
        return "<Ranch>" + level(p) + fields(p, p) + "</Ranch>";
    }

    private String buyAnimal(Player p, int animal, int n) {
        if (animal < 1 || animal > NAMES.length || n < 1) {
            return "<Ranch><Result>-1</Result></Ranch>";
        } else if (level(p.exp) < LEVEL_REQ[animal - 1]) {
            return "<Ranch><Result>-2</Result></Ranch>";
        } else if (p.gold < PRICE[animal - 1] * n) {
            return "<Ranch><Result>-3</Result></Ranch>";
        }
        p.gold -= PRICE[animal - 1] * n;
        p.bag[animal] += n;
        String task = task(p, 2);
        return "<Ranch>" + level(p) + "<Taskinfo>" + task + "</Taskinfo></Ranch>";
    }

    private int buyFood(Player p, int food, int n) {
        if (food != 1 || n < 1) {
            return -1;
        } else if (p.gold < GRASS_PRICE * n) {
            return -3;
        }
        p.gold -= GRASS_PRICE * n;
        p.bagFood += n;
        return GRASS_PRICE * n;
    }

    /** Storage rows (all rows for the production list); the form satisfies both the storage and the production-list reader. */
    private String storage(Player t, boolean all) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Map.Entry<Integer, int[]> e : t.store.entrySet()) {
            int[] row = e.getValue();
            if (row[0] == row[1] && !all) {
                continue;
            }
            int sort = e.getKey() / 100;
            int a = e.getKey() % 100;
            n++;
            sb.append("<Item><Id>").append(e.getKey()).append("</Id><Productsid>").append(a).append("</Productsid><Pro_sort>")
                    .append(sort).append("</Pro_sort><Productsname>").append(sort == 1 ? PRODUCTS[a - 1] : NAMES[a - 1])
                    .append("</Productsname><Productsnums>").append(row[0]).append("</Productsnums><Sigle_gold>")
                    .append(sort == 1 ? PRODUCT_GOLD[a - 1] : ANIMAL_GOLD[a - 1]).append("</Sigle_gold><Sold_nums>")
                    .append(row[1]).append("</Sold_nums></Item>");
        }
        return "<Ranch><StoreTotal>" + n + "</StoreTotal><Current_total>" + n + "</Current_total>" + sb + "</Ranch>";
    }

    private void addStore(Player p, int sort, int animal, int n) {
        int[] row = p.store.get(sort * 100 + animal);
        if (row == null) {
            p.store.put(sort * 100 + animal, row = new int[2]);
        }
        row[0] += n;
    }

    private String sell(Player p, int id, int n) {
        int[] row = p.store.get(id);
        if (row == null || n < 1 || n > row[0] - row[1]) {
            return "-1";
        }
        row[1] += n;
        int got = n * (id / 100 == 1 ? PRODUCT_GOLD[id % 100 - 1] : ANIMAL_GOLD[id % 100 - 1]);
        p.gold += got;
        String task = task(p, 5);
        return "<Ranch>" + level(p) + "<GetGold>" + got + "</GetGold><Taskinfo>" + task + "</Taskinfo></Ranch>";
    }

    private String messages(Player t, int start, int count) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = Math.max(0, start); i < t.msgs.size() && n < count; i++, n++) {
            String[] m = t.msgs.get(i);
            sb.append("<Item><Mcreatetime>").append(m[0]).append("</Mcreatetime><Mcontents>").append(m[1]).append("</Mcontents></Item>");
        }
        return "<Ranch><Total>" + t.msgs.size() + "</Total><Count>" + n + "</Count>" + sb + "</Ranch>";
    }

    private void message(Player t, String text) {
        t.msgs.add(0, new String[] {new SimpleDateFormat("MM-dd HH:mm").format(new Date(now())), text});
    }

    /** Completes task k if it is the player's accepted task: pays the reward and returns the Taskinfo content. */
    private String task(Player p, int k) {
        if (p.taskId != k || p.taskStatus != 1) {
            return "";
        }
        int exp = 20 * k;
        int gold = 200 * k;
        p.exp += exp;
        p.gold += gold;
        p.taskId = k == TASKS.length ? 0 : k + 1;
        p.taskStatus = 0;
        return "<Taskid>" + k + "</Taskid><Exp>" + exp + "</Exp><Gold>" + gold + "</Gold><Description>" + TASKS[k - 1] + "</Description>";
    }

    // ---------------------------------------------------------------- friends

    private String friendList(Player p, int start, int count, int order) {
        List<Player> list = new ArrayList<Player>();
        list.add(p);
        for (String f : p.friends) {
            list.add(players.get(f));
        }
        final boolean byGold = order == 2;
        java.util.Collections.sort(list, new java.util.Comparator<Player>() {
            public int compare(Player a, Player b) {
                return byGold ? b.gold - a.gold : b.exp - a.exp;
            }
        });
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = Math.max(0, start); i < list.size() && n < count; i++, n++) {
            Player f = list.get(i);
            tick(f);
            int steal = 0, mosq = 0, poo = 0;
            for (Pen pe : f.pens) {
                if (pe != null) {
                    steal |= f != p && canTake(f, p, pe) ? 1 : 0;
                    mosq |= pe.mosq > 0 ? 1 : 0;
                    poo |= pe.poo > 0 ? 1 : 0;
                }
            }
            sb.append("<Friend><Fuid>").append(f.uid).append("</Fuid><Fusername>").append(f.name).append("</Fusername><Gender>")
                    .append(f.gender).append("</Gender><Avatar></Avatar><Have_animal_canbesteal>").append(steal)
                    .append("</Have_animal_canbesteal><Have_mosquito>").append(mosq).append("</Have_mosquito><Have_defecate>")
                    .append(poo).append("</Have_defecate></Friend>");
        }
        return "<Ranch><Total>" + list.size() + "</Total><Count>" + n + "</Count>" + sb + "</Ranch>";
    }

    private String addFriend(Player p, int type, String param) {
        Player f;
        if (type == 1) {
            f = players.get(param);
        } else if (type == 2) {
            if (!param.matches("\\d{11}")) {
                return "<Ranch><Result>-1</Result></Ranch>";
            }
            f = byAccount(param);
        } else if (type == 3) {
            if (!p.permit) {
                return "<Ranch><Result>-7</Result></Ranch>";
            } else if (p.friends.size() >= 100) {
                return "<Ranch><Result>-4</Result></Ranch>";
            }
            List<Player> free = new ArrayList<Player>();
            for (Player o : players.values()) {
                if (o != p && o.permit && !p.friends.contains(o.uid)) {
                    free.add(o);
                }
            }
            if (free.isEmpty()) {
                return "<Ranch><Result>-3</Result></Ranch>";
            }
            f = free.get(random.nextInt(free.size()));
        } else {
            return "<Ranch><Result>-2</Result></Ranch>";
        }
        if (f == null) {
            return "<Ranch><Result>-9</Result></Ranch>";
        } else if (f == p) {
            return "<Ranch><Result>-6</Result></Ranch>";
        } else if (p.friends.contains(f.uid)) {
            return "<Ranch><Result>-5</Result></Ranch>";
        }
        p.friends.add(f.uid);
        f.friends.add(p.uid);
        message(f, p.name + "加你为好友");
        return "<Ranch><Name>" + f.name + "</Name></Ranch>";
    }

    private String directList(Player p, int count) {
        Set<Player> found = new LinkedHashSet<Player>();
        for (String f : p.friends) {
            for (String ff : players.get(f).friends) {
                found.add(players.get(ff));
            }
        }
        found.addAll(players.values());
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Player o : found) {
            if (n < count && o != p && !p.friends.contains(o.uid)) {
                sb.append("<User><Uid>").append(o.uid).append("</Uid><Name>").append(o.name).append("</Name></User>");
                n++;
            }
        }
        return "<Ranch><Count>" + n + "</Count>" + sb + "</Ranch>";
    }

    private String invite(Player p, String body) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        Matcher m = Pattern.compile("<Mobile>(.*?)</Mobile>").matcher(body);
        while (m.find()) {
            String phone = m.group(1).trim();
            Player f = byAccount(phone);
            String result;
            if (phone.length() == 0) {
                result = "-2";
            } else if (f == p) {
                result = "-4";
            } else if (f != null && p.friends.contains(f.uid)) {
                result = "-3";
            } else if (f != null) {
                p.friends.add(f.uid);
                f.friends.add(p.uid);
                result = "2";
            } else {
                p.invited.add(phone);
                result = "1";
            }
            sb.append("<Item><Mobile>").append(phone).append("</Mobile><Result>").append(result)
                    .append("</Result><Url>http://127.0.0.1:").append(port).append("/download</Url></Item>");
            n++;
        }
        return "<Ranch><Total>" + n + "</Total>" + sb + "</Ranch>";
    }

    // ---------------------------------------------------------------- ranch rules

    private long now() {
        return System.currentTimeMillis() + offset;
    }

    private static long quarter(int animal) {
        return HOURS[animal - 1] * 3600000L / 4;
    }

    /** 1 幼崽期, 2 成长期, 3 and 4 producing (products appear on entering each), 5 收获期. */
    private static int stage(Pen pe) {
        return (int) Math.min(5, 1 + pe.grown / quarter(pe.animal));
    }

    /** Brings a ranch up to now: growing animals eat one grass an hour each and grow only while the trough has grass. */
    private void tick(Player p) {
        long now = now();
        long dt = now - p.tick;
        p.tick = now;
        while (dt > 0 && p.trough > 0) {
            long step = Math.min(dt, 60000);
            dt -= step;
            int eating = 0;
            for (Pen pe : p.pens) {
                if (pe != null && stage(pe) < 5) {
                    eating++;
                    int old = stage(pe);
                    pe.grown += step;
                    for (int s = old + 1; s <= stage(pe); s++) {
                        if (s == 3 || s == 4) {
                            pe.made += PER_CYCLE[pe.animal - 1];
                            pe.left += PER_CYCLE[pe.animal - 1];
                            pe.stealers.clear();
                        }
                        if ((s == 2 || s == 4) && pe.mosq == 0 && pe.poo < 3) {
                            pe.poo++;
                        }
                    }
                }
            }
            if (eating == 0) {
                break;
            }
            p.eaten += eating * step / 3600000.0;
            while (p.eaten >= 1 && p.trough > 0) {
                p.eaten -= 1;
                p.trough--;
            }
        }
    }

    private void newDay(Player p) {
        long day = now() / 86400000L;
        if (day != p.day) {
            p.day = day;
            p.bugsSet = p.bugsKilled = p.pooCleaned = 0;
        }
    }

    private static int countAnimals(Player p) {
        int n = 0;
        for (Pen pe : p.pens) {
            n += pe == null ? 0 : 1;
        }
        return n;
    }

    /** Animals allowed at the player's ranch level. */
    private static int capacity(Player p) {
        return CAPACITY[p.shack - 1];
    }

    /** Level from total exp: level L lasts until exp reaches 100*L*(L+1). */
    private static int level(int exp) {
        int l = 1;
        while (exp >= 100 * l * (l + 1)) {
            l++;
        }
        return l;
    }

    private static String level(Player p) {
        int l = level(p.exp);
        return "<Level>" + l + "</Level><Exp>" + p.exp + "</Exp><ToExp>" + 100 * l * (l + 1) + "</ToExp><Gold>" + p.gold + "</Gold>";
    }

    // ---------------------------------------------------------------- payment server

    private String pay(String action, Player p, String body) {
        String sign = p == null ? "" : "PlatForm=1@Uid=" + p.uid;
        String code = tag(body, "Code");
        if (action.equals("System/GetToken")) {
            if (p == null) {
                return "-4";
            } else if (!tag(body, "Mode").equals("CHARGE")) {
                return "-3";
            } else if (!code.equalsIgnoreCase(md5md5(sign + "@Mode=CHARGE@ChargeKey=" + CHARGE_KEY))) {
                return "-1";
            }
            p.token = "S" + p.uid + "T" + (100000 + random.nextInt(900000));
            return "<HGPay><Token>" + Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, p.token.getBytes())) + "</Token></HGPay>";
        } else if (action.equals("SMS/Charge")) {
            if (p == null || p.token == null || !code.equalsIgnoreCase(md5md5(sign + "@Mobile=" + tag(body, "Mobile") + "@PayMoney="
                    + tag(body, "PayMoney") + "@ChannelCode=" + tag(body, "ChannelCode") + "@ChargeKey=" + CHARGE_KEY + "@SessionKey=" + p.token))) {
                return "-1";
            } else if (!tag(body, "PayMoney").equals("2")) {
                return "-3";
            }
            order(p, "2元", "短信");
            return "<HGPay><BlurCode>HG" + p.uid + "</BlurCode><SPNo>10661234</SPNo></HGPay>";
        } else if (action.equals("Szf/Charge")) {
            String info = tag(body, "CardInfo");
            if (info.length() == 0) {
                return "-1";
            } else if (p == null || p.token == null || !code.equalsIgnoreCase(md5md5(sign + "@CardType=" + tag(body, "CardType") + "@CardInfo="
                    + info + "@PayMoney=" + tag(body, "PayMoney") + "@Customer=" + tag(body, "Customer") + "@ChargeKey=" + CHARGE_KEY
                    + "@SessionKey=" + p.token))) {
                return "-2";
            } else if (!tag(body, "CardType").matches("[012]")) {
                return "-8";
            } else if (!tag(body, "PayMoney").matches("10|20|30|50|100")) {
                return "-3";
            }
            String card;
            try {
                card = new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(info)), "UTF-8");
            } catch (Exception e) {
                return "-1";
            }
            if (!card.startsWith("CardPar=" + tag(body, "PayMoney") + "@")) {
                return "-4";
            } else if (!card.matches(".*@CardId=\\d{6,22}@.*")) {
                return "-5";
            } else if (!card.matches(".*@CardPasswd=\\d{6,22}")) {
                return "-6";
            }
            order(p, tag(body, "PayMoney") + "元", "神州付");
            return "<HGPay><Result>1</Result><Msg>订单已提交</Msg></HGPay>";
        } else if (action.equals("Order/Log")) {
            List<Order> mine = new ArrayList<Order>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (p != null && orders.get(i).uid.equals(p.uid) && code.equalsIgnoreCase(md5md5(sign + "@QueryKey=" + QUERY_KEY))) {
                    mine.add(orders.get(i));
                }
            }
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (int i = Math.max(0, num(body, "Page")); i < mine.size() && n < num(body, "PagePre"); i++, n++) {
                Order o = mine.get(i);
                sb.append("<Item><Result>").append(o.result).append("</Result><Amount>").append(o.amount).append("</Amount><Proxy>")
                        .append(o.proxy).append("</Proxy><PostTime>").append(o.time).append("</PostTime></Item>");
            }
            return "<HGPay><Total>" + mine.size() + "</Total><Count>" + n + "</Count>" + sb + "</HGPay>";
        }
        return "0";
    }

    private void order(Player p, String amount, String proxy) {
        Order o = new Order();
        o.uid = p.uid;
        o.amount = amount;
        o.proxy = proxy;
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now()));
        orders.add(o);
    }

    private static byte[] des(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(CHARGE_KEY.getBytes("UTF-8"), "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5md5(String s) {
        try {
            for (int i = 0; i < 2; i++) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                s = hex.toString();
            }
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // KeyHandler's chargeKey (DES key and MD5 ChargeKey) and channelId (Order/Log QueryKey), see /tmp/coord/keys.txt.
    static final String CHARGE_KEY = "ranchkey";
    static final String QUERY_KEY = "ranchqry";

    // ---------------------------------------------------------------- request text

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : "";
    }

    private static String tag(String body, String name) {
        int a = body.indexOf("<" + name + ">");
        int b = body.indexOf("</" + name + ">", a);
        return a < 0 || b < 0 ? "" : body.substring(a + name.length() + 2, b).trim();
    }

    private static int num(String body, String name) {
        try {
            return Integer.parseInt(tag(body, name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String first(String a, String b, String c) {
        return a.length() > 0 ? a : b.length() > 0 ? b : c;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
