/*
 * Hosts the libGDX game inside an Android activity and serves as the game's RemoteClient, through
 * which it reaches the server, the embedded web page, in-app billing, Google sign-in and rewarded
 * video. Each server call is queued on taskExecutor, run on the blocking syncHttpClient with the
 * shared cookie store, then parsed into a NetworkPacket that is applied on the game loop before
 * the caller's callback runs. onResume rebuilds the HTTP client and WebView, refreshes data,
 * cancels any pending notification and checks purchases, while onPause schedules the full-energy
 * notification. notificationTime is shared with a daemon thread under the activity's lock, and
 * skipOnResumePurchaseCheck links buyRubies to the next checkPurchases.
 */
package mobi.melvanex.mw;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.JsonUtil;
import mobi.melvanex.mw.util.TaskExecutor;

/**
 * Passed as the RemoteClient to GameApplication in onCreate, so every remote request the game
 * makes goes through the methods below.
 */
public class AndroidLauncher extends AndroidApplication implements RemoteClient {

	/**
	 * App key handed to IronSource.init, the last step of initIronSource.
	 */
	private static final String IRON_SOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

	/**
	 * Client id for which Google sign-in requests a server auth code; that code is what googleBind
	 * and googleLogin post.
	 */
	private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

	/**
	 * Matches the sign-in intent started in googleSignIn to its result in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 99;

	/**
	 * Replaced on every onResume by initNetwork; it holds the three client cookies and any cookies
	 * the server sets, which synchronizeCookies copies into the WebView.
	 */
	private PersistentCookieStore persistentCookieStore;

	/**
	 * Blocking client, so it is only called from runnables queued on taskExecutor by asyncGet and
	 * asyncPost.
	 */
	private SyncHttpClient syncHttpClient;

	private BillingClient billingClient;

	private GameApplication gameApplication;
	/**
	 * Every HTTP request in this class is queued here instead of running on the caller's thread.
	 */
	private TaskExecutor taskExecutor;

	/**
	 * Created in onCreate on the main thread, so posted runnables touch the views on the main
	 * thread.
	 */
	private Handler handler;

	private LinearLayout webViewLayout, substrateLayout, buttonsLayout;
	private WebView webView;

	/**
	 * Set by buyRubies so the next checkPurchases skips one query; the purchase made in that flow
	 * reaches payComplete through the listener built in initBilling.
	 */
	private boolean skipOnResumePurchaseCheck;

	/**
	 * Epoch milliseconds at which the notification thread shows the full-energy notice; 0 means
	 * nothing is pending.
	 */
	private long notificationTime;

	/**
	 * Stays null until the first showNotification, so cancelNotification does nothing before a
	 * notification has been shown.
	 */
	private NotificationManager notificationManager;

	private final Translator translator;

	/**
	 * Runs before onCreate, so the translator and executor already exist when the game first calls
	 * into this class.
	 */
	public AndroidLauncher() {
		translator = new Translator(this);
		taskExecutor = new TaskExecutor("Network", 30);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();

		// Asks for 8 bits each of red, green, blue and alpha for the GL surface.
		configuration.r = configuration.g = configuration.b = configuration.a = 8;

		// Must come before any findViewById, including those in initWebView.
		setContentView(R.layout.game);
		// The version name given here is later sent to the server as the ClientVersion cookie.
		gameApplication = new GameApplication(this, BuildConfig.VERSION_NAME);

		View libgdxView = initializeForView(gameApplication, configuration);
		((LinearLayout) findViewById(R.id.gameLayout)).addView(libgdxView);

		handler = new Handler();

		// The network client is not built here but in onResume, which follows onCreate before any
		// user interaction.
		initWebView();
		initBilling();
		startNotificationThread();

		initIronSource();
	}

