/*
 * Every HTTP request passes through handle, which serves /banner/<id> pages as HTML and passes all
 * other paths to api for a JSON answer. api and bannerPage are synchronized on the server, so the
 * in-memory accounts, codes and counters change one request at a time. An Err comes back as its
 * own status code, a NumberFormatException as 450 and any other runtime failure as 500, each with
 * an empty body.
 */
package com.synotia.gyuto.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server (not available here): a small working replacement of the mobile API
 * that utils/APIRequestManager talks to, written from that client and the parsers of its answers.
 * Only the methods the app calls; state is kept in memory (accounts keyed by prefix + number, each with
 * its private key, balance, call records, open call, call-me contacts, invitations, banners, GCM token
 * and payment methods). Every request's signature is checked as the client computes it. Rates come
 * from rates.csv beside this class (longest destination prefix wins). Registration codes are printed
 * on System.out, standing in for the SMS.
 * The payment methods are a billing stand-in that always answers unpaid: Stripe-shaped JSON, methods
 * kept per account, intents never succeed and no balance is credited.
 * Run it with `main [port]` (default 8080); it listens on 127.0.0.1 only.
 */
public class ApiServer {

    static final String PATH = "/api/mobile_app/v5/";
    static final Set<String> KEYLESS = new HashSet<>(Arrays.asList("available_countries", "request_token", "register"));
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    // prefix, two-letter code, name, Spanish name, service number (international form, as a phone dials it)
    static final String[][] COUNTRIES = {
            {"34", "ES", "Spain", "España", "+34910000000"},
            {"33", "FR", "France", "Francia", "+33170000000"},
            {"44", "GB", "United Kingdom", "Reino Unido", "+442070000000"},
            {"49", "DE", "Germany", "Alemania", "+49300000000"},
            {"39", "IT", "Italy", "Italia", "+39060000000"},
            {"351", "PT", "Portugal", "Portugal", "+351210000000"}};
    // two-letter code, then the call-me numbers (DIDs) of that country
    static final String[][] CALLME_DIDS = {
            {"ES", "34910000101", "34910000102", "34910000103"},
            {"FR", "33170000101", "33170000102"},
            {"GB", "442070000101", "442070000102"}};

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> rates = new HashMap<>();
    private final String rateplanVersion;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<Long>> codeTimes = new HashMap<>();
    private int nextAccNo = 100001;
    private long nextCdr = 1, nextContact = 1, nextBanner = 1, nextInvitation = 1, nextStripe = 1;
    private volatile String lastCode;

    static class Account {
        String prefix, number, accNo, privateKey, callshop, email, serviceNumber, gcmToken, advertisingId;
        BigDecimal balance = new BigDecimal("5.00");
        int invitationsLeft = 5;
        boolean resetCallHistory;
        OpenCall open;
        final List<Cdr> records = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<Invitation> invitations = new ArrayList<>();
        final List<Banner> banners = new ArrayList<>();
        final List<Map<String, Object>> paymentMethods = new ArrayList<>();
        final List<String> pushesReceived = new ArrayList<>();
    }

    static class OpenCall {
        String dst, method;
        BigDecimal peak;
        long start;
    }

    static class Cdr {
        long id;
        String dst;
        long billsec;
        String amount, start_datetime, dcontext;
    }

    static class Contact {
        long id;
        String alias, phone_number, callme_did, callme_did__country__two_letter_code, callme_did__country__name_es;
        Long android_contact_id;
    }

    static class Invitation {
        long id;
        String guest_phone, recipient, date;
        boolean registered, first_payment;
        int credit;
        transient String sender;
    }

    static class Banner {
        long id;
        String url, target_android_activity;
        transient Account owner;
        transient boolean reported, dismissed;
    }

    static class Err extends RuntimeException {
        final int code;

