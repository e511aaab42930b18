// Stand-in for the app's PHP back end (not available): the state kept while it runs and the answer
// of every endpoint the app calls, worked out from the request and that state. ApiServer serves it.
package com.apps.teerapp2026.api

import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class User(val name: String, val phone: String, val password: String, var status: String, var wallet: Long) {
    var email = ""
    var fcmToken = ""
    val payout = linkedMapOf("ac_number" to "", "bank" to "", "ifsc" to "", "gpay" to "", "paytm" to "", "phonepe" to "")
}

// One bet: exactly one of number (two digits), housing, ending (one digit each) is set, the others "NA".
class Bid(val id: Int, val phone: String, val game: String, val round: String, val number: String,
          val housing: String, val ending: String, val points: Long, val date: LocalDate) {
    var settled = false
}

class Movement(val phone: String, val amount: Long, val balance: Long, val remark: String, val at: LocalDateTime)

class Game(val name: String, val frOpen: String, val frClose: String, val srOpen: String, val srClose: String,
           val status: String, val results: Map<LocalDate, Pair<String, String>>)

class Backend(data: JSONObject) {
    private val settings = data.optJSONObject("settings") ?: JSONObject()
    private val update = data.optJSONObject("update") ?: JSONObject()
    private val rates = data.optJSONArray("rates") ?: JSONArray()
    val sliders = strings(data.optJSONArray("sliders"))
    private val games = ArrayList<Game>()
    private val users = LinkedHashMap<String, User>()
    private val bids = ArrayList<Bid>()
    private val movements = ArrayList<Movement>()
    private val transfers = ArrayList<Movement>() // deposits (+) and withdraw requests (-)
    private val savedPayments = HashSet<String>()

    init {
        val gameArray = data.optJSONArray("games") ?: JSONArray()
        for (i in 0 until gameArray.length()) {
            val g = gameArray.getJSONObject(i)
            val results = HashMap<LocalDate, Pair<String, String>>()
            val r = g.optJSONObject("results") ?: JSONObject()
            for (key in r.keys()) {
                val day = r.getJSONObject(key)
                results[dayOf(key)] = Pair(day.optString("fr"), day.optString("sr"))
            }
            games.add(Game(g.getString("games_name"), g.optString("fr_open_time"), g.optString("fr_close_time"),
                g.optString("sr_open_time"), g.optString("sr_close_time"), g.optString("game_status", "1"), results))
        }
        val seeded = data.optJSONArray("users") ?: JSONArray()
        for (i in 0 until seeded.length()) {
            val u = seeded.getJSONObject(i)
            val user = User(u.getString("name"), u.getString("phone"), u.getString("password"),
                u.optString("status", settings.optString("new_user_status", "1")), 0)
            user.email = u.optString("email")
            users[user.phone] = user
            val wallet = u.optString("wallet", "0").toLongOrNull() ?: 0
            if (wallet > 0) move(user, wallet, "Opening balance")
        }
    }

    fun updateInfo(): JSONObject = update

    // Answers one endpoint (the file name after /application_api/), or null when there is none.
    fun answer(endpoint: String, p: Map<String, String>): JSONObject? {
        settle()
        return when (endpoint) {
            "signup.php" -> signup(p)
            "login.php" -> login(p)
            "wallet.php" -> wallet(p)
            "get_other_games.php" -> JSONObject().put("result", JSONArray(games.map { gameJson(it) }))
            "slider.php" -> JSONObject().put("result", JSONArray(sliders.map { JSONObject().put("image", it) }))
            "get_other_rates.php" -> JSONObject().put("result", rates)
            "set_other_bid.php" -> placeBids(p)
            "get_other_bid_history.php" -> inRange(p) { from, to -> bidRows(p, from, to, false) }
            "get_other_win_history.php" -> inRange(p) { from, to -> bidRows(p, from, to, true) }
            "get_other_chart.php" -> inRange(p) { from, to -> chart(p, from, to) }
            "wallet_history.php" -> inRange(p) { from, to -> walletRows(p, from, to) }
            "deposit.php" -> deposit(p)
            "withdraw.php" -> withdraw(p)
            "withdraw-request.php" -> withdrawRequests(p)
            "get_profile.php" -> profile(p)
            "get-upi.php" -> user(p["mobile"])?.let { ok("Details found").put("data", JSONObject(it.payout as Map<*, *>)) } ?: noUser()
            "update-gpay.php" -> updatePayout(p, "gpay")
            "update-paytm.php" -> updatePayout(p, "paytm")
            "update-phonepe.php" -> updatePayout(p, "phonepe")
            "update-account.php" -> updatePayout(p, "ac_number", "bank", "ifsc")
            else -> null
        }
    }

