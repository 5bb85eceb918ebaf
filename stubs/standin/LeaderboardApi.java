/*
 * Stand-in for the leaderboard/challenge server (context /moi of StandInServer). A POST carries
 * {"body":{request_type, action_type, device, auth:{user:{usertoken, ...}, game:{app_key, lblevel,
 * score, ...}}, extra_param, ...}} and is answered {"body":{"response":"success"|"error",
 * "res_msg":..., ...}}, gzipped when the client accepts it. Each request_type/action_type is one
 * entry of ACTIONS. State in memory: players (token, friends key, name, location, push id, friends, messages) and
 * every score per game and level; tournaments and winners from leaderboard.json. When a day has
 * ended (by the stand-in's clock, which a test moves forward), each running tournament's best score
 * of that day wins it: a new winner row and a "claimprize" message for its page GET
 * /moi/claim/<id>, which takes the claim. GET /moi/img/<name>.png draws a plain picture for a row.
 * Challenges, invitations and the news board: Challenges.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LeaderboardApi implements HttpHandler {
	/** One kind of request: reads the request's body, fills the answer's body. */
	interface Action {
		void run(JSONObject req, JSONObject out) throws Exception;
	}

	/** By request_type + "/" + action_type. */
	static final Map<String, Action> ACTIONS = new HashMap<>();

	static {
		ACTIONS.put("userinit/register", LeaderboardApi::register);
		ACTIONS.put("leaderbd/refresh", LeaderboardApi::boards);
		ACTIONS.put("leaderbd/levels", LeaderboardApi::boards);
		ACTIONS.put("leaderbd/score", LeaderboardApi::score);
		ACTIONS.put("tournament/list", LeaderboardApi::tournaments);
		ACTIONS.put("gcm/register", LeaderboardApi::gcm);
		// challenges, invitations, the news board (Challenges)
		ACTIONS.put("myhelper/get_only_messages", Challenges::news);
		ACTIONS.put("myhelper/get_challenges", Challenges::lists);
		ACTIONS.put("myhelper/get_only_challenges", Challenges::mine);
		ACTIONS.put("challenge_new/challenge", Challenges::create);
		ACTIONS.put("challenge_new/request", Challenges::request);
		ACTIONS.put("friends/accept", Challenges::request);
		ACTIONS.put("challenge_new/buzz", Challenges::buzz);
		ACTIONS.put("invitation/invite", Challenges::invite);
		ACTIONS.put("inv_reff/invite_rewarded", Challenges::rewarded);
	}

	public static final class Player {
		public final String token;
		public final String key;
		public String name = "";
		/** As the player's device tells it. */
		public String location = "NA";
		/** The device's push registration id, "" until it is sent. */
		public String gcmId = "";
		/** The friends' keys. */
		public final Set<String> friends = new LinkedHashSet<>();
		/** Messages for the player {type, msg, url, chid, score, name}, sent with each registration. */
		public final List<JSONObject> messages = new ArrayList<>();

		Player(String token, String key) {
			this.token = token;
			this.key = key;
		}
	}

	public static final class Score {
		public final Player player;
		public final long score;
		public final long time;
		public final String extra;

		Score(Player player, long score, String extra) {
			this.player = player;
			this.score = score;
			this.time = clock.millis();
			this.extra = extra;
		}
	}

	private static final Map<String, Player> players = new LinkedHashMap<>();
	private static final Map<String, Player> byKey = new HashMap<>();
	/** By app_key + "/" + lblevel, in the order sent. */
	private static final Map<String, List<Score>> scores = new HashMap<>();
	public static final List<JSONObject> tournaments = new ArrayList<>();
	public static final List<JSONObject> winners = new ArrayList<>();
	/** "http://host" of the request being answered, for picture addresses. */
	static String base = "";
	/** The stand-in's clock: a test moves it forward to end a day. */
	public static Clock clock = Clock.systemDefaultZone();
	/** The last day whose tournaments are settled. */
	private static LocalDate settled;

	static synchronized void reset() {
		players.clear();
		byKey.clear();
		scores.clear();
		tournaments.clear();
		winners.clear();
		clock = Clock.systemDefaultZone();
		settled = LocalDate.now(clock);
		Challenges.reset();
		try {
			JSONObject data = new JSONObject(StandInServer.data("leaderboard.json"));
			for (int i = 0; i < data.getJSONArray("tournaments").length(); i++)
				tournaments.add(data.getJSONArray("tournaments").getJSONObject(i));
			for (int i = 0; i < data.getJSONArray("winners").length(); i++)
				winners.add(data.getJSONArray("winners").getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException("leaderboard.json", e);
		}
		resetFriendsAndCoins();
	}

	public static synchronized Player player(String token) {
		return players.get(token);
	}

	/** Every score sent for the game and level. */
	public static synchronized List<Score> scores(String appKey, String level) {
		return new ArrayList<>(scores.getOrDefault(appKey + "/" + level, List.of()));
	}

	/** Makes two players friends of each other. */
	public static synchronized void befriend(Player a, Player b) {
		a.friends.add(b.key);
		b.friends.add(a.key);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/moi/img/")) {
			StandInServer.send(exchange, 200, "image/png", picture(path));
			return;
		}
		if (path.startsWith("/moi/invite/")) {
			Challenges.page(exchange, path);
			return;
		}
		if (path.startsWith("/moi/claim/")) {
			claimPage(exchange, path);
			return;
		}
		byte[] json;
		try {
			json = answer(exchange);
		} catch (Exception e) {
			throw new IOException(e);
		}
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(json);
			}
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			json = zipped.toByteArray();
		}
		StandInServer.send(exchange, 200, "application/json; charset=utf-8", json);
	}

	/** Runs the request's action; a failing one answers "error" with its message. */
	private static byte[] answer(HttpExchange exchange) throws Exception {
		JSONObject out = new JSONObject();
		try {
			JSONObject req = new JSONObject(StandInServer.readBody(exchange)).getJSONObject("body");
			Action action = ACTIONS.get(req.optString("request_type") + "/" + req.optString("action_type"));
			out.put("response", "success");
			if (action == null) {
				out.put("response", "error").put("res_msg", "Unknown request");
			} else {
				synchronized (LeaderboardApi.class) {
					base = "http://" + exchange.getRequestHeaders().getFirst("Host");
					settle();
					action.run(req, out);
				}
			}
		} catch (Exception e) {
			out.put("response", "error").put("res_msg", String.valueOf(e.getMessage()));
		}
		return new JSONObject().put("body", out).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A plain square in a colour of the name (RewardsApi's pictures too). */
	static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	static String image(String name) {
		return base + "/moi/img/" + name + ".png";
	}

	// request parts

	static JSONObject user(JSONObject req) throws Exception {
		return req.getJSONObject("auth").getJSONObject("user");
	}

	static JSONObject game(JSONObject req) throws Exception {
		return req.getJSONObject("auth").getJSONObject("game");
	}

	/** The player of the request's usertoken. */
	static Player sender(JSONObject req) throws Exception {
		Player p = players.get(user(req).optString("usertoken"));
		if (p == null)
			throw new IllegalArgumentException("Unknown player");
		return p;
	}

	static List<Score> board(JSONObject req) throws Exception {
		String key = game(req).optString("app_key") + "/" + game(req).optString("lblevel", "DEFAULT");
		return scores.computeIfAbsent(key, k -> new ArrayList<>());
	}

	// actions

	/** A new player, or the one of a kept token: token, friends key, best score, friends, messages. */
	static void register(JSONObject req, JSONObject out) throws Exception {
		JSONObject user = user(req);
		Player p = players.get(user.optString("usertoken"));
		if (p == null) {
			p = new Player(UUID.randomUUID().toString(), "F" + (1001 + players.size()));
			players.put(p.token, p);
			byKey.put(p.key, p);
		}
		if (!user.optString("username").isEmpty())
			p.name = user.optString("username");
		if (user.has("location"))
			p.location = user.optString("location");
		Map<Player, Long> best = best(board(req), 0);
		out.put("usertoken", p.token).put("friendskey", p.key).put("username", p.name)
				.put("image", image(p.key)).put("score", best.getOrDefault(p, 0L));
		out.put("friends", friends(p, best));
		out.put("messages", new JSONArray(p.messages));
	}

	/** The boards of the game and level; game.score counts when it beats the player's best. */
	static void boards(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		List<Score> board = board(req);
		long score = game(req).optLong("score");
		if (score > best(board, 0).getOrDefault(p, 0L))
			board.add(new Score(p, score, req.optString("extra_param")));
		LocalDate today = LocalDate.now(clock);
		int from = user(req).optInt("count");
		out.put("daily", rows(best(board, since(today)), from));
		out.put("weekly", rows(best(board, since(today.with(DayOfWeek.MONDAY))), from));
		out.put("monthly", rows(best(board, since(today.withDayOfMonth(1))), from));
		Map<Player, Long> all = best(board, 0);
		Map<Player, Long> friends = new LinkedHashMap<>(all);
		friends.keySet().removeIf(f -> !p.friends.contains(f.key));
		out.put("friends", rows(friends, from));
		long mine = all.getOrDefault(p, 0L);
		out.put("score", mine);
		out.put("rank", all.containsKey(p) ? 1 + all.values().stream().filter(s -> s > mine).count() : 0);
	}

	/** A score sent after an innings (kept with its extra_param); answered as boards. */
	static void score(JSONObject req, JSONObject out) throws Exception {
		board(req).add(new Score(sender(req), game(req).getLong("score"), req.optString("extra_param")));
		boards(req, out);
	}

	/** The device's push registration id, kept with the player. */
	static void gcm(JSONObject req, JSONObject out) throws Exception {
		sender(req).gcmId = user(req).getString("gcmid");
	}

	static void tournaments(JSONObject req, JSONObject out) throws Exception {
		JSONArray tours = new JSONArray();
		for (JSONObject t : tournaments)
			tours.put(new JSONObject(t.toString()).put("image", image(t.getString("tid"))));
		JSONArray won = new JSONArray();
		for (JSONObject w : winners)
			won.put(new JSONObject(w.toString()).put("image", image(w.getString("name").replace(' ', '_'))));
		out.put("tournaments", tours).put("winners", won);
	}

	// boards

	private static long since(LocalDate day) {
		return day.atStartOfDay(clock.getZone()).toInstant().toEpochMilli();
	}

	/** Each day ended since the last settled one: every tournament running that day is won by its best score. */
	static void settle() throws Exception {
		for (LocalDate today = LocalDate.now(clock); settled.isBefore(today); settled = settled.plusDays(1)) {
			long from = since(settled), to = since(settled.plusDays(1));
			Score best = null;
			for (List<Score> board : scores.values())
				for (Score s : board)
					if (s.time >= from && s.time < to && (best == null || s.score > best.score))
						best = s;
			int at = 0;
			for (JSONObject t : tournaments) {
				String[] dates = t.getString("dates").split(" to ");
				if (best == null || settled.toString().compareTo(dates[0]) < 0 || settled.toString().compareTo(dates[1]) > 0)
					continue;
				winners.add(at++, new JSONObject().put("name", best.player.name).put("score", best.score)
						.put("tour", t.getString("name")).put("dates", settled.toString()));
				Challenges.prize(best.player, "You won the " + t.getString("name") + " of " + settled, settled.toString());
			}
		}
	}

	/** GET /moi/claim/<id>: the prize's page; following it takes the claim (its message is gone). */
	private static void claimPage(HttpExchange exchange, String path) throws IOException {
		String won = null;
		synchronized (LeaderboardApi.class) {
			for (Player p : players.values())
				for (JSONObject m : p.messages)
					if (m.optString("type").equals("claimprize") && path.equals("/moi/claim/" + m.optInt("chid"))) {
						won = m.optString("msg");
						p.messages.remove(m);
						break;
					}
		}
		String html = won == null ? "<p>No such claim</p>" : "<p>" + won + ". Your prize is claimed.</p>";
		StandInServer.send(exchange, won == null ? 404 : 200, "text/html; charset=utf-8",
				html.getBytes(StandardCharsets.UTF_8));
	}

	/** Each player's best score sent at or after the time. */
	static Map<Player, Long> best(List<Score> board, long since) {
		Map<Player, Long> best = new LinkedHashMap<>();
		for (Score s : board)
			if (s.time >= since)
				best.merge(s.player, s.score, Math::max);
		return best;
	}

	/** Up to 50 rows ranked by score, after the first from. */
	static JSONArray rows(Map<Player, Long> best, int from) throws Exception {
		List<Map.Entry<Player, Long>> ranked = new ArrayList<>(best.entrySet());
		ranked.sort(Map.Entry.<Player, Long>comparingByValue(Comparator.reverseOrder()));
		JSONArray rows = new JSONArray();
		for (int i = from; i < ranked.size() && i < from + 50; i++)
			rows.put(row(ranked.get(i).getKey(), ranked.get(i).getValue(), i + 1));
		return rows;
	}

	/** The player's friends as rows, with their best scores. */
	static JSONArray friends(Player p, Map<Player, Long> best) throws Exception {
		JSONArray friends = new JSONArray();
		for (String key : p.friends)
			friends.put(row(byKey.get(key), best.getOrDefault(byKey.get(key), 0L), 0));
		return friends;
	}

	static JSONObject row(Player p, long score, int rank) throws Exception {
		return new JSONObject().put("name", p.name).put("score", score).put("rank", rank)
				.put("image", image(p.key)).put("friendskey", p.key).put("location", p.location);
	}

	// Players, messages and coins (MoiSearchPlayersAct): search, friends, challenges and invitations
	// delivered as messages and their answers, coin packs from coins.json, transaction ids and
	// purchase statuses

	static {
		ACTIONS.put("friends/search", LeaderboardApi::search);
		ACTIONS.put("friends/add", LeaderboardApi::addFriend);
		ACTIONS.put("friends/challenge", LeaderboardApi::challenge);
		ACTIONS.put("friends/invite", LeaderboardApi::invite);
		ACTIONS.put("iap/packs", LeaderboardApi::packs);
		ACTIONS.put("iap/txnid", LeaderboardApi::txnId);
		ACTIONS.put("iap/status", LeaderboardApi::purchaseStatus);
		ACTIONS.put("iap/coins", LeaderboardApi::coinsSpent);
	}

	public static final List<JSONObject> coinPacks = new ArrayList<>();
	/** By transaction id: {txnid, packid, player, status}. */
	private static final Map<String, JSONObject> purchases = new HashMap<>();

	private static void resetFriendsAndCoins() {
		purchases.clear();
		coinPacks.clear();
		try {
			JSONArray packs = new JSONObject(StandInServer.data("coins.json")).getJSONArray("packs");
			for (int i = 0; i < packs.length(); i++)
				coinPacks.add(packs.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException("coins.json", e);
		}
	}

	/** The purchase as JSON text, null if none. */
	public static synchronized String purchase(String txnid) {
		return purchases.containsKey(txnid) ? purchases.get(txnid).toString() : null;
	}

	static Player known(String key) {
		Player p = byKey.get(key);
		if (p == null)
			throw new IllegalArgumentException("Unknown player");
		return p;
	}

	/** Players whose name holds the text (any case), other than the sender and the friends. */
	static void search(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		String text = user(req).getString("searchname").toLowerCase();
		Map<Player, Long> best = best(board(req), 0);
		JSONArray found = new JSONArray();
		for (Player o : players.values())
			if (o != p && !p.friends.contains(o.key) && o.name.toLowerCase().contains(text))
				found.put(row(o, best.getOrDefault(o, 0L), 0));
		out.put("players", found);
	}

	/** Befriends the player of the friends key; answers the sender's friends. */
	static void addFriend(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		befriend(p, known(user(req).getString("friendskey")));
		Map<Player, Long> best = best(board(req), 0);
		out.put("friends", friends(p, best));
	}

	/** A challenge to beat the sender's best (Challenges), for the friend's messages. */
	static void challenge(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		Challenges.challenge(p, known(user(req).getString("friendskey")), best(board(req), 0).getOrDefault(p, 0L));
	}

	/** An invitation to the game's page (Challenges), for the friend's messages. */
	static void invite(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		Challenges.invitation(p, known(user(req).getString("friendskey")), p.name + ": " + user(req).optString("message"),
				user(req).optString("gameurl"));
	}

	static void packs(JSONObject req, JSONObject out) throws Exception {
		out.put("packs", new JSONArray(coinPacks));
	}

	/** A new transaction for buying the pack. */
	static void txnId(JSONObject req, JSONObject out) throws Exception {
		Player p = sender(req);
		String pack = user(req).getString("packid");
		if (coinPacks.stream().noneMatch(c -> c.optString("id").equals(pack)))
			throw new IllegalArgumentException("Unknown pack");
		String txnid = "TXN" + (1001 + purchases.size());
		purchases.put(txnid, new JSONObject().put("txnid", txnid).put("packid", pack).put("player", p.key).put("status", "pending"));
		out.put("txnid", txnid);
	}

	/** The payment's outcome for a transaction (pay_success, pay_fail, pay_timeout, pay_abort). */
	static void purchaseStatus(JSONObject req, JSONObject out) throws Exception {
		JSONObject purchase = purchases.get(user(req).getString("txnid"));
		if (purchase == null)
			throw new IllegalArgumentException("Unknown transaction");
		purchase.put("status", user(req).getString("status"));
	}

	/** The coins a play cost: the sender must be known. */
	static void coinsSpent(JSONObject req, JSONObject out) throws Exception {
		sender(req);
	}
}
