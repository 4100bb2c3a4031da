/*
 * Wraps the mobile backend's HTTP API in a process-wide singleton. Each endpoint method builds a
 * URL with RequestBuilder and sends it through Request, as a GET or, when form fields are given,
 * as a POST. The JSON body is parsed by a Gson set up for underscore keys and the server date
 * pattern into a collector type. Authenticated calls add the stored auth hash and device id as
 * form fields, turn an error reply into AuthenticationFailedException, and save the hash from each
 * successful reply in the user settings repository, which also supplies the locale sent on every
 * URL. init must run before getInstance, which waits up to ten seconds for it.
 */
package es.jaldelor.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import es.jaldelor.R;
import es.jaldelor.activity.NewsList;
import es.jaldelor.collector.Collector;
import es.jaldelor.collector.CommentCollector;
import es.jaldelor.collector.CommentsCollector;
import es.jaldelor.collector.CountryCollector;
import es.jaldelor.collector.DirectionCollector;
import es.jaldelor.collector.IdCollector;
import es.jaldelor.collector.LogoutCollector;
import es.jaldelor.collector.MRCRadioCollector;
import es.jaldelor.collector.MarketSliceCollector;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.collector.ProductTypeCollector;
import es.jaldelor.collector.TickerCollector;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.collector.UserData;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.UserSettingsRepository;
import es.jaldelor.helpers.watch.Watch;
import es.jaldelor.http.request.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerApi {
	/**
	 * Prefix of every request URL; RequestBuilder appends the method path directly after it, so it
	 * has to end with a slash.
	 */
	public static final String SERVER_URL = "https://api.app-backend.example/mobile_api/";
	public static final String NEWS_DATE_PUBLISHED_FROM = "date_published_from";
	public static final String NEWS_DATE_PUBLISHED_TO = "date_published_to";
	public static final String OFFSET_PARAM = "offset";
	public static final String LIMIT_PARAM = "limit";
	public static final String POST_TYPE_PARAM = "post_type";
	public static final String NEWS_DAYS = "days_with_news_from";
	public static final String LOCALE_PARAM = "locale";
	/**
	 * Read once in init and sent as device_id with login, registration, comments and every
	 * authenticated call; stays null until init runs.
	 */
	private static String DEVICE_ID;
	
	private static ServerApi instance;
	/**
	 * Boxed and null until init, so isNetworkAvailable() unboxing it before init or shutdown have
	 * set it throws NullPointerException.
	 */
	private static Boolean isNetworkAvailable;
	
	private final GsonBuilder gsonBuilder = new GsonBuilder();
	private Gson gson;
	private DatabaseService databaseService;
	private final SimpleDateFormat requestDateFormat;
	
	private ServerApi(Context ctx, DatabaseService dbService) {
		this.databaseService = dbService;
		// Response dates are parsed with the server pattern from resources, Author values go
		// through AuthorNullDeserializer, and camelCase fields map to underscore keys, so a field
		// authHash is read from auth_hash.
		gson = gsonBuilder.setDateFormat(ctx.getString(R.string.news_date_format_from_server)).
				registerTypeAdapter(NewsCollector.Author.class, new AuthorNullDeserializer()).
				setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		// Renders Date query values for DateParamFormatter, using a pattern separate from the one
		// used to parse responses.
		requestDateFormat = new SimpleDateFormat(ctx.getString(R.string.request_date_format));
		// The HTTP client must be ready here because init sends a probe request right after
		// building the instance.
		Request.initClient(ctx);
	}
	
	/**
	 * When init has not run yet, waits on the class monitor for up to 10 seconds; wait releases
	 * the lock so init can enter and call notifyAll. Returns null if interrupted and throws
	 * IllegalStateException if still uninitialized after the wait.
	 */
	public static synchronized ServerApi getInstance() {
		if (instance == null) {
			try {
				ServerApi.class.wait(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
		if (instance == null) {
			throw new IllegalStateException("ServerApi seems not to be initialized soon. Please ensure that you call init() on start of application");
		}
		return instance;
	}
	
	/**
	 * Must be called exactly once before getInstance; a second call throws unless shutdown has
	 * cleared the instance in between.
	 */
	public static synchronized ServerApi init(Context ctx, DatabaseService dbService) {
		if (instance != null) {
			throw new IllegalStateException("ServerApi should be initialized only once");
		}
		instance = new ServerApi(ctx, dbService);
        DEVICE_ID = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Waiters wake only after init leaves this synchronized method, so by the time getInstance
		// returns, DEVICE_ID and the network check are both done.
		ServerApi.class.notifyAll();
		checkForNetworkAvailability(ctx);
		return instance;
	}
	
	/**
	 * Sets availability to false rather than null, so isNetworkAvailable() still works after
	 * shutdown; a later init is allowed again.
	 */
	public static synchronized void shutdown() {
		Request.close();
		instance =  null;
		isNetworkAvailable = false;
	}
	
	/**
	 * True only when an active network exists, is available and connected, and a GET on the server
	 * root does not throw.
	 */
	private static boolean checkForNetworkAvailability(Context ctx) {
		ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		isNetworkAvailable = 	(conMan.getActiveNetworkInfo() != null) &&
								(conMan.getActiveNetworkInfo().isAvailable()) &&
								(conMan.getActiveNetworkInfo().isConnected());
		// then we should also check that the server is available
		if (isNetworkAvailable) {
			try {
				// The response content is ignored; only an exception marks the server unreachable.
				Request.get(ServerApi.SERVER_URL);
			} catch (Exception e) {
				e.printStackTrace();
				isNetworkAvailable = false;
			}
		}
		if (!isNetworkAvailable)
			Log.d("ServerApi", "Network is not available");
		return isNetworkAvailable;
	}
	
	/**
	 * Returns the value cached by the check; within this class it is recomputed only in init.
	 */
	public static boolean isNetworkAvailable() {return isNetworkAvailable;}
	
	/**
	 * Changes the repository used for the locale and the auth hash in all later calls.
	 */
	public void setDatabaseService(DatabaseService ds) {
		databaseService = ds;
	}
	
	private String getCurrentLocale() {
		return databaseService.getUserSettingsRepository().selectLocale();
	}
	
	/**
	 * Works on a copy so the caller's Date is untouched, then moves it to 23:59:59 local time so
	 * the whole end day is included; for example 10:15 on a day becomes 23:59:59 that same day.
	 * The page size is fixed at NewsList.NEWS_MAX_PER_LOAD, and offset keeps the builder's default
	 * of 0.
	 */
	public NewsCollector getPostsList(Date dateTo, Integer daysWithNewsFrom, String postType) throws ServerCallException {
		Date dateToCopy = new Date(dateTo.getTime());
		dateToCopy.setHours(23);
		dateToCopy.setMinutes(59);
		dateToCopy.setSeconds(59);
		Log.d("ServerApi", "Select posts by date: to " + dateToCopy.toString() + " for " + daysWithNewsFrom + " days");
		RequestBuilder requestBuilder = new RequestBuilder("posts/get_list").
											addParam(NEWS_DATE_PUBLISHED_TO, dateToCopy).
											addParam(NEWS_DAYS, daysWithNewsFrom).
											addParam(LIMIT_PARAM, NewsList.NEWS_MAX_PER_LOAD).
											addParam(POST_TYPE_PARAM, postType);
		String requestString = requestBuilder.getRequest();
		return (NewsCollector) performRequest(requestString, NewsCollector.class);
	}

	/**
	 * Null arguments are skipped by addParam, so a null offset leaves the default 0 and a null
	 * date drops that bound from the URL.
	 */
	public NewsCollector getPostsList(Date dateFrom, Date dateTo, Integer offset, Integer limit, String postType) throws ServerCallException {
		RequestBuilder requestBuilder = new RequestBuilder("posts/get_list").
											addParam(NEWS_DATE_PUBLISHED_FROM, dateFrom).
											addParam(NEWS_DATE_PUBLISHED_TO, dateTo).
											addParam(OFFSET_PARAM, offset).
											addParam(LIMIT_PARAM, limit).
											addParam(POST_TYPE_PARAM, postType);
		String requestString = requestBuilder.getRequest();
		return (NewsCollector) performRequest(requestString, NewsCollector.class);
	}

	/**
	 * Sends the ids as indexed POST fields in list order, so [5, 9] gives new_ids[0]=5 and
	 * new_ids[1]=9. An empty list still gives a non-null map and therefore a POST with no fields;
	 * the call carries no auth hash.
	 */
	public IdCollector getDeletedPosts(List<Integer> posts) throws ServerCallException {
		RequestBuilder requestBuilder = new RequestBuilder("posts/get_deleted");
		String requestString = requestBuilder.getRequest();
		Map<String, String> postParams = new LinkedHashMap<String, String>();
		for (int i = 0; i < posts.size(); i++)
			postParams.put("new_ids[" + i + "]", posts.get(i).toString());
		return (IdCollector) performRequest(requestString, postParams, IdCollector.class);
	}

	/**
	 * Sends the stored hash, or none without a login. The reply's hash then replaces it.
	 */
	public synchronized CommentsCollector getCommentsList(int offset, int limit) throws ServerCallException, AuthenticationFailedException {
		String requestString = new RequestBuilder("comments/get_list").
				addParam(OFFSET_PARAM, offset).
				addParam(LIMIT_PARAM, limit).
				getRequest();
		return (CommentsCollector) performAuthenticatedRequest(requestString, CommentsCollector.class);
	}

	/**
	 * Same flow as the unfiltered list but scoped to one post; the stored hash is sent even when
	 * null and the server's error reply decides.
	 */
	public synchronized CommentsCollector getCommentsList(int offset, int limit, int postId) throws ServerCallException, AuthenticationFailedException {
		String requestString = new RequestBuilder("comments/get_by_post_id").
									addParam("post_id", postId).
									addParam(OFFSET_PARAM, offset).
									addParam(LIMIT_PARAM, limit).
									getRequest();
		return (CommentsCollector) performAuthenticatedRequest(requestString, CommentsCollector.class);
	}

	/**
	 * Uses the overload that throws AuthenticationFailedException before any network call when no
	 * hash is stored; that overload adds no fields of its own, so hash and device id are put here.
	 */
	public synchronized CommentCollector submitNewComment(String text, String postId) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("comments/add");
		String requestString = requestBuilder.getRequest();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("auth_hash", getAuthHash());
        postParams.put("device_id", DEVICE_ID);
		postParams.put("text", text);
		postParams.put("post_id", postId);
		return (CommentCollector) performAuthenticatedRequest(requestString, postParams, CommentCollector.class);
	}
	
	/**
	 * Plain GET with only the default locale and offset; no hash is sent and no error reply is
	 * turned into an exception.
	 */
	public TickerCollector getTickerData() throws ServerCallException {
		RequestBuilder requestBuilder = new RequestBuilder("ticker/get_list");
		String requestString = requestBuilder.getRequest();
		return (TickerCollector) performRequest(requestString, TickerCollector.class);
	}
	
	public MRCRadioCollector getMRCRadioStreamInfo() throws ServerCallException {
		RequestBuilder requestBuilder = new RequestBuilder("radio/get_last_stream_info");
		String requestString = requestBuilder.getRequest();
		return (MRCRadioCollector) performRequest(requestString, MRCRadioCollector.class);
	}
	
	/**
	 * No up-front hash check: the possibly null hash is sent, and an error in the reply becomes
	 * AuthenticationFailedException.
	 */
	public ProductTypeCollector getProductTypes() throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_product_types");
		String requestString = requestBuilder.getRequest();
		return (ProductTypeCollector) performAuthenticatedRequest(requestString, ProductTypeCollector.class);
	}
	
	public CountryCollector getCountries() throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_countries");
		String requestString = requestBuilder.getRequest();
		return (CountryCollector) performAuthenticatedRequest(requestString, CountryCollector.class);
	}
	
	/**
	 * The locale given here overwrites the default locale entry, which keeps its first place in
	 * the URL; the value is sent as its toString.
	 */
	public CountryCollector getCountries(UserSettingsRepository.UserLocale userLocale) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_countries").
												addParam(LOCALE_PARAM, userLocale);
		String requestString = requestBuilder.getRequest();
		return (CountryCollector) performAuthenticatedRequest(requestString, CountryCollector.class);
	}
	
	public MarketSliceCollector getMarketInfo(int productTypeId, int countryId) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_market_info").
											addParam("product_type_id", productTypeId).
											addParam("country_id", countryId);
		String requestString = requestBuilder.getRequest();
		return (MarketSliceCollector) performAuthenticatedRequest(requestString, MarketSliceCollector.class);
	}
	
	public DirectionCollector getDirections() throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_directions");
		String requestString = requestBuilder.getRequest();
		return (DirectionCollector) performAuthenticatedRequest(requestString, DirectionCollector.class);
	}
	
	public DirectionCollector getDirections(UserSettingsRepository.UserLocale userLocale) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_directions").
												addParam(LOCALE_PARAM, userLocale);
		String requestString = requestBuilder.getRequest();
		return (DirectionCollector) performAuthenticatedRequest(requestString, DirectionCollector.class);
	}
	
	public TreeMapCollector getTreeMap(int countryId, int directionId) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_last_info").
											addParam("country_id", countryId).
											addParam("direction_id", directionId);
		String requestString = requestBuilder.getRequest();
		return (TreeMapCollector) performAuthenticatedRequest(requestString, TreeMapCollector.class);
	}
	
	public TreeMapCollector getTreeMap(int countryId, int directionId, UserSettingsRepository.UserLocale userLocale) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_last_info").
				addParam("country_id", countryId).
				addParam("direction_id", directionId).
				addParam(LOCALE_PARAM, userLocale);
		String requestString = requestBuilder.getRequest();
		return (TreeMapCollector) performAuthenticatedRequest(requestString, TreeMapCollector.class);
	}
	
	/**
	 * sliceType goes into items_to_get as its percent-encoded toString.
	 */
	public TreeMapCollector getLastProductInfo (int countryId, int directionId, int productTypeId, TreeMapCollector.MarketSliceType sliceType) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("markets/get_last_product_type_info").
											addParam("country_id", countryId).
											addParam("direction_id", directionId).
											addParam("product_type_id", productTypeId).
											addParam("items_to_get", sliceType);
		String requestString = requestBuilder.getRequest();
		return (TreeMapCollector) performAuthenticatedRequest(requestString, TreeMapCollector.class);
	}
	
	/**
	 * Sent without a hash; on success the returned hash is stored and used by all later
	 * authenticated calls, and on an error reply the server's notification becomes the exception
	 * message.
	 */
	public synchronized void authenticate(String username, String password) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("auth/login");
		String requestString = requestBuilder.getRequest();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("login", username);
		postParams.put("password", password);
        postParams.put("device_id", DEVICE_ID);
		UserData userData = (UserData) performRequest(requestString, postParams, UserData.class);
		if (userData.isError())
			throw new AuthenticationFailedException(userData.getNotification());
		else
			setAuthHash(userData.getAuthHash());
	}
	
	/**
	 * The hash is cleared only after the call succeeds; if it throws, the stored hash stays as it
	 * was.
	 */
	public synchronized LogoutCollector logoutUser() throws ServerCallException, AuthenticationFailedException  {
		RequestBuilder requestBuilder = new RequestBuilder("auth/logout");
		String requestString = requestBuilder.getRequest();
		LogoutCollector logout = (LogoutCollector) performAuthenticatedRequest(requestString, LogoutCollector.class);
		invalidateAuthHash();
		return logout;
	}
	
	/**
	 * A successful registration also logs the user in by storing the returned hash.
	 */
	public synchronized void registerUser(String email, String name, String surname, String patronymic, String company, String position,
									String gender, String phone) throws ServerCallException, AuthenticationFailedException {
		RequestBuilder requestBuilder = new RequestBuilder("auth/register");
		String requestString = requestBuilder.getRequest();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("email", email);
		postParams.put("name", name);
		postParams.put("patronymic", patronymic);
		postParams.put("surname", surname);
		postParams.put("gender", gender);
		postParams.put("company", company);
		postParams.put("position", position);
		postParams.put("contact_phone", phone);
        postParams.put("device_id", DEVICE_ID);
		UserData userData = (UserData) performRequest(requestString, postParams, UserData.class);
		if (userData.isError())
			throw new AuthenticationFailedException(userData.getNotification());
		else
			setAuthHash(userData.getAuthHash());
	}

    /**
     * Swallows ServerCallException and discards the parsed reply, so callers get no checked
     * exception; runtime exceptions still propagate.
     */
    public void sendCrashReport(String stackTrace) {
        RequestBuilder requestBuilder = new RequestBuilder("android_crashes/add");
        String requestString = requestBuilder.getRequest();
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("message", stackTrace);
        try {
            performRequest(requestString, postParams, Collector.class);
        } catch (ServerCallException e) {
            e.printStackTrace();
        }
    }
	
	private Object performRequest(String request_string, Class<?> resultType) throws ServerCallException {
		return performRequest(request_string, null, resultType);
	}
	
	/**
	 * Adds the stored hash, null included, and the device id, then saves the reply's hash. Being
	 * synchronized, the read, request and write cannot interleave with other synchronized calls on
	 * this instance.
	 */
	private synchronized Collector<?> performAuthenticatedRequest(String request_string, Class<?> resultType) throws ServerCallException, AuthenticationFailedException {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("auth_hash", getAuthHash());
        postParams.put("device_id", DEVICE_ID);
		Collector<?> response = (Collector<?>) performRequest(request_string, postParams, resultType);
		if (response.isError())
			throw new AuthenticationFailedException(response.getNotification());
		else
			setAuthHash(response.getAuthHash());
		return response;
	}
	
	/**
	 * Requires a non-null hash; an empty string passes here even though isAuthHashValid treats it
	 * as invalid. The caller supplies every form field.
	 */
	private synchronized Collector<?> performAuthenticatedRequest(String request_string, Map<String, String> postParams, Class<?> resultType) throws ServerCallException, AuthenticationFailedException {
		if (getAuthHash() == null)
			throw new AuthenticationFailedException("No auth_hash set");
		else {
			Collector<?> response = (Collector<?>) performRequest(request_string, postParams, resultType);
			if (response.isError())
				throw new AuthenticationFailedException(response.getNotification());
			else
				setAuthHash(response.getAuthHash());
			return response;
		}
	}
	
	/**
	 * POSTs whenever postParams is non-null, even if empty, and GETs otherwise. Any exception
	 * while sending, and any JSON syntax error while parsing, is wrapped in ServerCallException.
	 * Watch samples mark the start, the end of the request and the end of parsing.
	 */
	private Object performRequest(String request_string, Map<String, String> postParams, Class<?> resultType) throws ServerCallException {
		Log.d("ServerApi", "HTTP Request: " + request_string);
		Response response = null;
		try {
			Watch.getInstance().startSampling(Watch.WATCH_MESSAGE_HTTP_REQUEST_STARTED + request_string);
			if (postParams != null)
				response = Request.post(request_string, postParams);
			else
				response = Request.get(request_string);
			Watch.getInstance().sample(Watch.WATCH_MESSAGE_HTTP_REQUEST_FINISHED);
		} catch (Exception e) {
			throw new ServerCallException(e);
		}
		try {
			Object obj = gson.fromJson(response.getBody(), resultType);
			Watch.getInstance().sample(Watch.WATCH_MESSAGE_JSON_PARSED);
			return obj;
		} catch (JsonSyntaxException e) {
			throw new ServerCallException(e);
		}
	}

	public synchronized void invalidateAuthHash() {
		setAuthHash(null);
	}
	
	/**
	 * Both a missing hash and an empty string count as not logged in.
	 */
	public synchronized boolean isAuthHashValid() {
			String hash = getAuthHash();
			return !(hash == null || hash.length() == 0);
	}
	
	/**
	 * The hash lives only in the repository; nothing is cached in memory, so every read and write
	 * goes through the database service.
	 */
	public synchronized void setAuthHash(String auth_hash) {
		databaseService.getUserSettingsRepository().setAuthHash(auth_hash);
	}
	
	public synchronized String getAuthHash() {
		return databaseService.getUserSettingsRepository().getAuthHash();
	}
	
	private interface RequestParamFormatter {
		public String format(final Object obj);
	}
	
	/**
	 * Percent-encodes toString; null maps to null, which addParam then drops.
	 */
	private class DefaultParamFormatter implements RequestParamFormatter {
		public String format(final Object obj) {
			return obj != null ? Uri.encode(obj.toString()) : null;
		}
	}
	
	/**
	 * Chosen only when the value's runtime class is exactly java.util.Date; it formats with the
	 * request pattern, then percent-encodes.
	 */
	private class DateParamFormatter implements RequestParamFormatter {
		public String format(final Object obj) {
			return Uri.encode(requestDateFormat.format(obj));
		}
	}
	
	/**
	 * Inner class so it can read the current locale and the date format. Parameters keep insertion
	 * order: locale, offset, then the added ones in call order.
	 */
	private class RequestBuilder {
		private String method;
		private Map<String, String> params = new LinkedHashMap<String, String>();
		private final Map<Class<?>, RequestParamFormatter> paramFormatters;
		public RequestBuilder(String method){
			// Every URL starts with locale and offset=0. The locale is stored as read, without the
			// percent-encoding that addParam applies.
			params.put(LOCALE_PARAM, getCurrentLocale());
			params.put(OFFSET_PARAM, "0");
			paramFormatters = new HashMap<Class<?>, RequestParamFormatter>();
			paramFormatters.put(Date.class, new DateParamFormatter());
			paramFormatters.put(Object.class, new DefaultParamFormatter());
			this.method = method;
		}
		public RequestBuilder addParam(String key, Object value) {
	        String paramValue;
			if (value != null) {
				// Looks formatters up by exact runtime class, so Integer, enums and Date
				// subclasses all use the default formatter.
				if (paramFormatters.containsKey(value.getClass()))
					paramValue = paramFormatters.get(value.getClass()).format(value);
				else
					paramValue = paramFormatters.get(Object.class).format(value);
				// Null values are skipped, so a default such as offset=0 stays in place.
				if (paramValue != null)
					params.put(key, paramValue);
			}
			return this;
		}
		/**
		 * For example, method ticker/get_list with locale en gives SERVER_URL +
		 * "ticker/get_list?locale=en&offset=0"; every pair is followed by '&' and the last one is
		 * trimmed.
		 */
		public String getRequest() {
			StringBuilder builder = new StringBuilder(SERVER_URL);
	        builder.append(method);
	        if (params.size() > 0) {
	        	builder.append('?');
	            for (Map.Entry<String, String> entry : params.entrySet()) {
	                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
	            }
	            builder.deleteCharAt(builder.length() - 1);
	        }
	        return builder.toString();
		}
	}
	
}