    private fun signup(p: Map<String, String>): JSONObject {
        val name = p["user_name"].orEmpty().trim()
        val phone = p["user_phone"].orEmpty().trim()
        val password = p["user_password"].orEmpty().trim()
        if (name.length < 2) return fail("Please enter a valid name")
        if (phone.length < 10 || !phone.all { it.isDigit() }) return fail("Please enter a valid mobile number")
        if (password.length < 4) return fail("Password must have at least 4 characters")
        if (users.containsKey(phone)) return fail("Mobile number already registered")
        val user = User(name, phone, password, settings.optString("new_user_status", "1"), 0)
        user.fcmToken = p["fcm_token"].orEmpty()
        users[phone] = user
        val start = settings.optString("new_user_wallet", "0").toLongOrNull() ?: 0
        if (start > 0) move(user, start, "Signup bonus")
        return ok("Registration successful")
    }

    private fun login(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"])
        if (user == null || user.password != p["password"].orEmpty().trim()) return fail("Invalid mobile number or password")
        p["fcm_token"]?.let { user.fcmToken = it }
        return ok("Login successful").put("data", JSONObject().put("name", user.name).put("email", user.email)
            .put("phone_number", user.phone).put("status", user.status))
    }

    // The user's status and wallet merged with the admin settings; without a known user (the login
    // screen asks with no phone) status and wallet are "0" and only the settings count.
    private fun wallet(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"])
        val data = JSONObject().put("status", user?.status ?: "0").put("wallet", (user?.wallet ?: 0).toString())
        for (key in ADMIN_KEYS) data.put(key, settings.optString(key))
        return (if (user != null) ok("Wallet found") else fail("User not found")).put("data", data)
    }

    private fun gameJson(g: Game): JSONObject {
        val today = g.results[LocalDate.now()]
        return JSONObject().put("games_name", g.name)
            .put("fr_open_time", g.frOpen).put("fr_close_time", g.frClose)
            .put("sr_open_time", g.srOpen).put("sr_close_time", g.srClose)
            .put("fr_result", today?.first?.ifBlank { null } ?: "XX")
            .put("sr_result", today?.second?.ifBlank { null } ?: "XX")
            .put("game_status", g.status)
    }

    private fun placeBids(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"]) ?: return noUser()
        val game = games.firstOrNull { it.name.equals(p["game_name"].orEmpty().trim(), true) } ?: return fail("Unknown game")
        val round = p["game_type"].orEmpty().trim()
        val open = when (round) {
            FIRST -> isOpen(game.frOpen, game.frClose)
            SECOND -> isOpen(game.srOpen, game.srClose)
            else -> return fail("Unknown round")
        }
        if (game.status == "0" || !open) return fail("Market closed")
        val entries = try { JSONArray(p["bids"].orEmpty()) } catch (e: Exception) { return fail("Invalid bids") }
        if (entries.length() == 0) return fail("No bids to place")
        val min = settings.optString("min_limit").toLongOrNull() ?: 1
        val max = settings.optString("max_limit").toLongOrNull() ?: Long.MAX_VALUE
        val parsed = ArrayList<Array<String>>()
        var total = 0L
        for (i in 0 until entries.length()) {
            val e = entries.getJSONObject(i)
            val number = unused(e.optString("number"))
            val housing = unused(e.optString("housing"))
            val ending = unused(e.optString("ending"))
            val points = e.optString("points").trim().toLongOrNull() ?: return fail("Invalid points")
            val set = listOf(number, housing, ending).count { it != "NA" }
            val valid = set == 1 && (number == "NA" || number.matches(TWO_DIGITS)) &&
                (housing == "NA" || housing.matches(ONE_DIGIT)) && (ending == "NA" || ending.matches(ONE_DIGIT))
            if (!valid) return fail("Invalid bid")
            if (points < min || points > max) return fail("Points must be between $min and $max")
            parsed.add(arrayOf(number, housing, ending, points.toString()))
            total += points
        }
        if (total > user.wallet) return fail("Insufficient balance")
        for (b in parsed) {
            bids.add(Bid(bids.size + 1, user.phone, game.name, round, b[0], b[1], b[2], b[3].toLong(), LocalDate.now()))
        }
        move(user, -total, "Bid ${game.name} ($round)")
        return ok("Bid placed successfully")
    }

