/*
 * Wraps each server operation in a method that puts its parameters into a sorted map, lets
 * buildRequest turn them into a signed query path, prepends HOST and sends the URL through
 * executeRequest, which returns the response body as one string. calculateRate instead returns an
 * unsent Volley JsonObjectRequest for the caller to queue. buildRequest fills prefix and number
 * from UserSettingsManager when the caller left them out, and appends a SHA-1 signature over the
 * query plus the stored private key. Failures surface as GyutoNetworkException subclasses: no
 * active network, a status other than 200 carrying its code, or an I/O failure.
 */
package com.synotia.gyuto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.synotia.gyuto.models.UserSettingsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 *
 * This class handles the low level details of the communication with the server (connection,
 * requests, HTTP headers, etc...). It provides a method for all the different HTTP calls and
 * returns the raw answers.
 */
public class APIRequestManager {

  public static final int INVALID_DATA_RECEIVED_ERROR_CODE = 500;

  /**
   * Can be overridden at launch with the gyuto.host system property; every request URL is HOST
   * followed by PATH and the method name.
   */
  public static final String HOST = System.getProperty("gyuto.host", "https://api-mobile.example");
  public static final String PATH = "/api/mobile_app/v5/";

  /**
   * executeRequest treats any status other than RESPONSE_OK as an error and hands the code to
   * callers through ServerReturnedErrorException.getErrorCode, so these constants are for
   * comparing against that code.
   */
  public static final int RESPONSE_REQUIRED_FIELD_MISSING = 450;

  public static final int RESPONSE_INVALID_DESTINATION_NUMBER = 452;
  public static final int RESPONSE_NOT_ENOUGH_BALANCE = 453;
  public static final int RESPONSE_DENIED_FOR_SECURITY_REASONS = 454;
  public static final int RESPONSE_REGISTRATION_REQUEST_THROTTLED = 453;

  public static final int RESPONSE_OK = 200;
  public static final int RESPONSE_NOT_FOUND = 404;
  public static final int RESPONSE_CREDIT_CARD_EXPIRED = 470;
  public static final int RESPONSE_CREDIT_CARD_ERROR = 471;
  public static final int RESPONSE_CREDIT_CARD_CHARGE_ERROR = 472;
  public static final int RESPONSE_CREDIT_CARD_NUMBER_ERROR = 473;
  public static final int RESPONSE_CREDIT_CARD_EXPIRATION_DATE_ERROR = 474;
  public static final int RESPONSE_CREDIT_CARD_INVALID_CVC = 475;

  /* Duplicate contact */
  public static final int CALLME_DUPLICATE_CONTACT = 480;
  /* Did not available */
  public static final int CALLME_DID_NOT_AVAILABLE = 481;

  public static final int RESPONSE_ERROR_CREATING_MOBILE_ACCOUNT = 551;
  public static final int RESPONSE_ERROR_SENDING_SMS_PRIVATE_KEY = 552;
  public static final int RESPONSE_ERROR_REGISTERING_MOBILE_ACCOUNT = 553;
  public static final int RESPONSE_ERROR_PLACING_CALL = 554;
  public static final int RESPONSE_INVALID_SIGNATURE = 498;
  public static final int RESPONSE_MOBILE_ACCOUNT_NOT_FOUND = 499;

  public static final String HANGUP_CALL = "hangup_call";

