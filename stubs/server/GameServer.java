/*
 * Stand-in for the game's server, which cannot be had: a plain stand-in that keeps each connection's
 * player and answers the MIDlet's commands (the line protocol the client is written against) from that
 * state and the shipped data files under /data. It is not the real server: no accounts, no persistence,
 * no billing (real-money balances are only set by tests through setRealBalance).
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

public class GameServer {
    private static final String[][] EXCLUSIVE = {
        {"Премия", "50", "1", "1000 монет"},
        {"Набор крючков", "30", "1", "20 крючков"},
        {"Энергия", "40", "1", "300 очков опыта"}};
    private static final String[][] TOURNAMENTS = {{"Кубок озера", "10:00"}, {"Вечерний клев", "19:00"}};
    private static final String AUTO_TOUR = "Автотур/Окунь/Наибольший улов";
    private static final String AUTO_TOUR_MINUTES = "120";
    private static final long MINUTE = 60000L;

    public volatile int bitePercent = 50;
    public volatile int escapePercent = 10;
    private final Random random = new Random();

    private final ServerSocket serverSocket;
    private final Set<String> moderators;
    private final String[][][] shop;   // shop.rr: row -> record -> fields
    private final String[][] fish;     // fish.rr records
    private final String[][] points;   // mappoint.rr entries 2.. (the locations)
    private final List<Conn> conns = new ArrayList<Conn>();
    private final Map<String, Integer> realBalance = new HashMap<String, Integer>();
    private final int[] tourSigned = new int[TOURNAMENTS.length];
    private final List<Player> autoSigned = new ArrayList<Player>();
    private int nextId = 1;
    private int hour = -1;

    public GameServer(int port, String[] moderators) throws IOException {
        this.moderators = new HashSet<String>(Arrays.asList(moderators));
        String[] rows = resource("shop.rr").split("@");
        shop = new String[rows.length][][];
        for (int i = 0; i < rows.length; i++) shop[i] = records(rows[i], "\\|", ",");
        fish = records(resource("fish.rr"), "\\|", "\\.");
        String[][] all = records(resource("mappoint.rr"), ",", "/");
        points = Arrays.copyOfRange(all, 2, all.length);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        int port = 7000;
        String[] mods = new String[0];
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--moderators")) mods = args[i + 1].split(",");
        }
        GameServer server = new GameServer(port, mods);
        System.out.println("Game server stand-in on port " + server.getPort());
        server.serve();
    }

    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() { serve(); }
        }, "game-server-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return serverSocket.getLocalPort(); }

    public void stop() {
        try { serverSocket.close(); } catch (IOException e) { /* already closed */ }
        List<Conn> open;
        synchronized (this) { open = new ArrayList<Conn>(conns); }
        for (Conn c : open) c.close();
    }

    public synchronized void setRealBalance(String playerName, int amount) { realBalance.put(playerName, amount); }

    public synchronized void addFish(String playerName, String fishName, int grams) {
        Conn c = conn(playerName);
        if (c != null) c.player.keepnet.add(fishName + "." + grams);
    }

    public synchronized void addUsable(String playerName, String item) {
        Conn c = conn(playerName);
        if (c != null) c.player.usables.add(item);
    }

    public synchronized void setHour(int hour) { this.hour = hour; }

    public synchronized String playerData(String playerName) {
        Conn c = conn(playerName);
        return c == null ? null : data(c.player);
    }

    // ---- connections

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(connect(s), "game-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { /* closed by stop(), or one failed accept */ }
        }
    }

    private synchronized Conn connect(Socket s) throws IOException {
        int id = nextId++;
        String name = "Рыбак" + id;
        Conn c = new Conn(s, new Player(id, name, moderators.contains(name)));
        conns.add(c);
        return c;
    }

    private Conn conn(String name) {
        for (Conn c : conns) if (c.player.name.equals(name)) return c;
        return null;
    }

    private class Conn implements Runnable {
        final Socket socket;
        final Writer out;
        final Player player;

        Conn(Socket socket, Player player) throws IOException {
            this.socket = socket;
            this.player = player;
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    try {
                        handle(this, line);
                    } catch (RuntimeException e) { /* malformed request: ignored */ }
                }
            } catch (IOException e) { /* connection gone */ }
            close();
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) { /* the reader notices the closed connection */ }
        }

        void close() {
            synchronized (GameServer.this) { conns.remove(this); }
            try { socket.close(); } catch (IOException e) { /* already closed */ }
        }
    }

    // ---- player state

    private static class Player {
        final int id;
        final String name;
        final boolean moderator;
        int money = 1000, score, exp, groundbait;
        boolean sonar;
        long silencedUntil;
        String[] pending;   // {fish name, grams} after a bite
        final List<List<String[]>> gear = new ArrayList<List<String[]>>(); // rods, reels, lines, hooks, baits
        final int[] equip = {0, 0, 0, 0, 0};
        final List<String> keepnet = new ArrayList<String>();
        final List<String> usables = new ArrayList<String>();
        final List<Trip> trips = new ArrayList<Trip>();
        final Set<Integer> tours = new HashSet<Integer>();

        Player(int id, String name, boolean moderator) {
            this.id = id;
            this.name = name;
            this.moderator = moderator;
            String[][][] start = {
                {{"Поплавочная удочка", "8", "0", "2", "120", "1"}, {"Донка", "6", "0", "1", "150", "1"}},
                {{"Катушка Малая", "30", "0"}}, {{"Леска 0.2", "3", "100"}},
                {{"Крючки N8", "10"}}, {{"Червь", "20"}}};
            for (String[][] items : start) gear.add(new ArrayList<String[]>(Arrays.asList(items)));
            trips.add(new Trip("Тихое озеро", 24 * 60));
        }

        int rank() { return 1 + exp / 1000; }

        String[] equipped(int cat) { return equip[cat] < 0 ? null : gear.get(cat).get(equip[cat]); }

        void remove(int cat, int index) {
            gear.get(cat).remove(index);
            if (equip[cat] == index) equip[cat] = -1;
            else if (equip[cat] > index) equip[cat]--;
        }

        /** Takes d off a numeric field of the equipped item of cat; the item goes at <= 0. */
        void wear(int cat, int field, int d) {
            String[] it = equipped(cat);
            if (it == null) return;
            it[field] = String.valueOf(num(it[field]) - d);
            if (num(it[field]) <= 0) remove(cat, equip[cat]);
        }

        void dropExpiredTrips() {
            long now = System.currentTimeMillis();
            for (Iterator<Trip> i = trips.iterator(); i.hasNext();) if (i.next().until <= now) i.remove();
        }
    }

    /** A trip permit: each purchase is one, until it expires. */
    private static class Trip {
        final String name;
        final long until;

        Trip(String name, int minutes) {
            this.name = name;
            this.until = System.currentTimeMillis() + minutes * MINUTE;
        }
    }

    // ---- commands

    private synchronized void handle(Conn c, String line) {
        Player p = c.player;
        String[] a = line.split("/", -1);
        if (a[0].equals("kick") || a[0].equals("silence")) {
            moderate(c, a);
            return;
        }
        int n = num(a[0]);
        switch (n) {
            case 2: c.send(data(p)); break;
            case 3: c.send(enter(p, a[1])); break;
            case 31: c.send("31/1/На базу"); break;
            case 5: case 6: case 7: case 8: case 9: c.send(equip(p, n, num(a[1]))); break;
            case 10: c.send(sell(p, num(a[1]), num(a[2]))); break;
            case 11: c.send(use(p, a[1])); break;
            case 12: c.send(exclusiveList()); break;
            case 13: c.send("13/" + balance(p)); break;
            case 14: c.send(buyExclusive(p, num(a[1]))); break;
            case 15: c.send(buy(p, num(a[1]), num(a[2]))); break;
            case 16: c.send(buySonar(p)); break;
            case 17: c.send(sellKeepnet(p)); break;
            case 18: c.send("18/" + (p.rank() * 1000 - p.exp)); break;
            case 20: c.send(tournaments()); c.send(autoTour()); break;
            case 22: c.send(signUp(p, num(a[1]))); break;
            case 23: c.send(signUpAuto(p)); break;
            case 29: c.send(bite(p, num(a[1]))); break;
            case 30: c.send(land(p)); break;
            case 32: c.send(others(p)); break;
            case 33: c.send(buyFood(p, num(a[1]))); break;
            case 34: c.send(buyTrip(p, a[1], num(a[2]))); break;
            case 42: chat(c, null, line.substring(3)); break;
            case 43: chat(c, a[1], line.split("/", 3)[2]); break;
            case 44: breakTackle(p, num(a[1])); break;
            default: break;   // unknown commands are ignored
        }
    }

    private String data(Player p) {
        p.dropExpiredTrips();
        StringBuilder sb = new StringBuilder("2/").append(p.name).append('/').append(p.id).append('/')
            .append(p.money).append('/').append(p.rank()).append('/').append(p.score).append('/').append(p.exp)
            .append('/').append(p.sonar ? 1 : 0).append('/').append(p.moderator ? 1 : 0);
        for (List<String[]> items : p.gear) {
            List<String> joined = new ArrayList<String>();
            for (String[] it : items) joined.add(String.join(",", it));
            sb.append('/').append(String.join("|", joined));
        }
        sb.append('/');
        for (int i = 0; i < p.equip.length; i++) sb.append(i > 0 ? "," : "").append(p.equip[i]);
        sb.append('/').append(String.join("|", p.keepnet)).append('/').append(String.join("|", p.usables)).append('/');
        long now = System.currentTimeMillis();
        List<String> trips = new ArrayList<String>();
        for (Trip t : p.trips) trips.add(t.name + "." + (t.until - now + MINUTE - 1) / MINUTE);
        return sb.append(String.join("|", trips)).toString();
    }

    private String enter(Player p, String name) {
        p.dropExpiredTrips();
        String[] pt = point(name);
        boolean held = false;
        for (Trip t : p.trips) held |= t.name.equals(name);
        if (pt == null || !held) return "3/0/Нет путевки на эту локацию";
        if (p.rank() < num(pt[4])) return "3/0/Мало опыта";
        return "3/1/" + name;
    }

    private String equip(Player p, int n, int index) {
        List<String[]> items = p.gear.get(n - 5);
        if (index < 0 || index >= items.size()) return n + "/0/Нет предмета";
        p.equip[n - 5] = index;
        return n + "/1/Установлено: " + items.get(index)[0];
    }

    private String sell(Player p, int cat, int index) {
        String name = p.gear.get(cat).get(index)[0];
        String[] r = find(shop[cat], name);
        int price = r == null ? 10 : num(r[1]) / 2;
        p.remove(cat, index);
        p.money += price;
        return "10/1/Продано за " + price;
    }

    private String use(Player p, String item) {
        if (!p.usables.contains(item)) return "11/0/Нет предмета";
        String text;
        if (item.equals("Прикормка")) {
            p.groundbait = 10;
            text = "Прикормка: клев вдвое чаще на 10 забросов";
        } else if (item.equals("Премия")) {
            p.money += 1000;
            text = "Получено 1000 монет";
        } else if (item.equals("Набор крючков")) {
            String[] hook = p.equipped(3);
            if (hook == null) return "11/0/Нет крючков";
            hook[1] = String.valueOf(num(hook[1]) + 20);
            text = "Добавлено 20 крючков";
        } else {
            p.exp += 300;
            text = "Получено 300 очков опыта";
        }
        p.usables.remove(item);
        return "11/1/" + text;
    }

    private String exclusiveList() {
        StringBuilder sb = new StringBuilder("12");
        for (String[] e : EXCLUSIVE) sb.append('/').append(String.join(",", e));
        return sb.toString();
    }

    private int balance(Player p) {
        Integer b = realBalance.get(p.name);
        return b == null ? 0 : b;
    }

    private String buyExclusive(Player p, int index) {
        String[] e = EXCLUSIVE[index];
        int price = num(e[1]);
        if (balance(p) < price) return "14/0/Недостаточно средств на счете";
        realBalance.put(p.name, balance(p) - price);
        p.usables.add(e[0]);
        return "14/1/Куплено: " + e[0];
    }

    private String buy(Player p, int slot, int product) {
        String[] r = shop[slot][product];
        int price = num(r[1]);
        if (p.money < price) return "15/0/Не хватает денег";
        p.money -= price;
        if (slot == 0) p.gear.get(0).add(new String[] {r[0], r[3], "0", r[4], r[5], r[6]});
        else if (slot == 1) p.gear.get(1).add(new String[] {r[0], r[3], "0"});
        else if (slot == 2) p.gear.get(2).add(new String[] {r[0], r[3], r[2]});
        else if (slot < 5) {
            String[] have = find(p.gear.get(slot).toArray(new String[0][]), r[0]);
            if (have != null) have[1] = String.valueOf(num(have[1]) + num(r[2]));
            else p.gear.get(slot).add(new String[] {r[0], r[2]});
        } else p.usables.add(r[0]);
        return "15/1/Куплено: " + r[0];
    }

    private String buySonar(Player p) {
        if (p.sonar) return "16/0/У вас есть эхолот";
        int price = num(find(shop[5], "Эхолот")[1]);
        if (p.money < price) return "16/0/Нехватает денег";
        p.money -= price;
        p.sonar = true;
        return "16/1/Эхолот куплен";
    }

    private String sellKeepnet(Player p) {
        StringBuilder sb = new StringBuilder("17/").append(p.keepnet.size());
        int total = 0, others = 0, grams = 0;
        for (String caught : p.keepnet) {
            String[] k = caught.split("\\.");
            int g = num(k[1]);
            String[] f = find(fish, k[0]);
            int price = f == null ? 0 : num(f[1]) * g / 1000;
            grams += g;
            total += price;
            if (f != null && g >= (num(f[4]) + num(f[5])) / 2) sb.append('/').append(caught).append('=').append(price);
            else others += price;
        }
        p.money += total;
        p.exp += grams / 10;
        p.keepnet.clear();
        return sb.append("/=").append(others).toString();
    }

    private String tournaments() {
        StringBuilder sb = new StringBuilder("20");
        for (int i = 0; i < TOURNAMENTS.length; i++)
            sb.append('/').append(i + 1).append('#').append(TOURNAMENTS[i][0]).append('#').append(tourSigned[i])
                .append('#').append(TOURNAMENTS[i][1]);
        return sb.toString();
    }

    private int hour() { return hour >= 0 ? hour : Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }

    private String autoTour() {
        int h = hour();
        if (h < 12) return "21/starttour/" + AUTO_TOUR;
        if (autoSigned.isEmpty()) return "21/resettour";
        if (h < 14) return "21/begintour/" + AUTO_TOUR + "/" + AUTO_TOUR_MINUTES;
        Player winner = autoSigned.get(0);
        for (Player q : autoSigned) if (q.score > winner.score) winner = q;
        return "21/endtour/" + AUTO_TOUR + "/" + winner.name + "#" + winner.score;
    }

    private String signUp(Player p, int id) {
        if (id < 1 || id > TOURNAMENTS.length) return "22/0/Нет турнира";
        if (!p.tours.add(id)) return "22/0/Вы уже записаны";
        tourSigned[id - 1]++;
        return "22/1/Вы записаны на турнир";
    }

    private String signUpAuto(Player p) {
        if (hour() >= 12) return "23/0/Запись закрыта";
        if (autoSigned.contains(p)) return "23/0/Вы уже записаны";
        autoSigned.add(p);
        return "23/1/Вы записаны на автотур";
    }

    private String bite(Player p, int depth) {
        p.pending = null;
        String[] bait = p.equipped(4);
        if (bait == null) return "29/36";
        int percent = bitePercent;
        if (p.groundbait > 0) {
            percent *= 2;
            p.groundbait--;
        }
        List<String[]> candidates = new ArrayList<String[]>();
        for (String[] f : fish) if (num(f[2]) <= depth && depth <= num(f[3])) candidates.add(f);
        if (candidates.isEmpty() || random.nextInt(100) >= percent) return "29/36";
        String[] f = candidates.get(random.nextInt(candidates.size()));
        int min = num(f[4]);
        p.pending = new String[] {f[0], String.valueOf(min + random.nextInt(num(f[5]) - min + 1))};
        return "29/" + p.pending[0] + "/" + p.pending[1];
    }

    private String land(Player p) {
        String[] f = p.pending;
        p.pending = null;
        if (f == null || random.nextInt(100) < escapePercent) return "30/0";
        p.keepnet.add(f[0] + "." + f[1]);
        p.score += num(f[1]);
        p.wear(4, 1, 1);
        return "30/1/" + f[0];
    }

    private void breakTackle(Player p, int kind) {
        p.pending = null;
        if (kind == 2) {
            p.wear(2, 2, 10);
            p.wear(3, 1, 1);
            p.wear(4, 1, 1);
        } else if (kind == 4 && p.equip[0] >= 0) {
            p.remove(0, p.equip[0]);
        }
    }

    private String others(Player p) {
        StringBuilder sb = new StringBuilder("32");
        for (Conn c : conns) if (c.player != p) sb.append('/').append(c.player.name);
        return sb.length() > 2 ? sb.toString() : "32/not possible";
    }

    private String buyFood(Player p, int price) {
        if (p.money < price) return "33/0/Денег маловато";
        p.money -= price;
        return "33/1/Спасибо за покупку";
    }

    private String buyTrip(Player p, String name, int minutes) {
        String[] pt = point(name);
        if (p.rank() < num(pt[4])) return "34/0/Мало опыта";
        int cost = num(pt[5]) * minutes / 60;
        if (cost > p.money) return "34/0/Нет денег";
        p.dropExpiredTrips();
        if (p.trips.size() >= 5) return "34/0/Нет места";
        p.money -= cost;
        p.trips.add(new Trip(name, minutes));
        return "34/1/Путевка куплена";
    }

    /** 42 (to == null: everybody, sender too) or 43 (only the player named to). */
    private void chat(Conn from, String to, String text) {
        long left = from.player.silencedUntil - System.currentTimeMillis();
        if (left > 0) {
            from.send("42/Сервер/Вам запрещено писать еще " + (left + MINUTE - 1) / MINUTE + " мин.");
        } else if (to == null) {
            for (Conn c : conns) c.send("42/" + from.player.name + "/" + text);
        } else {
            Conn c = conn(to);
            if (c != null) c.send("43/" + from.player.name + "/" + text);
        }
    }

    private void moderate(Conn mod, String[] a) {
        Conn target = conn(a[1]);
        if (!mod.player.moderator || target == null) return;
        if (a[0].equals("kick")) {
            target.close();
            mod.send("42/Сервер/" + a[1] + " отключен");
        } else {
            int minutes = num(a[2]);
            target.player.silencedUntil = System.currentTimeMillis() + minutes * MINUTE;
            mod.send("42/Сервер/" + a[1] + ": кляп на " + minutes + " мин.");
        }
    }

    // ---- data files

    private String[] point(String name) {
        for (String[] pt : points) if (pt[2].equals(name)) return pt;
        return null;
    }

    private static String[] find(String[][] records, String name) {
        for (String[] r : records) if (r[0].equals(name)) return r;
        return null;
    }

    private static int num(String s) { return Integer.parseInt(s.trim()); }

    private static String[][] records(String text, String recordSep, String fieldSep) {
        String[] recs = text.split(recordSep);
        String[][] out = new String[recs.length][];
        for (int i = 0; i < recs.length; i++) out[i] = recs[i].split(fieldSep, -1);
        return out;
    }

    private static String resource(String name) throws IOException {
        InputStream in = GameServer.class.getResourceAsStream("/data/" + name);
        if (in == null) throw new IOException("missing resource /data/" + name);
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next().trim() : "";
        } finally {
            s.close();
        }
    }
}