    // Bid history, or with wins = true only the bids that won, with winning_points.
    private fun bidRows(p: Map<String, String>, from: LocalDate, to: LocalDate, wins: Boolean): JSONArray {
        val rows = JSONArray()
        for (b in bids.reversed()) {
            if (b.phone != p["phone_number"]?.trim() || b.date < from || b.date > to) continue
            val won = winOf(b)
            if (wins && won == 0L) continue
            val row = JSONObject().put("bid_id", b.id.toString()).put("game_name", b.game).put("game_type", b.round)
                .put("housing", b.housing).put("ending", b.ending).put("number", b.number)
                .put("points_action", b.points.toString()).put("date", b.date.format(DATE))
            if (wins) row.put("winning_points", won.toString())
            rows.put(row)
        }
        return rows
    }

    private fun chart(p: Map<String, String>, from: LocalDate, to: LocalDate): JSONArray {
        val game = games.firstOrNull { it.name.equals(p["game_name"].orEmpty().trim(), true) } ?: return JSONArray()
        val rows = JSONArray()
        for ((day, r) in game.results.toSortedMap().entries.reversed()) {
            if (day < from || day > to) continue
            rows.put(JSONObject().put("game_name", game.name).put("fr", r.first).put("sr", r.second).put("date", day.format(DATE)))
        }
        return rows
    }

    private fun walletRows(p: Map<String, String>, from: LocalDate, to: LocalDate): JSONArray {
        val rows = JSONArray()
        for (m in movements.reversed()) {
            if (m.phone != p["phone_number"]?.trim() || m.at.toLocalDate() < from || m.at.toLocalDate() > to) continue
            rows.put(JSONObject().put("amount", m.amount.toString()).put("updated_amount", m.balance.toString())
                .put("remark", m.remark).put("date", m.at.format(DATE)).put("time", m.at.format(TIME)))
        }
        return rows
    }

    private fun deposit(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"]) ?: return noUser()
        val amount = amountOf(p["amount"]) ?: return fail("Invalid amount")
        limitError(amount, "min_deposite", "max_deposite", "Deposit")?.let { return fail(it) }
        val detail = p["trans_detail"].orEmpty().trim()
        if (detail.isNotEmpty() && !savedPayments.add(detail)) return fail("Transaction already saved")
        move(user, amount, "Deposit")
        transfers.add(Movement(user.phone, amount, user.wallet, "Deposit", LocalDateTime.now()))
        return ok("Amount added to wallet")
    }

    private fun withdraw(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"]) ?: return noUser()
        val amount = amountOf(p["amount"]) ?: return fail("Invalid amount")
        limitError(amount, "min_withdraw", "max_withdraw", "Withdraw")?.let { return fail(it) }
        if (amount > user.wallet) return fail("Insufficient balance")
        val remark = p["remark"].orEmpty().trim()
        move(user, -amount, "Withdraw $remark".trim())
        transfers.add(Movement(user.phone, -amount, user.wallet, remark.ifEmpty { "Withdraw" }, LocalDateTime.now()))
        return ok("Withdraw request submitted")
    }

    private fun withdrawRequests(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"]) ?: return noUser().put("result", JSONArray())
        val rows = JSONArray()
        for (t in transfers.reversed()) {
            if (t.phone == user.phone) rows.put(JSONObject().put("amount", t.amount.toString()).put("remark", t.remark).put("date", t.at.format(DATE)))
        }
        return ok("History found").put("result", rows)
    }

    private fun profile(p: Map<String, String>): JSONObject {
        val user = user(p["phone_number"]) ?: return noUser()
        return ok("Profile found").put("data", JSONObject().put("name", user.name).put("email", user.email).put("phone_number", user.phone))
    }

    private fun updatePayout(p: Map<String, String>, vararg fields: String): JSONObject {
        val user = user(p["mobile"]) ?: return noUser()
        val values = fields.map { p[it].orEmpty().trim() }
        if (values.any { it.length < 2 }) return fail("Required field missing")
        val answer = ok("Updated successfully")
        fields.forEachIndexed { i, f -> user.payout[f] = values[i]; answer.put(f, values[i]) }
        return answer
    }

    // Pays every bid whose round result has been declared (at points * rate) once, into the wallet.
    private fun settle() {
        for (b in bids) {
            if (b.settled || result(b) == null) continue
            b.settled = true
            val won = winOf(b)
            val user = users[b.phone]
            if (won > 0 && user != null) move(user, won, "Win ${b.game} (${b.round})")
        }
    }