        Err(int code) {
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        StringBuilder csv = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("rates.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                csv.append(line).append('\n');
                String[] f = line.split(",");
                if (f.length == 3 && f[0].matches("\\d+")) rates.put(f[0], new String[]{f[1], f[2].trim()});
            }
        }
        rateplanVersion = sha1(csv.toString()).substring(0, 8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String lastCode() {
        return lastCode;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/banner/")) {
                body = bannerPage(Long.parseLong(path.substring(8)));
                type = "text/html; charset=utf-8";
            } else {
                body = gson.toJson(api(path, ex.getRequestURI().getRawQuery()));
            }
        } catch (Err e) {
            status = e.code;
            body = null;
        } catch (NumberFormatException e) {
            status = 450;
            body = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object api(String path, String query) {
        if (!path.startsWith(PATH)) throw new Err(404);
        String method = path.substring(PATH.length());
        int s = query == null ? -1 : query.lastIndexOf("signature=");
        if (s < 0 || (s > 0 && query.charAt(s - 1) != '&')) throw new Err(498);
        String signed = PATH + method + "?" + query.substring(0, s);
        String signature = query.substring(s + "signature=".length());
        Map<String, String> p = new HashMap<>();
        for (String pair : query.substring(0, s).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!value.equals("null")) p.put(pair.substring(0, eq), value);
        }
        Account a = accounts.get(key(p.get("prefix"), p.get("number")));
        boolean keyless = KEYLESS.contains(method) && signature.equals(sha1(signed + "key=null"));
        if (!keyless) {
            if (a == null) throw new Err(499);
            if (!signature.equals(sha1(signed + "key=" + a.privateKey))) throw new Err(498);
        }
        switch (method) {
            case "available_countries": {
                List<Object> list = new ArrayList<>();
                for (String[] c : COUNTRIES) list.add(map("prefix", c[0], "two_letter_code", c[1], "name", c[2]));
                return list;
            }
            case "request_token": return requestToken(req(p, "prefix"), req(p, "number"));
            case "register": return register(req(p, "prefix"), req(p, "number"), req(p, "token"), p.get("callshop"));
            case "general_account_data":
                a.advertisingId = p.get("advertising_id");
                Map<String, Object> data = map("balance", a.balance.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "callshop_name", a.callshop == null ? "" : "Call shop " + a.callshop, "email", a.email,
                        "service_number", a.serviceNumber, "remaining_invitations", a.invitationsLeft,
                        "stripe_allowed_amounts", "500,1000,2000", "reset_call_history", a.resetCallHistory);
                a.resetCallHistory = false;
                return data;
            case "new_call": {
                String dest = req(p, "dest"), callMethod = req(p, "call_method");
                String[] rate = rate(dest);
                if (rate == null) throw new Err(452);
                if (a.balance.signum() <= 0) throw new Err(453);
                if (a.open != null) hangup(a);
                a.open = new OpenCall();
                a.open.dst = dest;
                a.open.method = callMethod;
                a.open.peak = new BigDecimal(rate[1]);
                a.open.start = System.currentTimeMillis();
                return map("callthrough_number", a.serviceNumber);
            }
            case "hangup_call": {
                Cdr cdr = a.open == null ? null : hangup(a);
                return map("result", cdr == null ? "no open call" : "ok", "call", cdr,
                        "balance", a.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            case "new_call_records": {
                long after = Long.parseLong(req(p, "call_id"));
                List<Cdr> list = new ArrayList<>();
                for (int i = a.records.size() - 1; i >= 0; i--) if (a.records.get(i).id > after) list.add(a.records.get(i));
                return list;
            }
            case "delete_cdrs": {
                Set<Long> ids = new HashSet<>();
                for (String id : req(p, "ids").split(",")) ids.add(Long.parseLong(id.trim()));
                int before = a.records.size();
                a.records.removeIf(c -> ids.contains(c.id));
                return map("result", "ok", "deleted", before - a.records.size());
            }
            case "delete_all_cdrs": {
                int before = a.records.size();
                a.records.clear();
                a.resetCallHistory = true;
                return map("result", "ok", "deleted", before);
            }
            case "get_rate_for_number": {
                String[] rate = rate(req(p, "dest_number"));
                if (rate == null) throw new Err(452);
                return map("dest_name", rate[0], "peak", rate[1]);
            }
            case "get_rates_for_numbers": {
                List<Object> list = new ArrayList<>();
                for (String n : req(p, "dest_numbers").split(",")) {
                    String[] rate = rate(n);
                    if (rate != null) list.add(map("number", n, "dest_name", rate[0], "peak", rate[1]));
                }
                return list;
            }
            case "rateplan_version": return map("version", rateplanVersion);
            case "callme_available_countries": {
                boolean spanish = p.getOrDefault("locale", "").startsWith("es");
                List<Object> list = new ArrayList<>();
                for (String[] dids : CALLME_DIDS) {
                    String[] c = country(dids[0]);
                    list.add(map("country__prefix", c[0], "country__two_letter_code", c[1], "country__name", spanish ? c[3] : c[2]));
                }
                return list;
            }
            case "callme_contacts": return a.contacts;
            case "new_callme_contact": return map("data", newCallmeContact(a, p));
            case "delete_callme_contact": {
                long id = Long.parseLong(req(p, "id"));
                if (!a.contacts.removeIf(c -> c.id == id)) throw new Err(404);
                return map("result", "ok");
            }
            case "callme_rate": {
                String[] rate = rate(a.prefix + a.number);
                if (rate == null) throw new Err(452);
                return map("rate", new BigDecimal(rate[1]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            case "invitation": {
                for (Invitation i : a.invitations) {
                    String guest = digits(i.guest_phone).replaceFirst("^00", "");
                    i.registered = accounts.containsKey(guest) || accounts.containsKey(a.prefix + guest);
                }
                return a.invitations;
            }
            case "invite": {
                Invitation i = new Invitation();
                i.guest_phone = req(p, "guest_phone");
                if (a.invitationsLeft <= 0) throw new Err(453);
                i.id = nextInvitation++;
                i.recipient = p.get("recipient");
                i.sender = p.get("sender");
                i.date = LocalDateTime.now().format(DATE);
                a.invitations.add(i);
                a.invitationsLeft--;
                return map("result", "ok");
            }
            case "get_pending_banners": {
                List<Banner> list = new ArrayList<>();
                for (Banner b : a.banners) if (!b.reported) list.add(b);
                return list;
            }
            case "report_banner_showing": {
                long id = Long.parseLong(req(p, "banner_id"));
                Banner banner = a.banners.stream().filter(b -> b.id == id).findFirst().orElseThrow(() -> new Err(404));
                banner.reported = true;
                banner.dismissed = "1".equals(p.get("was_dismissed"));
                return map("result", "ok");
            }
            case "notify_gcm_token":
                a.gcmToken = req(p, "gcm_token");
                return map("result", "ok");
            case "notify_push_notification":
                a.pushesReceived.add(req(p, "message_id"));
                return map("result", "ok");
            case "request_web_client_token": {
                // The app sends the email it was given in the account data; none is known until then.
                if (p.containsKey("email")) a.email = p.get("email");
                System.out.println("Web client token for " + (a.email == null ? "account " + a.accNo : a.email) + ": " + hex(8));
                return map("result", "ok");
            }
            case "setup_intent": {
                String id = "seti_" + nextStripe++;
                return map("id", id, "object", "setup_intent", "client_secret", id + "_secret_" + hex(12),
                        "status", "requires_payment_method", "usage", "off_session", "payment_method_types", List.of("card"),
                        "created", System.currentTimeMillis() / 1000, "livemode", false);
            }
            case "payment_methods": return a.paymentMethods;
            case "assign_payment_method": {
                String id = req(p, "payment_method_id");
                Map<String, Object> pm = paymentMethod(a, id);
                if (pm == null) {
                    // The card's details stay with the payment processor; this stand-in never sees them.
                    pm = map("id", id, "object", "payment_method", "type", "card", "customer", "cus_" + a.accNo,
                            "created", System.currentTimeMillis() / 1000, "livemode", false, "billing_details", map(),
                            "card", map("brand", "unknown", "last4", "", "funding", "unknown"), "metadata", map());
                    a.paymentMethods.add(pm);
                }
                return pm;
            }
            case "detach_payment_method": {
                Map<String, Object> pm = paymentMethod(a, req(p, "payment_method_id"));
                if (pm == null) throw new Err(404);
                a.paymentMethods.remove(pm);
                Map<String, Object> detached = new LinkedHashMap<>(pm);
                detached.remove("customer");
                return detached;
            }
            case "payment_intent": {
                long amount = Long.parseLong(req(p, "amount_in_cents"));
                String pmId = p.get("payment_method_id");
                if (pmId != null && paymentMethod(a, pmId) == null) throw new Err(404);
                String id = "pi_" + nextStripe++;
                return map("id", id, "object", "payment_intent", "amount", amount, "currency", "eur",
                        "client_secret", id + "_secret_" + hex(12), "status", "requires_payment_method",
                        "payment_method_types", List.of("card"), "capture_method", "automatic",
                        "confirmation_method", "automatic", "created", System.currentTimeMillis() / 1000, "livemode", false);
            }
            default:
                throw new Err(404);
        }
    }

    private Object requestToken(String prefix, String number) {
        String key = key(prefix, number);
        if (country(key(prefix, "")) == null) throw new Err(454);
        List<Long> times = codeTimes.computeIfAbsent(key, k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        times.removeIf(t -> now - t > 10 * 60 * 1000);
        if (times.size() >= 5) throw new Err(453);
        times.add(now);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(key, code);
        System.out.println("Registration code for " + prefix + " " + number + ": " + code);
        lastCode = code;
        return map("result", "ok");
    }

    private Object register(String prefix, String number, String token, String callshop) {
        String key = key(prefix, number);
        if (!token.equals(codes.get(key))) throw new Err(404);
        codes.remove(key);
        Account a = accounts.get(key);
        if (a == null) {
            a = new Account();
            a.prefix = key(prefix, "");
            a.number = digits(number);
            a.accNo = Integer.toString(nextAccNo++);
            a.serviceNumber = country(a.prefix)[4];
            addBanner(a, "");
            addBanner(a, "com.synotia.gyuto.invitations.ui.InvitationsActivity");
            accounts.put(key, a);
        }
        a.privateKey = hex(20);
        a.callshop = callshop == null || callshop.isEmpty() ? null : callshop;
        // The app puts this prefix in front of every number it dials (ContactsUtils.cleanNumber), so it
        // is sent in its international-access form, "0034".
        return map("number", a.number, "prefix", "00" + a.prefix, "acc_no", a.accNo, "private_key", a.privateKey,
                "currency", "€", "currency_iso", "EUR", "service_number", a.serviceNumber);
    }

    private Contact newCallmeContact(Account a, Map<String, String> p) {
        String phone = req(p, "phone_number"), region = req(p, "region_code");
        for (Contact c : a.contacts) if (digits(c.phone_number).equals(digits(phone))) throw new Err(480);
        String did = null;
        for (String[] dids : CALLME_DIDS) {
            if (!dids[0].equalsIgnoreCase(region)) continue;
            for (int i = 1; i < dids.length && did == null; i++) {
                String candidate = dids[i];
                if (a.contacts.stream().noneMatch(c -> c.callme_did.equals(candidate))) did = candidate;
            }
        }
        if (did == null) throw new Err(481);
        Contact c = new Contact();
        c.id = nextContact++;
        c.alias = p.get("alias");
        c.phone_number = phone;
        c.callme_did = did;
        c.callme_did__country__two_letter_code = region.toUpperCase();
        c.callme_did__country__name_es = country(region.toUpperCase())[3];
        String contactId = p.get("contact_id");
        c.android_contact_id = contactId != null && contactId.matches("\\d+") ? Long.valueOf(contactId) : null;
        a.contacts.add(c);
        return c;
    }

    private Cdr hangup(Account a) {
        OpenCall call = a.open;
        a.open = null;
        long seconds = Math.max(1, Math.round((System.currentTimeMillis() - call.start) / 1000.0));
        // Rounded up to the cent, so every call costs at least one.
        BigDecimal cost = call.peak.multiply(BigDecimal.valueOf(seconds))
                .divide(BigDecimal.valueOf(60), 2, RoundingMode.UP);
        a.balance = a.balance.subtract(cost);
        Cdr cdr = new Cdr();
        cdr.id = nextCdr++;
        cdr.dst = call.dst;
        cdr.billsec = seconds;
        cdr.amount = cost.toPlainString();
        cdr.start_datetime = LocalDateTime.now().minusSeconds(seconds).format(DATE);
        cdr.dcontext = call.method;
        a.records.add(cdr);
        return cdr;
    }

    private void addBanner(Account a, String target) {
        Banner b = new Banner();
        b.id = nextBanner++;
        b.url = "http://127.0.0.1:" + getPort() + "/banner/" + b.id;
        b.target_android_activity = target;
        b.owner = a;
        a.banners.add(b);
    }

    private synchronized String bannerPage(long id) {
        for (Account a : accounts.values()) {
            for (Banner b : a.banners) {
                if (b.id != id) continue;
                String text = b.target_android_activity.isEmpty()
                        ? "<h2>Welcome to Gyuto</h2><p>Your balance: " + a.balance.setScale(2, RoundingMode.HALF_UP) + " €</p>"
                        : "<h2>Invite your friends</h2><p>You have " + a.invitationsLeft + " invitations left.</p>";
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>";
            }
        }
        throw new Err(404);
    }

    /** The longest known prefix of a number the client cleaned (digits, maybe 00 or + in front). */
    private String[] rate(String number) {
        String d = digits(number).replaceFirst("^00", "");
        for (int l = Math.min(d.length(), 8); l > 0; l--) {
            String[] rate = rates.get(d.substring(0, l));
            if (rate != null) return rate;
        }
        return null;
    }

    private static Map<String, Object> paymentMethod(Account a, String id) {
        for (Map<String, Object> pm : a.paymentMethods) if (pm.get("id").equals(id)) return pm;
        return null;
    }

    private static String[] country(String prefixOrCode) {
        for (String[] c : COUNTRIES) if (c[0].equals(prefixOrCode) || c[1].equals(prefixOrCode)) return c;
        return null;
    }

    private static String key(String prefix, String number) {
        if (prefix == null || number == null) return null;
        return digits(prefix).replaceFirst("^00", "") + digits(number);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String req(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) throw new Err(450);
        return value;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
