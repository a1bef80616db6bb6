// Stand-in for the app's JSON backend (a game's server, which can't be had here). It serves every
// route of ApiFunction under /api/ on 127.0.0.1, keeps users, bids, money and notices in memory and
// computes each answer from what it was sent and what earlier calls stored. The market clock is
// this machine's clock. OTPs go out through sms, an SMS gateway that prints them by default.
// Start it with StubBackend(port).start(), or run main with a port.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Random
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.zip.CRC32
import java.util.zip.Deflater

class StubBackend(port: Int = 0, private val sms: (String, String) -> Unit = { phone, text -> println("SMS to $phone: $text") }) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    class User(var username: String, val phone: String, var email: String, var password: String, var pin: String) {
        val id = ++lastUserId
        var token = UUID.randomUUID().toString()
        var balance = 0
        var notiStatus = "1"
        var transfer = "yes"
        var betting = "yes"
        val wallets = mutableMapOf<String, String>()
        val bank = mutableMapOf<String, String>()
    }

    class Market(val id: Int, val name: String, val openTime: String, val closeTime: String, val starline: Boolean) {
        var openPana: String? = null
        var closePana: String? = null
    }

    class Bid(val id: Int, val user: User, val market: Market, val typeId: Int, val type: String, val session: String,
              val openDigit: String, val closeDigit: String, val openPana: String, val closePana: String, val points: Int) {
        val date: LocalDate = LocalDate.now()
        val created: LocalDateTime = LocalDateTime.now()
        var winAmount = 0
    }

    private class Entry(val user: User, val amount: Int, val type: String, val note: String) {
        val date: LocalDateTime = LocalDateTime.now()
    }

    private class Withdrawal(val user: User, val method: String, val number: String, val amount: Int) {
        val date: LocalDateTime = LocalDateTime.now()
    }

    private class Notice(val user: User, val title: String, val msg: String)

    private val users = mutableListOf<User>()
    private val otps = mutableMapOf<String, String>()
    private val bids = mutableListOf<Bid>()
    private val wallet = mutableListOf<Entry>()
    private val withdrawals = mutableListOf<Withdrawal>()
    private val notices = mutableListOf<Notice>()

    private val types = listOf("Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam", "Full Sangam")
    private val starlineTypes = listOf("Single Digit", "Single Pana", "Double Pana", "Triple Pana")
    private val rates = mapOf("Single Digit" to 9, "Jodi Digit" to 90, "Single Pana" to 140, "Double Pana" to 280,
        "Triple Pana" to 700, "Half Sangam" to 1000, "Full Sangam" to 10000)

    /** Main markets: one not open yet, one past its open time, one closed. Starline slots around now. */
    val markets: List<Market> = listOf(
        Market(1, "Morning Market", hm(120), hm(240), false),
        Market(2, "Day Market", hm(-60), hm(180), false),
        Market(3, "Night Market", hm(-240), hm(-60), false),
    ) + (-2..2).map { Market(11 + it + 2, "Starline " + hm(it * 60L + 30), hm(it * 60L + 30), hm(it * 60L + 30), true) }

    private val panas: List<String> = run {
        val order = "1234567890"
        val all = mutableListOf<String>()
        for (a in 0..9) for (b in a..9) for (c in b..9) all.add("${order[a]}${order[b]}${order[c]}")
        all
    }

    init {
        // Results of markets whose time has passed are declared from a seed of the market and day.
        for (m in markets) {
            if (passed(m.openTime)) m.openPana = seededPana(m, LocalDate.now(), 0)
            if (!m.starline && passed(m.closeTime)) m.closePana = seededPana(m, LocalDate.now(), 1)
        }
        server.createContext("/api/") { ex -> handle(ex) }
        server.createContext("/banner/") { ex ->
            val png = png(ex.requestURI.path.substringAfterLast('/').removeSuffix(".png").toIntOrNull() ?: 0)
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
    }

    fun start(): StubBackend = apply { server.start() }

    private val gate = Semaphore(1)

    /** Answers no request until block has run, as a network slower than the screen would. */
    fun <T> afterwards(block: () -> T): T {
        gate.acquire()
        try {
            return block()
        } finally {
            gate.release()
        }
    }

    fun stop() = server.stop(0)

    /**
     * The operator's gateway: while set, every API route answers this status with no JSON body, or
     * with 0 closes the connection unanswered, as a network that drops it does.
     */
    @Volatile var outage: Int? = null

    /** The operator's view of a user, to switch betting or transfer off. */
    fun user(phone: String): User = users.first { it.phone == phone }

    /** The operator declares a market's open (or close) pana; winning bids are paid at once. */
    fun declare(gameId: Int, session: String, pana: String) {
        val market = markets.first { it.id == gameId }
        if (session == "open") market.openPana = pana else market.closePana = pana
        for (bid in bids.filter { it.market == market && it.date == LocalDate.now() && it.winAmount == 0 }) {
            if (wins(bid)) {
                bid.winAmount = bid.points * rates.getValue(bid.type)
                bid.user.balance += bid.winAmount
                wallet.add(Entry(bid.user, bid.winAmount, "credit", "Won ${bid.market.name} ${bid.type}"))
                notices.add(Notice(bid.user, "You won", "${bid.winAmount} points on ${bid.market.name}"))
            }
        }
    }

    private fun wins(b: Bid): Boolean {
        val op = b.market.openPana
        val cp = b.market.closePana
        val od = op?.let { digit(it) }
        val cd = cp?.let { digit(it) }
        return when (b.type) {
            "Single Digit" -> if (b.session == "open") b.openDigit == od else b.closeDigit == cd
            "Jodi Digit" -> od != null && cd != null && b.openDigit == od + cd
            "Half Sangam" -> if (b.session == "open") b.openDigit == od && b.closePana == cp
                             else b.openPana == op && b.closeDigit == cd
            "Full Sangam" -> b.openPana == op && b.closePana == cp
            else -> if (b.session == "open") b.openPana == op else b.closePana == cp
        }
    }

    private fun handle(ex: HttpExchange) {
        gate.acquire()
        gate.release()
        outage?.let { status ->
            if (status != 0) ex.sendResponseHeaders(status, -1)
            return ex.close()
        }
        val route = ex.requestURI.path.removePrefix("/api/")
        val query = parseForm(ex.requestURI.rawQuery ?: "")
        val body = ex.requestBody.readBytes()
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val form = if (contentType.startsWith("multipart/")) parseMultipart(body, contentType.substringAfter("boundary="))
                   else parseForm(String(body, Charsets.UTF_8))
        val open = setOf("register", "login", "forgotPassword", "sendotp", "verifyotp")
        val user = users.firstOrNull { "Bearer " + it.token == ex.requestHeaders.getFirst("Authorization") }
        val (code, reply) = try {
            if (route !in open && user == null) 401 to mapOf("message" to "Unauthenticated.")
            else 200 to synchronized(this) { route(route, form, query, user) }
        } catch (e: Exception) {
            e.printStackTrace()
            500 to mapOf("message" to e.toString())
        }
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(route: String, f: Map<String, String>, q: Map<String, String>, u: User?): Map<String, Any?> {
        val page = q["page"]?.toIntOrNull() ?: 1
        return when (route) {
            "register" -> {
                if (users.any { it.phone == f["phone_number"] }) refuse("Phone number already registered")
                else {
                    val user = User(f.getValue("username"), f.getValue("phone_number"), f["email"] ?: "",
                        f.getValue("password"), f.getValue("mpin"))
                    users.add(user)
                    notices.add(Notice(user, "Welcome", "Welcome ${user.username}"))
                    ok("Registered successfully", "userDetails" to userJson(user))
                }
            }
            "login" -> {
                val user = users.firstOrNull { it.phone == f["phone_number"] && it.password == f["password"] }
                if (user == null) refuse("Invalid phone number or password")
                else {
                    user.token = UUID.randomUUID().toString()
                    ok("Login successfully", "userDetails" to userJson(user))
                }
            }
            "dashboard" -> ok("Dashboard", "result" to userJson(u!!))
            "sendotp" -> {
                val phone = f.getValue("phone_number")
                val known = users.any { it.phone == phone }
                when {
                    f["type"] == "signin" && known -> refuse("Phone number already registered")
                    f["type"] == "forgot" && !known -> refuse("Phone number not registered")
                    else -> {
                        val otp = String.format("%04d", Random().nextInt(10000))
                        otps[phone] = otp
                        sms(phone, "Your OTP is $otp")
                        message("OTP sent to $phone")
                    }
                }
            }
            "verifyotp" -> if (otps[f["phone_number"]] != null && otps[f["phone_number"]] == f["otp_string"]) {
                otps.remove(f["phone_number"])
                message("OTP verified")
            } else refuse("Invalid OTP")
            "forgotPassword" -> {
                val user = users.firstOrNull { it.phone == f["phone_number"] }
                if (user == null) refuse("Phone number not registered")
                else { user.password = f.getValue("new_password"); message("Password changed successfully") }
            }
            "changePassword" -> if (u!!.password != f["old_password"]) refuse("Old password is wrong")
                else { u.password = f.getValue("new_password"); message("Password changed successfully") }
            "updateProfile" -> {
                u!!.username = f.getValue("user_name")
                u.email = f["email"] ?: ""
                message("Profile updated")
            }
            "updateBankDetails" -> {
                for (k in listOf("account_holder_name", "account_number", "ifsc_code", "bank_name", "branch_address")) u!!.bank[k] = f.getValue(k)
                message("Bank details updated")
            }
            "updateNotification" -> { u!!.notiStatus = f.getValue("noti_status"); message("Notification setting updated") }
            "WalletsNumber" -> {
                val key = when (f["wallet_type"]) { "1" -> "paytm_number"; "2" -> "googlepay_number"; "3" -> "phonepay_number"; else -> null }
                if (key == null) refuse("Unknown wallet type")
                else { u!!.wallets[key] = f.getValue("phone_number"); ok("Number saved", "result" to userJson(u)) }
            }
            "transferUserList" -> {
                ok("Users", "result" to users.filter { it.phone == f["number"] && it != u }.map { userJson(it) })
            }
            "transfer" -> {
                val to = users.firstOrNull { it.phone == f["phone_number"] && it != u }
                val amount = f["amount"]?.toIntOrNull() ?: 0
                when {
                    u!!.transfer != "yes" -> refuse("Transfer is not allowed")
                    to == null -> refuse("No user with this number")
                    amount <= 0 || amount > u.balance -> refuse("Not enough balance")
                    else -> {
                        u.balance -= amount
                        to.balance += amount
                        wallet.add(Entry(u, amount, "debit", "Transfer to ${to.phone}"))
                        wallet.add(Entry(to, amount, "credit", "Transfer from ${u.phone}"))
                        message("Points transferred")
                    }
                }
            }
            "addFund" -> {
                val amount = f["amount"]?.toIntOrNull() ?: 0
                if (amount <= 0) refuse("Invalid amount")
                else {
                    u!!.balance += amount
                    wallet.add(Entry(u, amount, "credit", "Points added, transaction ${f["transaction_id"]}"))
                    notices.add(Notice(u, "Points added", "$amount points added to your wallet"))
                    message("Points added successfully")
                }
            }
            "withdrawRequest" -> {
                val amount = f["amount"]?.toIntOrNull() ?: 0
                if (amount <= 0 || amount > u!!.balance) refuse("Not enough balance")
                else {
                    u.balance -= amount
                    withdrawals.add(Withdrawal(u, f.getValue("payment_method"), f.getValue("transfer_number"), amount))
                    wallet.add(Entry(u, amount, "debit", "Withdraw request to ${f["payment_method"]}"))
                    notices.add(Notice(u, "Withdraw request", "$amount points requested"))
                    message("Withdraw request sent")
                }
            }
            "createBid", "starlineCreateBid" -> createBid(u!!, f, route == "starlineCreateBid")
            "slideBanner" -> ok("Banners", "result" to (1..3).map {
                mapOf("id" to it, "image" to "http://127.0.0.1:$port/banner/$it.png", "image_order" to "$it", "status" to "1")
            })
            "gameList" -> ok("Games", "result" to markets.filter { !it.starline }.map { marketJson(it) })
            "starlineGameList" -> ok("Games", "result" to markets.filter { it.starline }.map { marketJson(it) })
            "gameDetails", "starlineGameDetails" -> {
                val m = markets.firstOrNull { it.id == f["game_id"]?.toIntOrNull() && it.starline == (route == "starlineGameDetails") }
                if (m == null) refuse("Game not found") else ok("Game", "result" to marketJson(m))
            }
            "gameType" -> ok("Types", "result" to types.mapIndexed { i, t -> mapOf("id" to i + 1, "type" to t) })
            "starlineGameType" -> ok("Types", "result" to starlineTypes.mapIndexed { i, t -> mapOf("id" to i + 1, "type" to t) })
            "singleDigit" -> digits((0..9).map { "$it" })
            "jodiDigit" -> digits((0..99).map { String.format("%02d", it) })
            "singlePana" -> digits(panas.filter { it.toSet().size == 3 })
            "doublePana" -> digits(panas.filter { it.toSet().size == 2 })
            "triplePana" -> digits(panas.filter { it.toSet().size == 1 })
            "halfSangam" -> ok("Numbers", "min_point" to "10", "max_point" to "10000",
                "result" to (0..9).map { mapOf("number" to "$it", "type" to "open") } + panas.map { mapOf("number" to it, "type" to "close") })
            "fullSangam" -> ok("Numbers", "min_point" to "10", "max_point" to "10000",
                "result" to panas.map { mapOf("number" to it, "type" to "open") } + panas.map { mapOf("number" to it, "type" to "close") })
            "gameRate" -> ok("Rates", "result" to types.map { listOf(it, "1 : ${rates[it]}") })
            "starlineGameRate" -> ok("Rates", "result" to starlineTypes.map { listOf(it, "1 : ${rates[it]}") })
            "resultChart" -> {
                val m = markets.first { it.id == f["game_id"]?.toIntOrNull() }
                ok("Chart", "result" to (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }.map { day ->
                    val op = if (day == LocalDate.now()) m.openPana else seededPana(m, day, 0)
                    val cp = if (day == LocalDate.now()) m.closePana else seededPana(m, day, 1)
                    mapOf("date" to day.toString(), "left" to (op ?: "***"), "right" to (cp ?: "***"),
                        "center" to (op?.let { digit(it) } ?: "*") + (cp?.let { digit(it) } ?: "*"), "color" to "#000000")
                })
            }
            "starlineResultChart" -> {
                val slots = markets.filter { it.starline }
                ok("Chart", "result" to (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }.map { day ->
                    mapOf("date" to day.toString(), "chart" to slots.map { m ->
                        val p = if (day == LocalDate.now()) m.openPana else seededPana(m, day, 0)
                        mapOf("game_name" to m.name, "pana" to (p ?: "***"), "digit" to (p?.let { digit(it) } ?: "*"))
                    })
                }) + ("game_list" to slots.map { mapOf("id" to it.id, "game_name" to it.name) })
            }
            "settings" -> ok("Settings", "result" to mapOf(
                "google_upi_id" to "market@okbank", "phonepe_upi_id" to "market@ybl", "other_upi_id" to "market@paytm",
                "min_deposit" to 100, "max_deposit" to 50000, "min_withdrawal" to 500, "max_withdrawal" to 25000,
                "min_transfer" to 100, "max_transfer" to 10000,
                "withdrawal_open_time" to hm(-60), "withdrawal_close_time" to hm(120),
                "mobile_number" to "9000000001", "whatsapp_number" to "9000000002", "telegram_number" to "marketbids",
                "share_message" to "Play the markets with me: install the app.", "website" to "http://127.0.0.1:$port/"))
            "bidHistory", "starlineBidHistory", "winHistory", "starlineWinHistory" -> {
                val from = date(f.getValue("from_date")) ?: return refuse("Invalid date ${f["from_date"]}")
                val to = date(f.getValue("to_date")) ?: return refuse("Invalid date ${f["to_date"]}")
                val list = bids.filter {
                    it.user == u && it.market.starline == route.startsWith("starline") && !it.date.isBefore(from) && !it.date.isAfter(to) &&
                        (!route.endsWith("WinHistory", ignoreCase = true) || it.winAmount > 0)
                }.sortedByDescending { it.id }
                paged(list, page) { b -> mapOf("id" to b.id, "game_id" to b.market.id, "game_name" to b.market.name,
                    "game_type_id" to b.typeId, "type" to b.type, "session" to b.session, "open_digit" to b.openDigit,
                    "close_digit" to b.closeDigit, "open_pana" to b.openPana, "close_pana" to b.closePana,
                    "points" to "${b.points}", "is_win" to if (b.winAmount > 0) "1" else "0", "wining_amount" to "${b.winAmount}",
                    "bid_date" to b.created.format(STAMP)) }
            }
            "walletHistory" -> paged(wallet.filter { it.user == u }.reversed(), page) { e ->
                mapOf("amount" to "${e.amount}", "type" to e.type, "transaction_note" to e.note, "date" to e.date.format(STAMP)) }
            "withdrawHistory" -> paged(withdrawals.filter { it.user == u }.reversed(), page) { w ->
                mapOf("amount" to "${w.amount}", "payment_method" to w.method, "transfer_number" to w.number,
                    "remark" to "Requested", "request_date" to w.date.format(STAMP), "status" to "2") }
            "notificationHisotry" -> {
                val list = notices.filter { it.user == u }.reversed()
                val last = maxOf(1, (list.size + PAGE - 1) / PAGE)
                ok("Notices", "current_page" to page, "last_page" to last,
                    "data" to list.drop((page - 1) * PAGE).take(PAGE).map { mapOf("title" to it.title, "msg" to it.msg) })
            }
            else -> refuse("Unknown route $route")
        }
    }

    private fun createBid(u: User, f: Map<String, String>, starline: Boolean): Map<String, Any?> {
        val market = markets.firstOrNull { it.id == f["game_id"]?.toIntOrNull() && it.starline == starline }
            ?: return refuse("Game not found")
        val typeId = f["game_type_id"]?.toIntOrNull() ?: 0
        val type = (if (starline) starlineTypes else types).getOrNull(typeId - 1) ?: return refuse("Game type not found")
        @Suppress("UNCHECKED_CAST")
        val list = (gson.fromJson(f.getValue("bid_list"), List::class.java) as List<Map<String, Any?>>).map { o -> o.mapValues { "${it.value ?: ""}" } }
        fun field(o: Map<String, String>, k: String) = o[k] ?: ""
        val total = list.sumOf { field(it, "points").toInt() }
        if (list.isEmpty() || total > u.balance) return refuse("Not enough balance")
        u.balance -= total
        for (o in list) {
            bids.add(Bid(bids.size + 1, u, market, typeId, type, if (starline) "open" else field(o, "session"),
                field(o, "open_digit"), field(o, "close_digit"), field(o, "open_pana"), field(o, "close_pana"), field(o, "points").toInt()))
        }
        wallet.add(Entry(u, total, "debit", "Bid on ${market.name} $type"))
        return message("Bid placed successfully")
    }

    private fun userJson(u: User): Map<String, Any?> = mapOf(
        "id" to u.id, "name" to u.username, "username" to u.username, "phone_number" to u.phone, "email" to u.email,
        "security_pin" to u.pin, "status" to "active", "token" to u.token, "available_balance" to "${u.balance}",
        "transfer" to u.transfer, "betting" to u.betting, "withdraw" to "yes", "noti_status" to u.notiStatus,
        "login_msg" to "Welcome ${u.username}! Share the app with your friends.", "profile_picture" to "",
        "withdrawal_open_time" to hm(-60), "withdrawal_close_time" to hm(120), "role" to "user") + u.wallets + u.bank

    private fun marketJson(m: Market) = mapOf("id" to m.id, "game_name" to m.name, "open_time" to m.openTime,
        "close_time" to m.closeTime, "open_today" to "1",
        "result" to if (m.starline) (m.openPana?.let { "$it-${digit(it)}" } ?: "***-*")
                    else "${m.openPana ?: "***"}-${m.openPana?.let { digit(it) } ?: "*"}${m.closePana?.let { digit(it) } ?: "*"}-${m.closePana ?: "***"}")

    private fun digits(list: List<String>) = ok("Numbers", "min_point" to "10", "max_point" to "10000",
        "result" to list.map { mapOf("number" to it) })

    private fun <T> paged(list: List<T>, page: Int, row: (T) -> Map<String, Any?>): Map<String, Any?> {
        val last = maxOf(1, (list.size + PAGE - 1) / PAGE)
        return ok("History", "result" to mapOf("current_page" to page, "last_page" to last, "per_page" to PAGE, "total" to list.size,
            "data" to list.drop((page - 1) * PAGE).take(PAGE).map(row)))
    }

    private fun ok(message: String, vararg data: Pair<String, Any?>) = mapOf("error" to false, "message" to message, "data" to mapOf(*data))
    private fun message(message: String) = mapOf("error" to false, "message" to message)
    private fun refuse(message: String) = mapOf("error" to true, "message" to message)

    private fun seededPana(m: Market, day: LocalDate, session: Int) = panas[Random(m.id * 100000L + day.toEpochDay() * 2 + session).nextInt(panas.size)]

    companion object {
        private var lastUserId = 0
        private const val PAGE = 10
        private val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** A pana's digit is the last digit of its sum. */
        fun digit(pana: String) = "${pana.sumOf { it - '0' } % 10}"

        /** Today's time of day that many minutes from now, kept within today, as "HH:mm". */
        fun hm(minutes: Long): String {
            val now = LocalTime.now()
            val m = (now.toSecondOfDay() / 60 + minutes).coerceIn(0, 23 * 60 + 59)
            return String.format("%02d:%02d", m / 60, m % 60)
        }

        private fun passed(time: String) = LocalTime.parse(time).isBefore(LocalTime.now())

        /** Dates the app sends, zero-padded or not ("2026-3-5"); null for any other form. */
        private fun date(s: String): LocalDate? = if (!s.matches(Regex("\\d{4}-\\d{1,2}-\\d{1,2}"))) null
            else s.split("-").map { it.toInt() }.let { LocalDate.of(it[0], it[1], it[2]) }

        private fun parseForm(s: String): Map<String, String> = s.split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

        /** The text parts of a multipart/form-data body. */
        private fun parseMultipart(body: ByteArray, boundary: String): Map<String, String> =
            String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
                val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
                name to String(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }.toMap()

        /** A small solid PNG banner; its colour follows its number. */
        private fun png(n: Int): ByteArray {
            val (w, h) = 64 to 32
            val rgb = listOf(0x3949AB, 0xFFB300, 0x2E7D32, 0xC62828)[n % 4]
            val raw = ByteArray(h * (w * 3 + 1))
            for (y in 0 until h) for (x in 0 until w) for (c in 0..2) raw[y * (w * 3 + 1) + 1 + x * 3 + c] = (rgb shr (16 - 8 * c)).toByte()
            val deflater = Deflater().apply { setInput(raw); finish() }
            val buf = ByteArray(raw.size + 64)
            val idat = buf.copyOf(deflater.deflate(buf))
            fun chunk(type: String, data: ByteArray): ByteArray {
                val td = type.toByteArray() + data
                val crc = CRC32().apply { update(td) }.value
                return int(data.size) + td + int(crc.toInt())
            }
            val ihdr = int(w) + int(h) + byteArrayOf(8, 2, 0, 0, 0)
            return byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10) + chunk("IHDR", ihdr) + chunk("IDAT", idat) + chunk("IEND", ByteArray(0))
        }

        private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = StubBackend(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stand-in on ${backend.baseUrl}")
        }
    }
}