	private void initIronSource() {
		IntegrationHelper.validateIntegration(this);
		// The advertiser id is reused as the ad user id set below.
		String ironSourceId = IronSource.getAdvertiserId(this);

		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			@Override
			public void onRewardedVideoAdOpened() {
			}

			@Override
			public void onRewardedVideoAdClosed() {
			}

			@Override
			public void onRewardedVideoAvailabilityChanged(boolean available) {
				// Mirrors ad availability into the user model each time it changes.
				GameApplication.get().user.isVideoEnabled = available;
			}

			@Override
			public void onRewardedVideoAdStarted() {

			}

			@Override
			public void onRewardedVideoAdEnded() {

			}

			@Override
			public void onRewardedVideoAdRewarded(Placement placement) {

			}

			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
			}

			@Override
			public void onRewardedVideoAdClicked(Placement placement) {

			}

		});

		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

		IronSource.setUserId(ironSourceId);

		// Called last, so the listener and user id are in place before the SDK starts loading ads.
		IronSource.init(this, IRON_SOURCE_APP_KEY);
	}

	@Override
	public void showVideo(String roomId) {
		// With no video ready nothing happens and no callback is made; roomId is passed as the
		// placement name.
		if (IronSource.isRewardedVideoAvailable()) {
			IronSource.showRewardedVideo(roomId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh cookie store and client on each resume, so ClientLanguage reflects a locale
		// change made while paused.
		initNetwork();
		// Rebuilds the WebView and reloads the home page, so it drops any page the user had open.
		recreateWebView();
		loadOnResumeData();
		// Clears notificationTime so the notification thread will not fire while the game is in
		// front.
		cancelNotification();
		checkPurchases();
		IronSource.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Captures the current fullEnergyTime; the notification thread shows the notice once that
		// moment passes.
		scheduleNotification();
		IronSource.onPause(this);
	}

	@Override
	public void showWebView(final String url) {
		// The view changes are posted to the main thread, so callers on the game thread can use
		// this method.
		handler.post(new Runnable() {
			@Override
			public void run() {
				substrateLayout.setVisibility(View.VISIBLE);
				webViewLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);

				// A null url just reveals whatever page the WebView already holds.
				if (url != null) {
					webView.loadUrl(url);
				}
			}
		});
	}

	@Override
	public void showWebView() { showWebView(null); }


	@Override
	public boolean hideWebView() {
		// Visibility is read now while the hide is only posted, so the return value tells the
		// caller whether this back press was consumed.
		boolean shown = webViewLayout.getVisibility() == View.VISIBLE;

		if (shown) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					substrateLayout.setVisibility(View.GONE);
					webViewLayout.setVisibility(View.GONE);
					buttonsLayout.setVisibility(View.GONE);
				}
			});
			// Closing the web page also returns the game to its menu screen.
			GameApplication.get().setCurrentScreen(GameApplication.get().menuScreen);
		}

		return shown;
	}

	/**
	 * Consumes a back press by moving back in the page history, but only while the web layer is
	 * visible and has history.
	 */
	private boolean webViewGoBack() {
		boolean shown = webViewLayout.getVisibility() == View.VISIBLE;

		if (shown && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in a chain: first WebView history, then closing the web layer, then the
		// game's own handler, and last closing the open dialog or asking whether to exit. Before
		// the game is initialized the default behaviour applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && gameApplication != null && gameApplication.initialized) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					gameApplication.playTouchSound();
				}
			});
			if (!webViewGoBack()) {
				if (!hideWebView()) {
					// False means the game did not handle the back press itself.
					if (!gameApplication.systemBackPressed()) {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// The dialog check runs on the game loop because it reads and
								// changes the current screen.
								if (gameApplication.currentScreen.isDialogActive()) {
									gameApplication.currentScreen.hideCurrentDialog();
								} else {
									gameApplication.currentScreen.showConfirmationDialog(TranslateWord.EXIT_FROM_GAME_QUESTION.translate(), new Runnable() {
										@Override
										public void run() {
											finish();
											// Ends the process after finishing the activity, so
											// the game does not survive in memory.
											System.exit(0);
										}
									});
								}
							}
						});
					}
				}
			}
			// Returns true even when nothing visible happened, so the system never closes the
			// activity directly on back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void recreateWebView() {
		if (webView != null) {
			// The old view is detached and destroyed before its replacement is added, so only one
			// WebView is ever in the layout.
			webViewLayout.removeView(webView);
			webView.destroy();
		}
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A plain WebViewClient keeps links inside this view instead of handing them to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webViewLayout.addView(webView);
		webView.loadUrl("http://game.example");
	}

	private void initWebView() {
		webViewLayout = findViewById(R.id.webViewLayout);
		substrateLayout = findViewById(R.id.substrateLayout);
		buttonsLayout = findViewById(R.id.buttonsLayout);

		// The view is built before the layouts are hidden, so the web layer starts with a page
		// already loading.
		recreateWebView();

		webViewLayout.setVisibility(View.GONE);
		substrateLayout.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);

		((ImageButton) findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						gameApplication.playTouchSound();
					}
				});
				// Also returns the game to the menu screen.
				hideWebView();
			}
		});
	}

	private void initNetwork() {
		persistentCookieStore = new PersistentCookieStore(this);
		// Each cookie is stored for the server's domain with path "/", so it is sent with every
		// request.
		addCookie("NativeClient", "google");
		addCookie("ClientVersion", gameApplication.versionName);
		// The same language value that getLanguage returns.
		addCookie("ClientLanguage", getResources().getConfiguration().locale.getLanguage());

		syncHttpClient = new SyncHttpClient();
		syncHttpClient.setCookieStore(persistentCookieStore);
		syncHttpClient.setTimeout(RemoteCallConfig.NETWORK_TIMEOUT);
		syncHttpClient.setMaxRetriesAndTimeout(-1, RemoteCallConfig.NETWORK_TIMEOUT);
	}

	private void synchronizeCookies() {
		// Called after every successful response so the WebView shares the same session cookies as
		// the HTTP client.
		List<Cookie> cookies = persistentCookieStore.getCookies();

		// synchronize our cookies with web-view
		for (Cookie cookie : cookies) {
			// Only cookies whose domain exactly matches the server's domain are copied; all others
			// stay out of the WebView.
			if ("game.example".equals(cookie.getDomain())) {
				CookieManager.getInstance().setCookie("http://game.example", cookie.getName() + "=" + cookie.getValue());
			}
		}
	}

	private void addCookie(final String key, final String value) {
		BasicClientCookie2 cookie = new BasicClientCookie2(key, value);
		cookie.setDomain("game.example");
		cookie.setPath("/");
		persistentCookieStore.addCookie(cookie);
	}

	private void asyncGet(final String url, final NetworkCallback callback) {
		asyncGet(url, null, callback);
	}

	/**
	 * url is relative; the absolute form built here is used only for logging in the handler, as
	 * get builds its own.
	 */
	private void asyncGet(final String url, final RequestParams params, final NetworkCallback callback) {
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				get(url, params, new MyTextHttpResponseHandler(getAbsoluteUrl(url), params, callback));
			}
		});
	}

	private void asyncPost(final String url, final RequestParams params, final NetworkCallback callback) {
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				post(url, params, new MyTextHttpResponseHandler(getAbsoluteUrl(url), params, callback));
			}
		});
	}

	/**
	 * With SyncHttpClient the call blocks until the response handler has finished, on this
	 * executor thread.
	 */
	private void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		syncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	private void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		syncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private String getAbsoluteUrl(String relativeUrl) {
		return "http://game.example" + relativeUrl;
	}

	/**
	 * Synchronized with the notification thread; id 1 is the same id showNotification uses.
	 */
	private synchronized void cancelNotification() {
		try {
			notificationTime = 0;
			if (notificationManager != null) notificationManager.cancel(1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Polls once a minute, so the notice appears up to about sixty seconds after the scheduled
	 * time. As a daemon it does not keep the process alive.
	 */
	private void startNotificationThread() {
		new Thread("Notification-Thread") {
			{ setDaemon(true); }

			@Override
			public void run() {
				while (true) {
					try {
						sleep(1000 * 60);
						// Under the activity's lock, as onPause and onResume set and cancel it.
						synchronized (AndroidLauncher.this) {
							// Zeroing the time before showing means each scheduled time produces
							// only one notification.
							if (notificationTime != 0 && notificationTime <= System.currentTimeMillis()) {
								notificationTime = 0;
								showNotification();
							}
						}
					} catch (Throwable t) {
						// Catching here keeps the loop running after any error, including an
						// interrupted sleep.
						t.printStackTrace();
					}
				}
			}
		}.start();
	}


	/**
	 * If fullEnergyTime is five minutes ahead it becomes the notification time; if it is now or
	 * past, 0 is stored and nothing will fire.
	 */
	private synchronized void scheduleNotification() {
		if (gameApplication.user.fullEnergyTime > System.currentTimeMillis()) {
			notificationTime = gameApplication.user.fullEnergyTime;
		} else {
			notificationTime = 0;
		}
	}

	private void showNotification() {
		try {
			// Stored in the field so cancelNotification can remove the notice later.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder;

			String channelId = getString(R.string.NOTIFICATION_CHANNEL_ID);

			// Channels exist from API 26; creating one with an id that already exists leaves it
			// unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelName = getString(R.string.NOTIFICATION_CHANNEL_NAME);
				NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				if (notificationManager != null)
					notificationManager.createNotificationChannel(notificationChannel);
				builder = new NotificationCompat.Builder(this, channelId);
			} else {
				builder = new NotificationCompat.Builder(this);
			}

			// Tapping the notification starts this activity class; FLAG_UPDATE_CURRENT reuses a
			// matching pending intent.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_stat_flash_on).setContentTitle(getString(R.string.NOTIFICATION_FULL_ENERGY_TITLE)).setContentText(getString(R.string.NOTIFICATION_FULL_ENERGY_TEXT));

			Notification notification = builder.build();
			// Shown with id 1, the id cancelNotification removes.
			if (notificationManager != null) notificationManager.notify(1, notification);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void loadOnResumeData() {
		// User id 0 means no profile yet; profile then calls /new, and the screen refreshes when
		// that response arrives. Otherwise the screen only refreshes.
		if (gameApplication.user.id == 0) {
			profile(new NetworkCallback() {
				@Override
				public void response(NetworkPacket networkPacket) {
					if (gameApplication.currentScreen != null) gameApplication.currentScreen.refreshState();
				}
			});
		} else {
			if (gameApplication.currentScreen != null) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						gameApplication.currentScreen.refreshState();
					}
				});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the sign-in request is handled; other results go only to the superclass.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(intent);
			try {
				GoogleSignInAccount account = completedTask.getResult(ApiException.class);
				// Nothing is sent unless a server auth code came back, since the server exchanges
				// that code.
				if (account != null && account.getServerAuthCode() != null) {
					final String authCode = account.getServerAuthCode();
					googleBind(authCode, new NetworkCallback() {
						@Override
						public void response(NetworkPacket packet) {
							// If the server reports a bound id that is not the current user, the
							// player is asked whether to switch to that account; a match just
							// refreshes the screen.
							if (packet.boundId != null) {
								if (packet.boundId != gameApplication.user.id) {
									showLoginDialog(packet.boundId, authCode);
								} else {
									gameApplication.currentScreen.refreshState();
								}
							}
						}
					});
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
	}

	private void showLoginDialog(final int boundId, final String authCode) {
		// On confirmation the same auth code is posted to /androidLogin, and the screen refreshes
		// with the packet already applied.
		gameApplication.currentScreen.showConfirmationDialog(TranslateWord.THE_USER_WITH_ID_ALREADY_BOUND.translate(String.valueOf(boundId)), new Runnable() {
			@Override
			public void run() {
				googleLogin(authCode, new NetworkCallback() {
					@Override
					public void response(NetworkPacket packet) {
						gameApplication.currentScreen.refreshState();
					}
				});
			}
		});
	}

	private void googleSignIn() {
		// Requests the server auth code and email; the auth code is read back in onActivityResult.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(SERVER_CLIENT_ID).requestEmail().build();
		GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
		Intent signInIntent = googleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void googleAuth() {
		googleSignIn();
	}

	private void googleBind(final String authCode, final NetworkCallback callback) {
		asyncPost("/androidBind", new RequestParams("authCode", authCode), callback);
	}

	private void googleLogin(final String authCode, final NetworkCallback callback) {
		asyncPost("/androidLogin", new RequestParams("authCode", authCode), callback);
	}

	private void initBilling() {
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// Only a successful update with a purchase list is passed on; cancelled or failed
				// flows are dropped.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					BillingUtil.payComplete(purchases, billingClient, AndroidLauncher.this);
				}
			}
		};

		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
		// Connects asynchronously; once setup succeeds, product details are loaded and purchases
		// still owned are processed at start.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					BillingUtil.querySkuDetails(billingClient);
					checkPurchases();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	/**
	 * Runs from onResume and from billing setup; while the client is not ready it does nothing and
	 * the setup callback covers it later.
	 */
	private void checkPurchases() {
		if (skipOnResumePurchaseCheck) {
			skipOnResumePurchaseCheck = false;
		} else {
			if (billingClient.isReady()) {
				List<Purchase> purchases = BillingUtil.queryPurchases(billingClient);
				BillingUtil.payComplete(purchases, billingClient, this);
			}
		}
	}

	@Override
	public String getSkuPrice(final String productKeyId) {
		return BillingUtil.getSkuPrice(productKeyId);
	}

	@Override
	public void buyRubies(final String productKeyId) {
		// The resume after the purchase screen closes will skip its purchase check.
		skipOnResumePurchaseCheck = true;
		BillingUtil.launchBilling(this, billingClient, productKeyId);
	}

	@Override
	public String getLanguage() {
		return getResources().getConfiguration().locale.getLanguage();
	}

	@Override
	public String getLocalizedString(TranslateWord word, String... args) {
		return translator.getLocalizedString(word, args);
	}

	/**
	 * Caps reports at three for each activity instance, so a repeating error cannot flood the
	 * server.
	 */
	private int errorsCount;

	@Override
	public void reportError(String message, Throwable throwable) {
		if (errorsCount < 3) {
			errorsCount++;
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			String reportErrorThrowable = stringWriter.toString();
			// A null callback makes this a one-way report; the response handler skips a null
			// callback.
			asyncPost("/reportError", new RequestParams("message", message, "throwable", reportErrorThrowable), null);
		}
	}

	@Override
	public void buyRubiesRemoteCall(String purchaseListJson, NetworkCallback callback) {
		asyncPost("/androidBuyRubies", new RequestParams("purchaseListJson", purchaseListJson), callback);
	}

	@Override
	public void profile(NetworkCallback callback) {
		// Users with a positive id load their profile; any other id asks the server to create one.
		if (gameApplication.user.id > 0) {
			asyncGet("/getProfile", callback);
		} else {
			asyncGet("/new", callback);
		}
	}

	@Override
	public void saveNick(String nick, NetworkCallback callback) {
		asyncPost("/saveNick", new RequestParams("nick", nick), callback);
	}

	@Override
	public void buyEnergy(NetworkCallback callback) {
		asyncGet("/buyEnergy", callback);
	}

	@Override
	public void loadAchievements(NetworkCallback callback) {
		asyncGet("/loadAchievements", callback);
	}

	@Override
	public void acceptAchievementsReward(int type, NetworkCallback callback) {
		asyncPost("/acceptAchievementsReward", new RequestParams("type", type), callback);
	}

	@Override
	public void createTask(String manicure, String signature, int level, long experience, int season, int layerType, NetworkCallback callback) {
		asyncPost("/createTask", new RequestParams("manicure", manicure, "signature", signature, "level", level, "experience", experience, "season", season, "layerType", layerType), callback);
	}

	@Override
	public void loadCatalog(NetworkCallback callback) {
		// Sends the local dictionary version along with the request.
		asyncGet("/loadCatalog", new RequestParams("dictionary", gameApplication.user.dictionary.version), callback);
	}

	@Override
	public void completeTask(int taskUniqueId, NetworkCallback callback) {
		asyncGet("/completeTask", new RequestParams("id", taskUniqueId), callback);
	}

	@Override
	public void loadMyCatalog(NetworkCallback callback) {
		asyncGet("/loadMyCatalog", new RequestParams("dictionary", gameApplication.user.dictionary.version), callback);
	}

	@Override
	public void acceptReputationReward(NetworkCallback callback) {
		asyncGet("/acceptReputationReward", callback);
	}

	@Override
	public void emailRequestCode(String email, NetworkCallback callback) {
		asyncGet("/emailRequestCode", new RequestParams("email", email), callback);
	}

	@Override
	public void emailBind(String email, String emailCode, boolean isLogin, NetworkCallback callback) {
		asyncGet("/emailBind", new RequestParams("email", email, "code", emailCode, "login", isLogin), callback);
	}

	@Override
	public void settings(NetworkCallback callback) {
		asyncGet("/settings", callback);
	}

	@Override
	public void acceptLevelReward(NetworkCallback callback) {
		asyncGet("/acceptLevelReward", callback);
	}

	@Override
	public void buyReputation(int rubiesCount, NetworkCallback callback) {
		asyncGet("/buyReputation", new RequestParams("amount", rubiesCount), callback);
	}

	@Override
	public void upgradeEnergyLimit(NetworkCallback callback) {
		asyncGet("/upgradeEnergyLimit", callback);
	}

	@Override
	public void upgradeExpirationLimit(NetworkCallback callback) {
		asyncGet("/upgradeExpirationLimit", callback);
	}

	@Override
	public void shop(NetworkCallback callback) {
		asyncGet("/shop", callback);
	}

	@Override
	public void acceptTasksDailyReward(NetworkCallback callback) {
		asyncGet("/acceptTasksDailyReward", callback);
	}

	/**
	 * Logs each response, turns a success into a NetworkPacket applied on the game loop, and
	 * reports a failure to the callback.
	 */
	private class MyTextHttpResponseHandler extends TextHttpResponseHandler {

		private final String url;
		private final RequestParams params;
		private final NetworkCallback callback;

		public MyTextHttpResponseHandler(String url, RequestParams params, NetworkCallback callback) {
			this.url = url;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Cookies are synced first, so any session the server just set is already in the
			// WebView.
			synchronizeCookies();
			// Logs the url, params and response length to stderr, counting 0 for a null body.
			System.err.println(url + " Success params:{" + params + "} response (" + (responseString == null ? 0 : responseString.length()) + "):" + responseString);
			final NetworkPacket networkPacket = JsonUtil.json.fromJson(NetworkPacket.class, responseString);
			// posted to the game loop, not to the response handler's looper
			AndroidLauncher.this.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Order matters: intervals are recalculated and the packet applied before
					// modelUpdated, so the callback sees the updated model.
					networkPacket.recalcTimeIntervals();
					networkPacket.applyToApplication();
					gameApplication.modelUpdated();
					if (callback != null) callback.response(networkPacket);
				}
			});
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Failures do not sync cookies or touch the model; only callback.error runs, on the
			// game loop.
			System.err.println(url + " Failure params:{" + params + "} response (" + (responseString == null ? 0 : responseString.length()) + "):" + responseString);
			AndroidLauncher.this.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.error();
				}
			});
		}
	}

}