  /**
   * Endpoint names appended after PATH; each one also becomes part of the signed text, so it must
   * match the server's name exactly.
   */
  public static final String GENERAL_ACCOUNT_DATA = "general_account_data";
  public static final String REQUEST_TOKEN = "request_token";
  public static final String REGISTER = "register";
  public static final String PAYMENT_INTENT = "payment_intent";
  public static final String SETUP_INTENT = "setup_intent";
  public static final String PAYMENT_METHODS = "payment_methods";
  public static final String ASSIGN_PAYMENT_METHOD = "assign_payment_method";
  public static final String DETACH_PAYMENT_METHOD = "detach_payment_method";
  public static final String REQUEST_WEB_CLIENT_TOKEN = "request_web_client_token";
  public static final String NEW_CALL = "new_call";
  public static final String NEW_CALL_RECORDS = "new_call_records";
  private static final String DELETE_CDRS = "delete_cdrs";
  private static final String DELETE_ALL_CDRS = "delete_all_cdrs";
  private static final String NEW_CALLME_CONTACT = "new_callme_contact";
  private static final String CALLME_RATE = "callme_rate";
  private static final String CALLME_CONTACTS = "callme_contacts";
  private static final String DELETE_CALLME_CONTACT = "delete_callme_contact";
  private static final String CALLME_AVAILABLE_COUNTRIES = "callme_available_countries";
  private static final String NOTIFY_GCM_TOKEN = "notify_gcm_token";
  private static final String NOTIFY_PUSH = "notify_push_notification";
  private static final String REPORT_BANNER_SHOWING = "report_banner_showing";
  private static final String GET_PENDING_BANNERS = "get_pending_banners";
  private static final String GET_AVAILABLE_COUNTRIES = "available_countries";
  private static final String INVITE = "invite";
  private static final String INVITATION_LIST = "invitation";

  private static final String CURRENT_RATEPLAN_VERSION = "rateplan_version";
  public static final String RATES_FOR_NUMBERS = "get_rates_for_numbers";
  public static final String RATE_FOR_NUMBER = "get_rate_for_number";
  private static final String NEAREST_TOPUP_POINTS = "nearest_topup_points";

  private Context context;
  /**
   * Resolved once in the constructor and checked by executeRequest before every request.
   */
  private final ConnectivityManager connectivityManager;

  public APIRequestManager(Context context) {

    this.context = context;
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * prefix and number are not set here, so buildRequest fills them with the stored local prefix
   * and phone number.
   */
  public String makeCall(String phoneNumber, String callMethod)
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("dest", phoneNumber);
    request.put("call_method", callMethod);
    return executeRequest(HOST + buildRequest(request, NEW_CALL));
  }