    private fun result(b: Bid): String? {
        val r = games.firstOrNull { it.name == b.game }?.results?.get(b.date) ?: return null
        return (if (b.round == FIRST) r.first else r.second).trim().takeIf { it.matches(TWO_DIGITS) }
    }

    // Rate rule: a bet kind's rate is the rates entry named "<game> <kind>" (e.g. "Shillong Teer
    // Single"), else the one named just "<kind>" (Single, Housing, Ending); rate = points paid per point.
    private fun winOf(b: Bid): Long {
        val r = result(b) ?: return 0
        val kind = when {
            b.number != "NA" -> if (b.number == r) "Single" else return 0
            b.housing != "NA" -> if (b.housing[0] == r[0]) "Housing" else return 0
            else -> if (b.ending[0] == r[1]) "Ending" else return 0
        }
        return b.points * (rateOf("${b.game} $kind") ?: rateOf(kind) ?: 0)
    }

    private fun rateOf(name: String): Long? {
        for (i in 0 until rates.length()) {
            val r = rates.getJSONObject(i)
            if (r.optString("game_name").equals(name, true)) return r.optString("rate").trim().toLongOrNull()
        }
        return null
    }

    private fun move(user: User, amount: Long, remark: String) {
        user.wallet += amount
        movements.add(Movement(user.phone, amount, user.wallet, remark, LocalDateTime.now()))
    }

    private fun limitError(amount: Long, minKey: String, maxKey: String, what: String): String? {
        val min = settings.optString(minKey).toLongOrNull() ?: 1
        val max = settings.optString(maxKey).toLongOrNull() ?: Long.MAX_VALUE
        return if (amount < min || amount > max) "$what amount must be between $min and $max" else null
    }

    // A whole positive amount ("500" or "500.00"), as the app's wallet is read with Integer.parseInt.
    private fun amountOf(s: String?): Long? {
        val d = s?.trim()?.toBigDecimalOrNull() ?: return null
        return if (d.signum() > 0 && d.stripTrailingZeros().scale() <= 0) d.toLong() else null
    }

    private fun inRange(p: Map<String, String>, rows: (LocalDate, LocalDate) -> JSONArray): JSONObject {
        val from = parseDate(p["date1"])
        val to = parseDate(p["date2"])
        if (from == null || to == null) return fail("Invalid date").put("result", JSONArray())
        return ok("Data found").put("result", rows(from, to))
    }

    private fun user(phone: String?) = users[phone.orEmpty().trim()]
    private fun unused(s: String) = s.trim().let { if (it.isEmpty() || it.equals("NA", true)) "NA" else it }
    private fun ok(msg: String) = JSONObject().put("success", "1").put("msg", msg)
    private fun fail(msg: String) = JSONObject().put("success", "0").put("msg", msg)
    private fun noUser() = fail("User not found")

    companion object {
        const val FIRST = "First Round"
        const val SECOND = "Second Round"
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
        private val TWO_DIGITS = Regex("[0-9]{2}")
        private val ONE_DIGIT = Regex("[0-9]")
        val ADMIN_KEYS = listOf("admin_mobile", "admin_wp", "start_time", "how_to_play", "share_url", "share_message",
            "min_withdraw", "max_withdraw", "min_deposite", "max_deposite", "min_limit", "max_limit",
            "upi_payment_id", "upi_name", "prod_key", "prod_salt", "gateway")

        fun parseDate(s: String?): LocalDate? = try { LocalDate.parse(s!!.trim(), DATE) } catch (e: Exception) { null }

        // A results key is "yyyy-MM-dd", "today" or "today-N" (N days ago), resolved when the file is read.
        fun dayOf(key: String): LocalDate {
            if (key == "today") return LocalDate.now()
            if (key.startsWith("today-")) return LocalDate.now().minusDays(key.removePrefix("today-").toLong())
            return parseDate(key) ?: throw IllegalArgumentException("Bad result date: $key")
        }

        // Same rule as the app's Config.check: open when now lies strictly between the open time
        // ("HH:mm") and the close time ("hh:mm a"), to the minute.
        fun isOpen(open: String, close: String): Boolean = try {
            val now = LocalTime.now().withSecond(0).withNano(0)
            now.isAfter(LocalTime.parse(open.trim(), DateTimeFormatter.ofPattern("HH:mm"))) &&
                now.isBefore(LocalTime.parse(close.trim().uppercase(Locale.US), TIME))
        } catch (e: Exception) { false }

        private fun strings(a: JSONArray?) = (0 until (a?.length() ?: 0)).map { a!!.getString(it) }
    }
}
