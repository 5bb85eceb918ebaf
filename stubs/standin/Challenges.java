/*
 * Stand-in for the challenge side of the leaderboard server (part of LeaderboardApi, context /moi):
 * challenges between players, invitations and their invite bonuses, the news board and the
 * challenge lists (request_type "myhelper"). State in memory beside LeaderboardApi's players; a
 * challenge, a buzz or an invitation also reaches the other player's messages ({type, msg, url,
 * chid, score, name}), and claims are the player's "claimprize" messages. The win reward and the
 * invite bonus come from leaderboard.json. An invitation is accepted from the messages
 * (friends/accept) or by following its page (GET /moi/invite/<id>, unless it names another), which
 * earns the inviter the bonus.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.LeaderboardApi.Player;

public final class Challenges {
	public static final class Challenge {
		public final int id;
		public final Player from;
		public final Player to;
		/** The challenger's score, to beat. */
		public final long score;
		public int winReward;
		/** "open", "played" (answer is the other's score) or "declined". */
		public String status = "open";
		public long answer;
		public String date = LocalDate.now(LeaderboardApi.clock).toString();
		public boolean removedByFrom, removedByTo;

		Challenge(int id, Player from, Player to, long score) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.score = score;
		}

		/** "won", "lost" or "draw" for the challenger (mine) or the other. */
		String outcome(boolean mine) {
			long diff = mine ? score - answer : answer - score;
			return diff > 0 ? "won" : diff < 0 ? "lost" : "draw";
		}
	}

	public static final class Invitation {
		public final int id;
		public final Player from;
		public final Player to;
		public final String url;
		public boolean accepted, rewarded;

		Invitation(int id, Player from, Player to, String url) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.url = url;
		}
	}

	public static final List<Challenge> challenges = new ArrayList<>();
	public static final List<Invitation> invitations = new ArrayList<>();
	private static int lastId;
	private static int winReward;
	private static int inviteBonus;

	static void reset() {
		challenges.clear();
		invitations.clear();
		lastId = 100;
		try {
			JSONObject data = new JSONObject(StandInServer.data("leaderboard.json"));
			winReward = data.getInt("win_reward");
			inviteBonus = data.getInt("invite_bonus");
		} catch (Exception e) {
			throw new IllegalStateException("leaderboard.json", e);
		}
	}

	/** A new challenge to beat the score; the other player gets a "challenge" message. */
	public static Challenge challenge(Player from, Player to, long score) throws Exception {
		synchronized (LeaderboardApi.class) {
			Challenge c = new Challenge(++lastId, from, to, score);
			c.winReward = winReward;
			challenges.add(c);
			message(to, "challenge", from.name + " challenges you to beat " + score, "", c.id, score, from.name);
			return c;
		}
	}

	/** A tournament prize for the player to claim at its page (LeaderboardApi's /moi/claim/<id>): a "claimprize" message. */
	static void prize(Player p, String msg, String sdate) throws Exception {
		int id = ++lastId;
		p.messages.add(new JSONObject().put("type", "claimprize").put("msg", msg)
				.put("url", LeaderboardApi.base + "/moi/claim/" + id).put("chid", id).put("sdate", sdate));
	}

	/** A new invitation to the page (null: its own page); the other player gets an "invitation" message. */
	public static Invitation invitation(Player from, Player to, String msg, String url) throws Exception {
		synchronized (LeaderboardApi.class) {
			int id = ++lastId;
			Invitation inv = new Invitation(id, from, to, url != null ? url : LeaderboardApi.base + "/moi/invite/" + id);
			invitations.add(inv);
			message(to, "invitation", msg, inv.url, id, "", from.name);
			return inv;
		}
	}

	/** The invitation was taken up: its message is done, the inviter earns the bonus. */
	private static void accept(Invitation inv) {
		inv.accepted = true;
		dropMessages(inv.to, inv.id);
	}

	private static void message(Player to, String type, String msg, String url, int id, Object score, String name)
			throws Exception {
		to.messages.add(new JSONObject().put("type", type).put("msg", msg).put("url", url).put("chid", id)
				.put("score", score).put("name", name));
	}

	private static void dropMessages(Player p, int id) {
		p.messages.removeIf(m -> m.optInt("chid") == id);
	}

	private static Challenge find(int id) {
		for (Challenge c : challenges)
			if (c.id == id)
				return c;
		return null;
	}

	private static Invitation invitation(int id) {
		for (Invitation inv : invitations)
			if (inv.id == id)
				return inv;
		return null;
	}

	private static String image(Player p) throws Exception {
		return URLEncoder.encode(LeaderboardApi.image(p.key), "UTF-8");
	}

	/** The other player (by user.friendskey). */
	private static Player friend(JSONObject req) throws Exception {
		return LeaderboardApi.known(LeaderboardApi.user(req).optString("friendskey"));
	}

	// actions

	/** challenge_new/challenge: user.friendskey is challenged to beat game.score. */
	static void create(JSONObject req, JSONObject out) throws Exception {
		out.put("chid", challenge(LeaderboardApi.sender(req), friend(req), LeaderboardApi.game(req).getLong("score")).id);
	}

	/**
	 * challenge_new/request: user.challengeid "accepted" with game.score plays it, "declined" declines or
	 * removes it; friends/accept (no challengerequest) takes up an invitation. The message of the id is done.
	 */
	static void request(JSONObject req, JSONObject out) throws Exception {
		Player p = LeaderboardApi.sender(req);
		JSONObject user = LeaderboardApi.user(req);
		int id = user.optInt("challengeid");
		String answer = user.optString("challengerequest", "accepted");
		Challenge c = find(id);
		dropMessages(p, id);
		Invitation inv = invitation(id);
		if (inv != null && inv.to == p && answer.equals("accepted"))
			accept(inv);
		if (c == null)
			return;
		boolean open = c.status.equals("open") && c.to == p;
		if (answer.equals("accepted")) {
			if (!open)
				throw new IllegalStateException("This challenge is over");
			c.status = "played";
			c.answer = LeaderboardApi.game(req).getLong("score");
			c.date = LocalDate.now(LeaderboardApi.clock).toString();
		} else if (!answer.equals("declined")) {
			throw new IllegalArgumentException("Unknown request");
		} else if (open) {
			c.status = "declined";
			c.date = LocalDate.now(LeaderboardApi.clock).toString();
		} else if (c.from == p) {
			c.removedByFrom = true;
		} else if (c.to == p) {
			c.removedByTo = true;
		}
	}

	/** challenge_new/buzz: reminds the other player of an open challenge by the sender. */
	static void buzz(JSONObject req, JSONObject out) throws Exception {
		Player p = LeaderboardApi.sender(req);
		Challenge c = find(LeaderboardApi.user(req).optInt("challengeid"));
		if (c == null || c.from != p || !c.status.equals("open"))
			throw new IllegalStateException("This challenge is over");
		message(c.to, "message", p.name + " is waiting for you to beat " + c.score, "", ++lastId, c.score, p.name);
		out.put("res_msg", "Buzz sent to " + c.to.name);
	}

	/** invitation/invite: user.friendskey is invited to the game; the message links the invitation's page. */
	static void invite(JSONObject req, JSONObject out) throws Exception {
		Player p = LeaderboardApi.sender(req);
		invitation(p, friend(req), p.name + " invites you to play " + LeaderboardApi.game(req).optString("app_name"), null);
	}

	/** inv_reff/invite_rewarded: the inviter took the bonus of inv_reff.inv_reff_id. */
	static void rewarded(JSONObject req, JSONObject out) throws Exception {
		Invitation inv = invitation(req.getJSONObject("inv_reff").getInt("inv_reff_id"));
		if (inv != null)
			inv.rewarded = true;
	}

	/** myhelper/get_only_messages: the news board. */
	static void news(JSONObject req, JSONObject out) throws Exception {
		Player p = LeaderboardApi.sender(req);
		JSONArray claims = new JSONArray();
		for (JSONObject m : p.messages)
			if (m.optString("type").equals("claimprize"))
				claims.put(new JSONObject().put("chmsg", m.optString("msg")).put("sdate", m.optString("sdate"))
						.put("url", m.optString("url")));
		JSONArray bonuses = new JSONArray();
		JSONArray invited = new JSONArray();
		for (Invitation inv : invitations) {
			if (inv.from == p && inv.accepted && !inv.rewarded)
				bonuses.put(new JSONObject().put("invid", inv.id).put("ref_bonus", inviteBonus));
			if (inv.to == p && !inv.accepted)
				invited.put(new JSONObject().put("chmsg", inv.from.name + " invites you to play").put("url", inv.url)
						.put("image", image(inv.from)));
		}
		JSONArray p1 = new JSONArray();
		JSONArray p2 = new JSONArray();
		for (Challenge c : challenges) {
			if (c.from == p && !c.removedByFrom && !c.status.equals("open"))
				p1.put(new JSONObject().put("chid", c.id).put("opdate", c.date).put("score", c.answer)
						.put("chmsg", c.status.equals("declined") ? c.to.name + " declined your challenge of " + c.score
								: c.to.name + " scored " + c.answer + " against your " + c.score)
						.put("chwin", c.status.equals("declined") ? "declined" : c.outcome(true))
						.put("oppname", c.to.name).put("win_reward", c.winReward).put("image", image(c.to)));
			if (c.to == p && !c.removedByTo && c.status.equals("played"))
				p2.put(new JSONObject().put("chid", c.id).put("opdate", c.date).put("score", c.score)
						.put("chmsg", "You scored " + c.answer + " against " + c.from.name + "'s " + c.score)
						.put("chwin", c.outcome(false)).put("oppname", c.from.name).put("image", image(c.from)));
		}
		out.put("my_claims", claims).put("my_inv_reffs", bonuses).put("my_challenge_results_p1", p1)
				.put("my_challenge_results_p2", p2).put("my_invitations", invited);
	}

	/** myhelper/get_challenges: the open challenges for and by the player. */
	static void lists(JSONObject req, JSONObject out) throws Exception {
		Player p = LeaderboardApi.sender(req);
		JSONArray byYou = new JSONArray();
		for (Challenge c : challenges)
			if (c.from == p && c.status.equals("open"))
				byYou.put(new JSONObject().put("chid", c.id).put("chdate", c.date).put("score", c.score)
						.put("chmsg", "You challenged " + c.to.name + " to beat " + c.score).put("oppname", c.to.name)
						.put("image", image(c.to)));
		out.put("challenges_for_you", forYou(p)).put("challenges_by_you", byYou);
	}

	/** myhelper/get_only_challenges: the challenges view of the news board, the ones for the player. */
	static void mine(JSONObject req, JSONObject out) throws Exception {
		out.put("my_challenges", forYou(LeaderboardApi.sender(req)));
	}

	private static JSONArray forYou(Player p) throws Exception {
		JSONArray rows = new JSONArray();
		for (Challenge c : challenges)
			if (c.to == p && c.status.equals("open"))
				rows.put(new JSONObject().put("chid", c.id).put("chdate", c.date).put("score", c.score)
						.put("chmsg", c.from.name + " challenges you to beat " + c.score).put("oppname", c.from.name)
						.put("image", image(c.from)).put("win_reward", c.winReward).put("flocation", c.from.location));
		return rows;
	}

	/** GET /moi/invite/<id>: the invitation's page; following it accepts the invitation. */
	static void page(HttpExchange exchange, String path) throws IOException {
		Invitation found = null;
		synchronized (LeaderboardApi.class) {
			for (Invitation inv : invitations)
				if (path.equals("/moi/invite/" + inv.id))
					found = inv;
			if (found != null)
				accept(found);
		}
		String html = found == null ? "<p>No such invitation</p>" : "<p>" + found.from.name + " invited you. Welcome!</p>";
		StandInServer.send(exchange, found == null ? 404 : 200, "text/html; charset=utf-8",
				html.getBytes(StandardCharsets.UTF_8));
	}
}