  /**
   * The response body is discarded; only the exceptions tell the caller whether the hangup failed.
   */
  public void hangupCall()
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    executeRequest(HOST + buildRequest(new TreeMap<>(), HANGUP_CALL));
  }

  public String getNewCallRecords(String callId)
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("call_id", callId);
    return executeRequest(HOST + buildRequest(request, NEW_CALL_RECORDS));
  }

  public String generalAccountData()
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    // The version code is the literal "65" rather than a value read from the build, so it must be
    // changed here by hand.
    request.put("version_code", "65");
    request.put("advertising_id", UserSettingsManager.getAdvertisingId());
    request.put("limit_tracking", Boolean.toString(UserSettingsManager.isAdvertisingLimitTracking()));
    return executeRequest(HOST + buildRequest(request, GENERAL_ACCOUNT_DATA));
  }

  /**
   * Unlike most calls, this sets prefix and number itself, so buildRequest keeps these values
   * instead of the stored ones; locale.toString gives a form such as "en_US".
   */
  public String requestToken(String prefix, String phoneNumber, String validationMethod, Locale locale)
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("number", phoneNumber);
    request.put("prefix", prefix);
    request.put("method", validationMethod);
    request.put("locale", locale.toString());
    return executeRequest(HOST + buildRequest(request, REQUEST_TOKEN));
  }

  public String register(String prefix, String phoneNumber, String token)
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("number", phoneNumber);
    request.put("prefix", prefix);
    request.put("callshop", UserSettingsManager.getCallShopAccNo());
    request.put("token", token);
    return executeRequest(HOST + buildRequest(request, REGISTER));
  }

  /**
   * Static and never checks connectivity; the caller must add the returned request to a Volley
   * queue, and the result or error reaches only the two listeners.
   */
  public static JsonObjectRequest calculateRate(String destinationNumber, Response.Listener<JSONObject> successListener,
                                                Response.ErrorListener errorListener) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("dest_number", ContactsUtils.cleanNumber(destinationNumber));
    String request = null;
    try {
      request = buildRequest(params, RATE_FOR_NUMBER);
    } catch (NetworkRequestFailedException e) {
      e.printStackTrace();
    }
    return new JsonObjectRequest(Request.Method.GET, HOST + request, null, successListener,
        errorListener);
  }

  public String getStripeSetupIntent() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), SETUP_INTENT));
  }

  /**
   * amount is sent as given, so the caller must already express it in cents as a string.
   */
  public String getStripePaymentIntent(String amount, String paymentMethod) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException{
    TreeMap<String, String> request = new TreeMap<>();
    request.put("amount_in_cents", amount);
    request.put("payment_method_id", paymentMethod);
    return executeRequest(HOST + buildRequest(request, PAYMENT_INTENT));
  }

  public String getPaymentMethods() throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), PAYMENT_METHODS));
  }

  public String detachPaymentMethod(String paymentMethodId) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("payment_method_id", paymentMethodId);
    return executeRequest(HOST + buildRequest(request, DETACH_PAYMENT_METHOD));
  }

  public String assignPaymentMethod(String paymentMethodId) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("payment_method_id", paymentMethodId);
    return executeRequest(HOST + buildRequest(request, ASSIGN_PAYMENT_METHOD));
  }

  public String requestWebClientToken() throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("email", UserSettingsManager.getEmail());
    return executeRequest(HOST + buildRequest(params, REQUEST_WEB_CLIENT_TOKEN));
  }

  public String getAvailableCountries() throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), GET_AVAILABLE_COUNTRIES));
  }

  public String getInvitations() throws ServerReturnedErrorException, NetworkRequestFailedException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), INVITATION_LIST));
  }

  public String invite(String guestPhone, String recipient, String sender) throws ServerReturnedErrorException,
      NetworkRequestFailedException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("guest_phone", guestPhone);
    request.put("recipient", recipient);
    request.put("sender", sender);
    return executeRequest(HOST + buildRequest(request, INVITE));
  }

  public String getCurrentRateplanVersion() throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), CURRENT_RATEPLAN_VERSION));
  }

  /**
   * numbers must not be empty, because removing the trailing comma from an empty builder throws
   * StringIndexOutOfBoundsException.
   */
  public String getRatesForNumbers(List<String> numbers) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("source", UserSettingsManager.getPhoneNumber());

    StringBuilder joinedNumbers = new StringBuilder();
    for (String number : numbers) {
      joinedNumbers.append(ContactsUtils.cleanNumber(number)).append(",");
    }
    // Drops the comma after the last number, e.g. "a,b," becomes "a,b"; URLEncoder later sends
    // each comma as %2C.
    joinedNumbers.deleteCharAt(joinedNumbers.length() - 1);
    request.put("dest_numbers", joinedNumbers.toString());

    return executeRequest(HOST + buildRequest(request, RATES_FOR_NUMBERS));
  }

  public String getNearestTopUpPoints(Double lat, Double lng) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("lat", lat.toString());
    request.put("lng", lng.toString());
    return executeRequest(HOST + buildRequest(request, NEAREST_TOPUP_POINTS));
  }

  /**
   * Commas go only between ids, so [3, 7] gives "3,7" and an empty list sends ids as an empty
   * value.
   */
  public String deleteCDRs(List<Long> cdrIds) throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();

    StringBuilder params = new StringBuilder();
    for (int i = 0; i < cdrIds.size(); i++) {
      params.append(cdrIds.get(i));
      if (i < cdrIds.size() - 1) {
        params.append(",");
      }
    }
    request.put("ids", params.toString());

    return executeRequest(HOST + buildRequest(request, DELETE_CDRS));
  }

  public String deleteAllCDRs() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), DELETE_ALL_CDRS));
  }

  /**
   * Arguments are positional: alias, country code, phone number, region code, then an optional
   * contact id; any argument after the fifth is ignored.
   */
  public String newCallmeContact(String... params) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    // Fails before any network access, logging to Crashlytics so bad call sites show up in crash
    // reports.
    if (params.length < 4) {
      NetworkRequestFailedException exception = new NetworkRequestFailedException("newCallmeContact called " +
          "with less than four params");
      Crashlytics.logException(exception);
      throw exception;
    }
    request.put("alias", params[0]);
    request.put("country_code", params[1]);
    request.put("phone_number", params[2]);
    request.put("region_code", params[3]);
    // contact_id is sent only when exactly five arguments are given and the fifth is not null.
    if (params.length == 5 && params[4] != null) {
      request.put("contact_id", params[4]);
    }
    return executeRequest(HOST + buildRequest(request, NEW_CALLME_CONTACT));
  }

  public String callmeContacts() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), CALLME_CONTACTS));
  }

  public String deleteCallmeContact(String id) throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("id", id);
    return executeRequest(HOST + buildRequest(request, DELETE_CALLME_CONTACT));
  }

  public String callmeAvailableCountries() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    // Uses the device's default locale, not a locale passed by the caller.
    request.put("locale", Locale.getDefault().toString());
    return executeRequest(HOST + buildRequest(request, CALLME_AVAILABLE_COUNTRIES));
  }

  public String getPendingBanners() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), GET_PENDING_BANNERS));
  }

  public String reportBannerShowing(String bannerId, String bannerWasDismissed) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("banner_id", bannerId);
    request.put("was_dismissed", bannerWasDismissed);
    return executeRequest(HOST + buildRequest(request, REPORT_BANNER_SHOWING));
  }

  public String getCallmeRate() throws NetworkRequestFailedException, ServerReturnedErrorException,
      NoInternetConnectivityException {
    return executeRequest(HOST + buildRequest(new TreeMap<>(), CALLME_RATE));
  }

  public String notifyPushNotificationReception(String notificationId) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("message_id", notificationId);
    return executeRequest(HOST + buildRequest(request, NOTIFY_PUSH));
  }

  public String notifyGCMToken(String token) throws NetworkRequestFailedException,
      ServerReturnedErrorException, NoInternetConnectivityException {
    TreeMap<String, String> request = new TreeMap<>();
    request.put("gcm_token", token);
    return executeRequest(HOST + buildRequest(request, NOTIFY_GCM_TOKEN));
  }

  /**
   * The connection is disconnected in the `finally` block.
   */
  private String executeRequest(String request)
      throws NetworkRequestFailedException, ServerReturnedErrorException, NoInternetConnectivityException {
    HttpURLConnection connection = null;
    try {
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
      boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
      // Thrown before any connection is opened and, unlike the other failures here, not logged to
      // Crashlytics.
      if (!isConnected) throw new NoInternetConnectivityException();
      // build the HTTP request
      URL url = new URL(request);
      connection = (HttpURLConnection) url.openConnection();

      // Only HTTPS connections get the custom verifier; plain HTTP URLs skip hostname checking
      // altogether.
      if (connection instanceof HttpsURLConnection) {
        ((HttpsURLConnection) connection).setHostnameVerifier(new CustomHostnameVerifier());
      }
      // perform the request and read the response.
      connection.setRequestProperty("User-Agent", composeUserAgentHeaderRequest());
      // getResponseCode connects and sends the request; any other success status, such as 201 or
      // 204, is still treated as an error.
      int responseCode = connection.getResponseCode();
      if (responseCode != RESPONSE_OK) {
        // ServerReturnedErrorException is not an IOException, so the catch below does not wrap it
        // a second time.
        ServerReturnedErrorException exception = new ServerReturnedErrorException(responseCode);
        Crashlytics.logException(exception);
        throw exception;
      }
      // read the body and assemble it into a String
      BufferedReader in;
      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

      String inputLine;
      StringBuilder responseBuilder = new StringBuilder();
      inputLine = in.readLine();
      responseBuilder.append(inputLine);

      // Lines are appended without separators, so any line breaks in the body are lost.
      while ((inputLine = in.readLine()) != null) {
        responseBuilder.append(inputLine);
      }
      return responseBuilder.toString();
    } catch (IOException e) {
      NetworkRequestFailedException exception = new NetworkRequestFailedException(e);
      Crashlytics.logException(exception);
      throw exception;
    } finally {
      // Runs on every path, including after the return above and after each throw.
      if (connection != null) connection.disconnect();
    }
  }

  /**
   * For example, app version "2.1" on Android release "10" gives "Dialer/2.1 Android/10".
   */
  private static String composeUserAgentHeaderRequest() {
    String appVersion = UserSettingsManager.getVersionName();
    String androidVersion = Build.VERSION.RELEASE;
    return "Dialer/" + appVersion + " Android/" + androidVersion;
  }

  /**
   * Mutates the caller's map by adding prefix and number when they are absent. Because a TreeMap
   * iterates keys in sorted order, the query text is always the same for the same parameters,
   * which the server needs in order to rebuild the signed text. For example, makeCall gives
   * "/api/mobile_app/v5/new_call?call_method=…&dest=…&number=…&prefix=…&".
   */
  private static String buildRequest(TreeMap<String, String> params, String method)
      throws NetworkRequestFailedException {
    StringBuilder request = new StringBuilder();
    request.append(PATH);
    request.append(method).append('?');

    // fill in the default prefix and number when the caller did not set them
    if (!params.containsKey("prefix")) {
      params.put("prefix", UserSettingsManager.getLocalPrefix());
    }
    if (!params.containsKey("number")) {
      params.put("number", UserSettingsManager.getPhoneNumber());
    }
    // add every param to the query, sorted by key
    for (String key : params.keySet()) {
      try {
        // A null value is sent as the literal text "null" rather than being omitted.
        String value = params.get(key) != null ? params.get(key) : "null";
        // URLEncoder produces form encoding, so a space becomes "+" and "+" becomes "%2B"; every
        // pair, including the last, ends with '&'.
        request.append(key).append('=').append(URLEncoder.encode(value, "utf-8")).append('&');
      } catch (UnsupportedEncodingException e) {
        Log.e("synotia.gyuto", String.format("Error encoding request field %s: %s",
            key, params.get(key)), e);
        throw new NetworkRequestFailedException(e);
      }
    }
    // the signature is computed over the query plus the private key, which is not sent itself
    String hashedRequest = sign(request.toString() + "key=" + UserSettingsManager.getPrivateKey());
    request.append("signature=").append(hashedRequest);
    return request.toString();
  }

  /**
   * Hashes the text's bytes, encoded with the platform default charset, using SHA-1 and returns
   * the digest as lowercase hexadecimal.
   */
  private static String sign(String clearText) {
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    md.reset();
    byte[] buffer = md.digest(clearText.getBytes());
    // SHA-1 gives 20 bytes, so the format is "%040x"; BigInteger(1, …) reads the digest as
    // positive, and the zero padding restores leading zeros that the number itself would drop.
    return String.format("%0" + (buffer.length * 2) + 'x', new BigInteger(1, buffer));
  }

  /**
   * Common base type, so callers can catch all three request failures with one clause.
   */
  public static class GyutoNetworkException extends Exception {

    public GyutoNetworkException() {
    }

    public GyutoNetworkException(String detailMessage) {
      super(detailMessage);
    }

    public GyutoNetworkException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

    public GyutoNetworkException(Throwable throwable) {
      super(throwable);
    }
  }

  public static class NetworkRequestFailedException extends GyutoNetworkException {
    public NetworkRequestFailedException() {
    }

    public NetworkRequestFailedException(String detailMessage) {
      super(detailMessage);
    }

    public NetworkRequestFailedException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

    public NetworkRequestFailedException(Throwable throwable) {
      super(throwable);
    }
  }

  /**
   * Carries the HTTP status as its only data and has no message; callers compare getErrorCode with
   * the RESPONSE_ constants.
   */
  public static class ServerReturnedErrorException extends GyutoNetworkException {
    private int errorCode;

    public ServerReturnedErrorException(int errorCode) {
      this.errorCode = errorCode;
    }

    public int getErrorCode() {
      return errorCode;
    }

    public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
    }
  }

  public static class NoInternetConnectivityException extends GyutoNetworkException {
  }

  /**
   * Ignores the hostname argument and asks the platform default verifier whether the session's
   * certificate matches the fixed name api-mobile.example, whatever host the connection actually
   * reached.
   */
  private static class CustomHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
      HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
      return hv.verify("api-mobile.example", session);
    }
  }

}
