/*
 * Runs the app's sign-in as a translucent activity that shows only a progress view and dialogs.
 * onCreate compares the device account with the stored account and tokens to choose a SignInMode,
 * then hands off to the external account app, either as an activity or as a background token
 * broadcast. Server steps go out through providerHelper, and their answers come back to
 * responseReceiver. The receiver tells steps apart by the request id fields and reads payloads
 * from ResultCache. Successful answers fire the next request, so the chain runs from token
 * exchange (1 or 2) through sign-in (401), domain (411), optional DRM join or leave, device
 * registration (409) or deletion (412), to post sign-in (402). DRM callbacks carry no request id,
 * so domainState records which DRM step the next event belongs to.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.contentProvider.ContentLogger;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.database.MyMediaDatabase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports its outcome through setResult. 1, or 3 when launched from the action bar, means success.
 * 2 means failure or cancel, and onCreate sets it up front as the default. 4 follows a device
 * deletion during auto sign-in, and 5 follows the purchase-lock alert.
 */
public class SignInFlow extends Activity {
	/**
	 * Records which DRM domain operation is waiting for its EVENT_PROCESSED or EVENT_NOT_PROCESSED
	 * broadcast, because those broadcasts say nothing about which call they answer. REJOIN moves
	 * to LEAVE when the processed event arrives, and LEAVE then sends the device delete request
	 * 412. JOIN leads to registration 409, and JOIN_CHECK leads to storing tokens and sending 402.
	 */
	private enum DomainState
	{
		DOMAIN_STATE_NONE,
		DOMAIN_STATE_JOIN,
		DOMAIN_STATE_JOIN_CHECK,
		DOMAIN_STATE_REJOIN,
		DOMAIN_STATE_LEAVE
	}
    
	/**
	 * Decides what startAccountActivity asks the account app for and what onActivityResult does
	 * with RESULT_OK. VERIFY_AND_AUTH_CODE first verifies the account, then switches to
	 * NEED_AUTH_CODE_OR_ACCESSTOKEN and launches again. NEED_VERIFY verifies and then re-sends the
	 * stored token as 401. NEED_ONLY_VERIFY verifies and finishes with success without any server
	 * call.
	 */
	private enum SignInMode
	{
		CASE_NEED_ONLY_VERIFY_MODE,
		CASE_NEED_VERIFY_MODE, 
		CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN, 
		CASE_VERIFY_AND_AUTH_CODE_MODE,

	}
	
    /**
     * Created in onCreate; every server request in this activity is sent through it, and it also
     * decodes incoming response extras into a RequestMessage.
     */
    private ContentProviderHelper providerHelper;
	
    /**
     * Static, so it reflects this activity across instances: set true in onCreate and cleared both
     * when any activity result arrives and in onDestroy.
     */
    private static boolean flowActive = false;
    /**
     * Passed to ResponseErrorHandler so it knows whether the activity is in the foreground when an
     * error response arrives.
     */
    private boolean paused = false;
    /**
     * Set only just before launching the account view with startActivityForResult; while set, a
     * touch outside the view cancels the flow, and any activity result clears it.
     */
    private boolean awaitingAccountResult = false;
    /**
     * Each of these ids holds the latest request sent for one step; responseReceiver compares an
     * incoming response against them with matchesRequest to decide which step it answers, and
     * resending a step overwrites its id.
     */
    private long authCodeRequestId;
    private long userTokenRequestId;
    private long registerDeviceRequestId;
    private long postSignInRequestId;
    private long domainRequestId;
    private long deleteDeviceRequestId;
    private long refreshTokenRequestId;
    private long joinCheckRequestId;
    private long rejoinRequestId;
	/**
	 * Kept after it arrives so that a ClassCastException on the token response can resend request
	 * 1 with the same code.
	 */
	private String authCode = null;
	private String signUpInfo = null;
	/**
	 * Refreshed in onConfigurationChanged on the tablet layout while it is showing, and dropped in
	 * onDestroy.
	 */
	CustomDialog configDialog = null;
	
	/**
	 * Default for a fresh sign-in; onCreate overwrites it in every branch that goes on to the
	 * account app.
	 */
	private SignInMode signInMode = SignInMode.CASE_VERIFY_AND_AUTH_CODE_MODE;
	private DomainState domainState = DomainState.DOMAIN_STATE_NONE;
    /**
     * Sign-in answer from request 401. Its userId feeds the domain requests, and its two notice
     * counters are counted down by the notice handlers.
     */
    private CommonStructure.CastInfo signInResult;
    /**
     * Registration answer from request 409; stays null when the flow skips registration, in which
     * case finishIfComplete does not wait on it.
     */
    private CommonStructure.BrowseInfo deviceRegistration;
    /**
     * Looked up when an activity result arrives or a token broadcast is sent; onResume makes it
     * visible again after the activity returns to the foreground.
     */
    private LinearLayout progressLayout = null;
    /**
     * Domain answer from request 411. Entry 0 of beDeletedDevices supplies the old user id,
     * service id, account id and leave URL for the deletion, rejoin and leave steps.
     */
    private CommonStructure.MenuGroup domainInfo = null;
    private ProgressDialog progressDialog;
    
    /**
     * Launch options read from the extras in onCreate; goToHome makes finishFlow return to the
     * main screen.
     */
    private boolean goToHome = false;
    private boolean actionBarCall = false;
    private boolean autoSignIn = false;
    private boolean onlyPwVerify = false;
    private boolean newAccountInterface = false;
    /**
     * Set once a refresh-token exchange succeeds, so the next failing 401 answer ends the flow
     * instead of starting another refresh; this limits each flow to a single refresh attempt.
     */
    private boolean refreshMode = false;
    /**
     * Tokens are held here during the flow and written to the content provider only after the
     * sign-in chain reaches a successful step.
     */
    private String userToken = null;
    private String refreshToken = null;
    
    /**
     * Reused for each new-episode notification built from the post sign-in answer.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    
    /**
     * Created on each RESULT_OK from the account app and fails the flow after 300000 ms (five
     * minutes); cancelled when the device-limit dialog opens and in onDestroy.
     */
    private Timer autoCancelTimer = null;
    private String savedAccount = null;
    /**
     * Account name currently on the device; null or empty makes startAccountActivity open the
     * add-account screen under the newer interface.
     */
    private String currentAccount = null;
    
    // Handlers for showing dialog chains.
    public final Handler signInFailedHandler = new Handler() {

		// Callback for the purchase-lock alert: leaves the flow with result 5, which no other path
		// in this activity uses.
		public void handleMessage(Message m) {
			CommonUtils.logInfoMessage("VideoHubSignIn", "mSignIn failed !!!");
			finishFlow();
			setResult(5);
			finish();
		}

	};

    /**
     * Given to ResponseErrorHandler: arg1 picks the kind of follow-up and what carries the button
     * choice. For example, arg1 2 with what 1 reaches resultHandler, which finishes the activity.
     * An arg1 of 9 forwards to openWebHandler, and any other arg1 is dropped.
     */
    public Handler routingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
			case 2:
			case 0:
				resultHandler.sendEmptyMessage(msg.what);
				break;
			case 9:
				openWebHandler.sendEmptyMessage(msg.what);
				break;
			}
		}
	};
	
    public final Handler resultHandler = new Handler() {
		// Sets result 2 for any message, so even when the activity stays open after a different
		// choice, a later finish reports failure; only what 1 ends the flow now.
		public void handleMessage(Message m) {
			setResult(2);
			switch (m.what) {
			case 1:
				setResult(2);
				finishFlow();
				finish();
				break;
			}
		}
	};

    public final Handler finishOnResultHandler = new Handler() {
		// Same as resultHandler for what 1, but leaves the result untouched for any other choice.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				setResult(2);
				finishFlow();
				finish();
				break;
			}
		}
	};

    public final Handler openWebHandler = new Handler() {
		// With what 1 it opens a browser view and leaves this activity running; other values do
		// nothing.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.google.com")));
				break;
			}
		}
	};

    public final Handler myDevicesHandler = new Handler() {
		// Answer from the device-limit dialog. What 1 opens device management with request code 8,
		// whose result comes back through onActivityResult. What 0 closes the app.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				final Bundle bundle = new Bundle();
				bundle.putBoolean("from_signin", true);
				ScreenLauncher.launchScreenForResult(SignInFlow.this,
						ScreenLauncher.Screen.MY_DEVICES_MANAGING, bundle,
						8);
				break;
			case 0:
				CommonUtils.destroyApp(SignInFlow.this);
				break;
			default:
				break;
			}
		}
	};

    public final Handler deleteDeviceHandler = new Handler() {
		// Answer from the deauthorization dialog. It is shown only when beDeletedDevices has an
		// entry with a non-empty old user id, which is why entry 0 can be read here.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:// deauth
				// The dialog cannot be cancelled, and the key listener returns true for every key,
				// so the back key cannot close it while the deletion runs.
				progressDialog = ProgressDialog.show(SignInFlow.this, "",
						getText(R.string.deleting), true, false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}

				});

				// With DRM, rights still held for the old ids lead to a rejoin request (411) on
				// the old user id first. Without those rights, the old domain is left directly.
				if (DrmManager.isEnabled()) {
					if (DrmManager.hasRights(domainInfo.beDeletedDevices.get(0).oldServiceId, domainInfo.beDeletedDevices.get(0).oldAccountId)) {

						CommonUtils.logInfoMessage("VideoHubSignIn",
								"mRequestIdDeviceRejoinDomainsHardening Start !!!");
						Bundle bundle = new Bundle();
						bundle.putString("domain_method",
								"01");
						bundle.putString(
								"domain_userid",
								domainInfo.beDeletedDevices.get(0).oldUserId);
						rejoinRequestId = providerHelper.sendRequest(
								411,
								bundle);
					} else {
						CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] Leave Domain L2");
						// The state is set before the leave call so the EVENT_PROCESSED broadcast
						// it triggers is routed to the delete request 412.
						domainState = DomainState.DOMAIN_STATE_LEAVE;

						int leaveResult = DrmManager.getRightsByMime(
								domainInfo.beDeletedDevices.get(0).deviceLeaveDomainUrl, domainInfo.beDeletedDevices.get(0).oldServiceId, domainInfo.beDeletedDevices.get(0).oldAccountId);
						CommonUtils.logInfoMessage("VideoHubDRM", "leaveDomainResult == "
								+ leaveResult);
						// A non-zero result means the leave could not start, so no DRM event will
						// follow; the progress dialog is closed and the user is sent back to sign
						// in again.
						if (leaveResult != 0) {

							dismissProgress();

							PopupDialog.showAlertWithIcon(SignInFlow.this,
									getText(R.string.failed_authorization),
									getText(R.string.sign_in_again),
									retrySignInHandler);
						}
					}
				} else {
					// Without DRM there is no domain to leave, so the old device is deleted on the
					// server at once.
					final Bundle bundle = new Bundle();
					bundle.putString(
							"delete_device_uid", null);
					bundle.putString("old_user_id",
							domainInfo.beDeletedDevices.get(0).oldUserId);
					deleteDeviceRequestId = providerHelper
							.sendRequest(
									412,
									bundle);
				}
				break;
			// Declining deauthorization cannot complete sign-in, so the retry alert is shown.
			case 0:
				PopupDialog
						.showAlertWithIcon(SignInFlow.this, getText(
								R.string.failed_authorization), getText(
								R.string.sign_in_again), retrySignInHandler);
				break;
			}
		}
	};

    public final Handler retrySignInHandler = new Handler() {
		public void handleMessage(Message m) {
			// Every retry alert ends here and returns to the main screen instead of restarting
			// this activity.
			CommonUtils.goToMain(SignInFlow.this);
		}
	};

    public final Handler clearNotificationHandler = new Handler() {
		// Clears the saved download state and its notification id, then closes the app.
		public void handleMessage(Message m) {
			CommonUtils.saveDownloadingInfo(SignInFlow.this, null, null);
			CommonUtils.saveSetting(SignInFlow.this, "downloading_notification_id", "");
			CommonUtils.destroyApp(SignInFlow.this);
		}
	};

    public final Handler signInEndHandler = new Handler() {
		// Continues after the blocked-account alert with the same three-way branch used when no
		// block is flagged. A device registration result of 1 asks for the domain (411), and DRM
		// asks for a join check (411). Otherwise the tokens are stored and 402 is sent.
		public void handleMessage(Message m) {
			CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn end !!! ");
			CommonUtils.saveSetting(SignInFlow.this, "hd_available_device", signInResult.hdAvailableDevice);

			NetworkUtil.replaceItems(SignInFlow.this, signInResult.hdSupportDevices);

			if (signInResult.deviceRegistResult == 1) {

				CommonUtils.logInfoMessage("VideoHubSignIn",
						"mRequestIdDeviceDomainsHardening Start !!!");

				Bundle bundle = new Bundle();
				bundle.putString("domain_method", "01");
				bundle.putString("domain_userid",
						signInResult.userId);
				domainRequestId = providerHelper.sendRequest(
						411, bundle);

			} else if (DrmManager.isEnabled()) {

				CommonUtils.logInfoMessage("VideoHubSignIn",
						"mRequestIdDeviceJoinDomainsHardeningCheck Start !!!");

				Bundle bundle = new Bundle();
				bundle.putString("domain_method", "01");
				bundle.putString("domain_userid",
						signInResult.userId);
				joinCheckRequestId = providerHelper
						.sendRequest(
								411,
								bundle);
			} else {
                // Tokens become the provider's stored credentials only at this point, after the
                // server accepted them.
                Main.initContentProvider(SignInFlow.this).setUserToken(userToken);
                Main.initContentProvider(SignInFlow.this).setRefreshToken(refreshToken);
                Main.initContentProvider(SignInFlow.this).setSamsungAccount(CommonUtils.getSamsungAccountName(SignInFlow.this));

				// Interactive sign-ins set a no-sign-in time of 60; auto sign-ins leave it
				// unchanged.
				if (!autoSignIn) {
					Main.initContentProvider(SignInFlow.this).setNoSignInTime(60);
				}
				Main.getInstance().requestContentsRefresh();

				postSignInRequestId = providerHelper.sendRequest(
						402, null);
			}
		}
	};

    public final Handler serverBlockedHandler = new Handler() {
		// Answer from the account-blocked dialog. What 1 wipes the stored credentials, zeroes the
		// no-sign-in time and restarts the app. What 0 closes the app.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
                Main.initContentProvider(SignInFlow.this).setUserToken(null);
                Main.initContentProvider(SignInFlow.this).setRefreshToken(null);
                Main.initContentProvider(SignInFlow.this).setSamsungAccount(null);
				Main.initContentProvider(SignInFlow.this).setNoSignInTime(0);
				CommonUtils.restartApp(SignInFlow.this);
				break;
			case 0:
				CommonUtils.destroyApp(SignInFlow.this);
				break;
			}
		}
	};

    public final Handler serverNoticeHandler = new Handler() {
		public void handleMessage(Message m) {
			CommonUtils.destroyApp(SignInFlow.this);
		}
	};

    public final Handler guideNoticeHandler = new Handler() {
		// One call per dismissed coupon-issue dialog. For example, with two dialogs the count goes
		// 2 to 1, and the check then still waits. It goes 1 to 0 on the second, and the flow can
		// finish.
		public void handleMessage(Message m) {
			signInResult.noticeCount--;
			finishIfComplete();
		}
	};

    public final Handler serviceNoticeHandler = new Handler() {
		// Counts down the coupon-notice dialogs the same way, one call per dismissal.
		public void handleMessage(Message m) {
			signInResult.serviceNoticeCount--;
			finishIfComplete();
		}
	};

    public final Handler registerNoticeHandler = new Handler() {
		// Counts down the registration pop-up dialogs, one call per dismissal.
		public void handleMessage(Message m) {
			deviceRegistration.noticeCount--;
			finishIfComplete();
		}
	};

    public final Handler agreementHandler = new Handler() {
		// The welcome voucher dialog must be confirmed before the flow can finish; this records
		// the confirmation and re-checks.
		public void handleMessage(Message m) {
			deviceRegistration.accessConfirmed = true;
			finishIfComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is chosen before super.onCreate so the translucent style applies before any
		// view is created; layout code 1 gets the tablet variant.
		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			setTheme(R.style.VideoHub_DeviceDefault_Tablet_Translucent);
		} else {
			setTheme(R.style.VideoHub_DeviceDefault_Translucent);
		}
		super.onCreate(savedInstanceState);

		goToHome = false;
		actionBarCall = false;
		onlyPwVerify = false;

		// Marks the flow as running for isFlowActive until an activity result or onDestroy clears
		// it.
		flowActive = true;
		savedAccount = Main.initContentProvider(this).getSamsungAccount();
		Bundle b = ScreenLauncher.getLaunchExtras(this);
		if (b != null) {
			goToHome = b.getBoolean("go_to_home", false);
			actionBarCall = b
					.getBoolean("action_bar_call", false);
			autoSignIn = b.getBoolean("auto_sign_in", false);
			onlyPwVerify = b
					.getBoolean("only_pw_verify", false);
		}

		// Must exist before startAccountActivity runs, because every later step sends requests
		// through it.
		providerHelper = ContentProviderHelper.initialize(this);
		authCode = null;

		domainState = DomainState.DOMAIN_STATE_NONE;

		// Own-app responses and DRM events use a receiver not exported on API 33 and above; the
		// same receiver object is registered again below for the account app's replies.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.drm.EVENT_PROCESSED");
		filter.addAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(responseReceiver, filter);
		}
		// The Samsung account app (another app) sends these answers, so they are taken from other
		// apps. The one unregisterReceiver in onDestroy drops both filters.
		IntentFilter accountFilter = new IntentFilter();
		accountFilter.addAction("com.osp.app.signin.mediahub.RemoveResponse");
		accountFilter.addAction("com.msc.action.ACCESSTOKEN_V02_RESPONSE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(responseReceiver, accountFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(responseReceiver, accountFilter);
		}

		// Default outcome, so any path that finishes without setting a result reports failure.
		setResult(2);

		setContentView(R.layout.sing_in_flow);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 0 means go on to the account app after the checks; 1 means this method already called
		// finish and nothing more should start.
		int runFlow = 0;
		String prevS6A6 = Main.initContentProvider(this).getSamsungAccount();
		currentAccount = CommonUtils.getSamsungAccountName(this);
		
		ContentLogger log = new ContentLogger();
		CommonUtils.logInfoMessage("VideoHubSignIn", "prevSigninS******A****** == " + log.mask("DEMAIL:"+prevS6A6));
		CommonUtils.logInfoMessage("VideoHubSignIn", "c******A******F***A******M****** == " + log.mask("DEMAIL:"+currentAccount));
		
		if (CommonUtils.isNetworkUsable(this) == false) {		// 1.  no network.
			CommonUtils.logInfoMessage("VideoHubSignIn", " SIGN_IN_FLOW No Network");
			runFlow = 1;
			setResult(2);
			PopupDialog.showToast(this, getText(R.string.network_disconnected),
					Toast.LENGTH_LONG);
			finish();
		} else if (Main.initContentProvider(this).getShopId() == null
				|| Main.initContentProvider(this).getChannelId() == null) { 		// 2.  no  shopid or channelid.
			CommonUtils.logInfoMessage("VideoHubSignIn", " SIGN_IN_FLOW No shopid or No Channelid");
			runFlow = 1;
			setResult(2);
			PopupDialog.showToast(this, getText(R.string.connecting_server_videohub),
					Toast.LENGTH_LONG);
			finish();
		} else {
			// The signed-in check needs all four values; if any is missing, the flow falls to the
			// fresh sign-in branch, which also wipes whatever was stored.
			if (currentAccount != null && prevS6A6 != null 
					&& Main.initContentProvider(this).getUserToken() != null
					&& Main.initContentProvider(this).getUserId() != null) {
				
				// A different device account makes the stored tokens belong to someone else, so
				// they are wiped and a full sign-in starts.
				if (!currentAccount.equals(prevS6A6)) { 			// 3.  current account is not same as previous
					CommonUtils.logInfoMessage("VideoHubSignIn", " 2.CASE_VERIFY_AND_AUTH_CODE_MODE");
					runFlow = 0;
					userToken = null;
					refreshToken = null;
                    Main.initContentProvider(this).setUserToken(null);
                    Main.initContentProvider(this).setRefreshToken(null);
                    Main.initContentProvider(this).setSamsungAccount(null);
					signInMode = SignInMode.CASE_VERIFY_AND_AUTH_CODE_MODE;
					onlyPwVerify = false;
				} else if (Main.initContentProvider(this).isSignInRequired()) {
					if (onlyPwVerify) {
						CommonUtils.logInfoMessage("VideoHubSignIn", " 4.CASE_NEED_ONLY_VERIFY_MODE");
						runFlow = 0;
						signInMode = SignInMode.CASE_NEED_ONLY_VERIFY_MODE;
					} else {
						CommonUtils.logInfoMessage("VideoHubSignIn", " 3.CASE_ONLY_VERIFY_MODE");
						runFlow = 0;
						userToken = Main.initContentProvider(this).getUserToken();
						refreshToken = Main.initContentProvider(this).getRefreshToken();
						signInMode = SignInMode.CASE_NEED_VERIFY_MODE;
					}
				} else {
					// Same account and no sign-in required: the flow finishes at once with success
					// and never opens the account app.
					CommonUtils.logInfoMessage("VideoHubSignIn", "NO_CASE");
					runFlow = 1;
					if (actionBarCall) {
						setResult(3);
					} else {
						setResult(1);
					}
					finish();
				}
			} else {
				CommonUtils.logInfoMessage("VideoHubSignIn", " 1.CASE_VERIFY_AND_AUTH_CODE_MODE");
				runFlow = 0;
				userToken = null;
				refreshToken = null;
                Main.initContentProvider(this).setUserToken(null);
                Main.initContentProvider(this).setRefreshToken(null);
                Main.initContentProvider(this).setSamsungAccount(null);
				signInMode = SignInMode.CASE_VERIFY_AND_AUTH_CODE_MODE;
				onlyPwVerify = false;
			}
		}
		
		if (runFlow == 0) {

			// Parses the account app's version name to choose the interface. For "1.3.1", i=1 and
			// j=3, giving 1.3.1, which turns on the new interface. For "2.0", i=j so j becomes the
			// length, giving 2.0.0, which is also new. "1.3" gives 1.3.0 and stays old. A missing
			// package or a name it cannot parse lands in the catch and keeps the old interface.
			try {
				PackageInfo app = getPackageManager().getPackageInfo(
						"com.osp.app.signin",
						PackageManager.GET_META_DATA);
				int i = app.versionName.indexOf(".");
				int j = app.versionName.lastIndexOf(".");
				if (j == i) j = app.versionName.length();
				
				CommonUtils.logInfoMessage("VideoHubSignIn", "S****** A****** V** == " + app.versionName);
				int major = Integer.valueOf(app.versionName.substring(0, i)); 
				int minor = Integer.valueOf(app.versionName.substring(i + 1, j));
				int release = j < app.versionName.length() ? Integer.valueOf(app.versionName.substring(j + 1)) : 0;
				
				newAccountInterface = false;
				if (major > 1) {
					newAccountInterface = true;
				} else if (major == 1) {
					if (minor > 3) {
						newAccountInterface = true;
					} else if (minor == 3) {
						if (release >= 1) {
							newAccountInterface = true;
						}
					}
				}
			} catch (Exception e) {
				newAccountInterface = false;
			}
			
			// Auto sign-in skips the visible verify step and asks straight for an auth code or
			// access token.
			if (signInMode == SignInMode.CASE_VERIFY_AND_AUTH_CODE_MODE
					&& autoSignIn)
				signInMode = SignInMode.CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN;
			startAccountActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (progressLayout != null)
			progressLayout.setVisibility(View.VISIBLE);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res;
		// Cancelled key events are consumed, and releasing the back key ends the flow at any
		// stage, including while server requests are pending.
		if (event.isCanceled()) {
			res = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishFlow();
			finish();
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	protected void onPause() {
		// Read by responseReceiver and passed to ResponseErrorHandler as the paused flag.
		paused = true;
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending auto-cancel so it cannot fire after the activity is gone.
		if (autoCancelTimer != null)
			autoCancelTimer.cancel();
		configDialog = null;
		flowActive = false;
		// One unregister removes both registrations, because both used this same receiver object.
		unregisterReceiver(responseReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On the phone layout (code 0), Main re-applies its orientation theme only when the
		// previous screen was one of these four category screens.
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {
			final Main main = Main.getInstance();
			if (main != null
					&& (ScreenLauncher.getPreviousScreen() == ScreenLauncher.Screen.MEDIA_HUB
							|| ScreenLauncher.getPreviousScreen() == ScreenLauncher.Screen.TV_STORE_CATEGORY
							|| ScreenLauncher.getPreviousScreen() == ScreenLauncher.Screen.MOVIE_STORE_CATEGORY || ScreenLauncher
							.getPreviousScreen() == ScreenLauncher.Screen.MY_MEDIA_CATEGORY)) {
				main.applyOrientationTheme(newConfig);
			}
		}
		if (NetworkUtil.getScreenLayoutCode(this) == 1 && configDialog != null && configDialog.isShowing()) {
			configDialog.refresh();
		}
		super.onConfigurationChanged(newConfig);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity ends the account-app wait, so both the static flag and the
		// touch-cancel flag are cleared before the result is read.
		flowActive = false;
		awaitingAccountResult = false;
		// Request code 1 is the account app, started either as the account view or as the
		// add-account screen.
		if (requestCode == 1) { // account activity result
			CommonUtils.logInfoMessage("VideoHubSignIn", "com.profile.app.account "
					+ " onActivityResult resultCode == " + resultCode);

			switch (resultCode) {
			case Activity.RESULT_OK:
				// Each successful return restarts the five-minute timer that covers the server
				// steps that follow.
				startAutoCancelTimer();

				switch (signInMode) {
				case CASE_VERIFY_AND_AUTH_CODE_MODE:
					// The first verify succeeded; the same account app is launched again, now in
					// auth-code mode.
					signInMode = SignInMode.CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN;
					startAccountActivity();
					break;
				case CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN:
					// The auth code is exchanged through request 1. A missing code ends the flow;
					// signUpInfo is only logged.
					authCode = data
							.getStringExtra("authcode");
					signUpInfo = data
							.getStringExtra("signUpInfo");

					if (signUpInfo != null)
						CommonUtils.logInfoMessage("VideoHubSignIn", "mS***U*I*** == " + new ContentLogger().mask(signUpInfo));

					if (authCode != null) {

						CommonUtils.logInfoMessage("VideoHubSignIn", "mA***C*** ==" + new ContentLogger().mask(authCode));
						CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestUserToken Start !!!!");
						Bundle bundle = new Bundle();
						bundle.putString(
								"auth_code", authCode);
						authCodeRequestId = providerHelper
								.sendRequest(
										1,
										bundle);
					} else {
						CommonUtils.logInfoMessage("VideoHubSignIn", "CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN"
										+ "  mA***C*** == null");
						Toast.makeText(this,
								getText(R.string.toast_sign_in_fail),
								Toast.LENGTH_LONG).show();

						finishFlow();
						finish();
					}

					break;
				case CASE_NEED_ONLY_VERIFY_MODE:
					if (actionBarCall) {
						setResult(3);
					} else {
						setResult(1);
					}
					// A password-only check succeeded, so the flow finishes with success and no
					// server call; interactive checks also set the no-sign-in time.
					if (!autoSignIn) {
						Main.initContentProvider(this).setNoSignInTime(60);
					}
					finish();
					break;
				case CASE_NEED_VERIFY_MODE:

					CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn start !!! ");

					// The stored access token is sent again as sign-in request 401, whose answer
					// arrives at responseReceiver.
					Bundle bundle = new Bundle();
					bundle.putString(
							"user_token", userToken);
					userTokenRequestId = providerHelper.sendRequest(
							401, bundle);

					break;
				}
				break;
			case Activity.RESULT_CANCELED:
				CommonUtils.logInfoMessage("VideoHubSignIn", "mSignIn cancel !!!");
				finishFlow();
				finish();
				break;
			// Result 1 with passwordBlock set locks purchases and shows the lock alert, which
			// finishes with result 5; without it the flow just ends.
			case 1:
				if (data != null
						&& data.getBooleanExtra("passwordBlock",
								false) == true) {
					Main.initContentProvider(this).setPurchaseLockState(1);

					PopupDialog
							.showAlertWithIcon(this, getResources().getText(R.string.purchasing_locked_title),
									getResources().getText(
											R.string.wrong_password_purchase_locked),
									signInFailedHandler);
				} else {
					CommonUtils.logInfoMessage("VideoHubSignIn", "mSignIn failed !!!");
					finishFlow();
					finish();
				}
				break;
			// Results 2, unknown codes and cancel all end the flow; only unknown codes also show
			// the failure toast.
			case 2:
				CommonUtils.logInfoMessage("VideoHubSignIn", "mSignIn fail !!!");

				setResult(2);
				finishFlow();
				finish();
				break;
			default:
				CommonUtils.logInfoMessage("VideoHubSignIn", "mSignIn fail !!!");
				Toast.makeText(this, getText(R.string.toast_sign_in_fail),
						Toast.LENGTH_LONG).show();
				setResult(2);
				finishFlow();
				finish();
				break;
			}
		} else if (requestCode == 8) {

			switch (resultCode) {
			case 1:
				Bundle bundle = new Bundle();
				bundle.putString("domain_method",
						"01");
				bundle.putString("domain_userid",
						signInResult.userId);
				domainRequestId = providerHelper.sendRequest(
						411, bundle);
				break;
			case 2:
				PopupDialog.showAlertWithIcon(this,
						getText(R.string.failed_authorization),
						getText(R.string.sign_in_again), retrySignInHandler);
				break;
			}
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				if (data != null
						&& data.getBooleanExtra(
								"passwordBlock", false) == true) {
					Main.initContentProvider(this).setPurchaseLockState(1);

					PopupDialog
							.showAlertWithIcon(this, getResources().getText(R.string.purchasing_locked_title),
									getResources().getText(
											R.string.wrong_password_purchase_locked),
									signInFailedHandler);
				}
			} else {
				finish();
			}
		}

		// The progress view is shown after every activity result because the flow now waits on
		// server answers; the tablet layout drops its background.
		progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);

		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			progressLayout.setBackgroundDrawable(null);
		}
		progressLayout.setVisibility(View.VISIBLE);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// While the account view is pending, a touch that reaches this activity cancels the flow
		// with result 2.
		if (awaitingAccountResult) {
			setResult(2);
			finishFlow();
			finish();
		}
		return super.onTouchEvent(event);
	}

	private void finishFlow() {
		// Only navigates; every caller still calls finish itself.
		if (goToHome) {
			CommonUtils.goToMain(SignInFlow.this);
		}
	}

	/**
	 * Used under the newer account interface: it sends a background request for an access token
	 * and returns at once, and the answer arrives later as the V02 response broadcast.
	 */
	private void requestAccessToken(String expiredAccessToken) {

		progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);

		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			progressLayout.setBackgroundDrawable(null);
		}
		progressLayout.setVisibility(View.VISIBLE);
		
		// This app's own package name is sent so the account app knows who asked; if it cannot be
		// read, result 2 is set and no request goes out.
		PackageInfo packageInfo = null;
		PackageManager pm = getPackageManager();
		try {
			packageInfo = pm
					.getPackageInfo(getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtils.logErrorWithThrowable("VideoHubAPP", e.getMessage(), e);
		}
		if (packageInfo == null) {
			setResult(2);
		} else {
			CommonUtils.logInfoMessage("VideoHubSignIn", "SingInCase.CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN"
					+ " packageName == " + packageInfo.packageName + " expiredA*****T**** == "
					+ (expiredAccessToken != null ? new ContentLogger().mask(expiredAccessToken) : null));
			Intent intent = new Intent(
					"com.msc.action.ACCESSTOKEN_V02_REQUEST");
			intent.setPackage("com.osp.app.signin");
			intent.putExtra("client_id", "YOUR_CLIENT_ID");
			intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
			intent.putExtra("mypackage", packageInfo.packageName);
			intent.putExtra("OSP_VER", "OSP_02");
			intent.putExtra("MODE", "BACKGROUND");
			// After a 4001 sign-in error, the rejected token is sent as expired so the account app
			// issues a new one.
			if (expiredAccessToken != null) {
				intent.putExtra("expired_access_token", expiredAccessToken);
			}
			sendBroadcast(intent);
		}
	}

	/**
	 * Chooses how to reach the account app. The old interface always opens the account view, with
	 * the mode following signInMode. The new interface broadcasts a token request in auth-code
	 * mode. Otherwise it opens add-account when no device account exists, or the account view in
	 * verify mode.
	 */
	private void startAccountActivity() {

		CommonUtils.logInfoMessage("VideoHubSignIn",
				"S******_A****** Start !!!! callProfileManager mIsNewInterface == "
						+ newAccountInterface);

		try {
			if (newAccountInterface == false) {
				Intent i = new Intent();
				i.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
				i.putExtra("client_id", "YOUR_CLIENT_ID");
				i.putExtra("client_secret", "YOUR_CLIENT_SECRET");
				i.putExtra("OSP_VER", "OSP_02");

				if (signInMode == SignInMode.CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN)
					i.putExtra("account_mode",
							"REQUEST_AUTHCODE");
				else
					i.putExtra("account_mode",
							"ACCOUNT_VERIFY");

				awaitingAccountResult = true;
				startActivityForResult(i, 1);
			} else if (signInMode == SignInMode.CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN) {
				requestAccessToken(null);
			} else {
				// With no device account, the add-account screen is opened. It also reports to
				// request code 1, but awaitingAccountResult stays false, so touches do not cancel
				// it.
				if (currentAccount == null || currentAccount.equals("")) {
					PackageInfo infor = null;
					PackageManager pm = getPackageManager();
					try {
						infor = pm.getPackageInfo(getPackageName(),
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						CommonUtils.logErrorWithThrowable("VideoHubAPP", e.getMessage(), e);
					}
					if (infor == null) {
						setResult(2);
					} else {
						CommonUtils.logInfoMessage("VideoHubSignIn",
								"mCurrentAccountFromAccountManager "
										+ "infor.packageName == "
										+ infor.packageName);
						Intent intent = new Intent(
								"com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
						intent.putExtra("client_id", "YOUR_CLIENT_ID");
						intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
						intent.putExtra("mypackage", infor.packageName);
						intent.putExtra("OSP_VER", "OSP_02");
						intent.putExtra("MODE", "ADD_ACCOUNT");
						startActivityForResult(intent, 1);
					}
				} else {
					CommonUtils.logInfoMessage("VideoHubSignIn",
							"mCurrentAccountFromAccountManager != null");
					Intent i = new Intent();
					i.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
					i.putExtra("client_id", "YOUR_CLIENT_ID");
					i.putExtra("client_secret", "YOUR_CLIENT_SECRET");
					i.putExtra("OSP_VER", "OSP_02");
					i.putExtra("account_mode",
							"ACCOUNT_VERIFY");
					awaitingAccountResult = true;
					startActivityForResult(i, 1);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getText(R.string.toast_sign_in_fail),
					Toast.LENGTH_LONG).show();

			failAndFinish();
		}
	}

	/**
	 * Lets other screens check whether a sign-in is in progress.
	 */
	public static boolean isFlowActive() {
		return flowActive;
	}

	private void dismissProgress() {
		// Does nothing when no progress dialog has been shown yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void failAndFinish() {
		dismissProgress();
		setResult(2);
		finishFlow();
		finish();
	}

	/**
	 * Only one timer is pending at a time: a restart cancels the old one. After five minutes
	 * without completion the flow fails with result 2.
	 */
	private void startAutoCancelTimer() {
		final TimerTask signinAutoCancelTask = new TimerTask() {

			@Override
			public void run() {
				CommonUtils.logInfoMessage("VideoHubSignIn", "signinAutoCancelTimer");
				failAndFinish();
			}
		};

		if (autoCancelTimer != null)
			autoCancelTimer.cancel();
		autoCancelTimer = new Timer();
		autoCancelTimer.schedule(signinAutoCancelTask, 300000L);
	}

	/**
	 * Waits on whichever answers exist. Pending coupon or service notices block finishing, as do
	 * pending registration pop-ups or an unconfirmed voucher. For example, with no voucher and
	 * both counters at 0, it finishes at once with result 1 or 3. A null signInResult or
	 * deviceRegistration counts as complete.
	 */
	private void finishIfComplete() {
		boolean finishNow = true;
		if (signInResult != null) {
			if (signInResult.noticeCount > 0)
				finishNow = false;
			if (signInResult.serviceNoticeCount > 0)
				finishNow = false;
		}

		if (deviceRegistration != null) {
			if (deviceRegistration.accessConfirmed != true)
				finishNow = false;
			if (deviceRegistration.noticeCount > 0)
				finishNow = false;
		}

		if (finishNow == true) {
			Toast.makeText(this, getText(R.string.toast_sign_in_successful),
					Toast.LENGTH_LONG).show();
			if (actionBarCall) {
				setResult(3);
			} else {
				setResult(1);
			}
			finish();
		}
	}

    /**
     * Handles server responses, DRM events and the account app's replies on the main thread, and
     * drives every step after the account app returns.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			final String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
				Intent receivedIntent = intent;
				final Bundle rData = receivedIntent.getExtras();

				if (rData != null) {
					// A null message is ignored; it does not come from this helper.
					RequestMessage rMsg = providerHelper.getRequestMessage(rData);
					if (rMsg == null) return;
					boolean status = rData.getBoolean("response_msg");

					// Any failed response goes to ResponseErrorHandler, whose dialog choices come
					// back through routingHandler, whichever step sent it.
					if (status == false) {
						int errorCode = rData.getInt("error_code");
						String errorMsg = rData.getString("error_msg");
						
						ResponseErrorHandler.handleResponseError(
								  SignInFlow.this, paused, false, errorCode, errorMsg, routingHandler);
					} else if (providerHelper.matchesRequest(rMsg, authCodeRequestId)) {

						CommonStructure.AccessTokenInfo aR = null;

						try {
							aR = (CommonStructure.AccessTokenInfo) ResultCache
									.takeResult(rMsg.requestId);
							
							if (aR != null) {
								ContentLogger log = new ContentLogger();
								CommonUtils.logInfoMessage("VideoHubSignIn", "MH_REQ_A***_A*****_T**** u***_t*** == " + log.mask(aR.accessToken) + " / r******_t**** == " + log.mask(aR.refreshToken));
								CommonUtils.logInfoMessage("VideoHubSignIn", "Request U***T**** mE**** = " + log.mask(aR.error) + " / mE****_c*** = " + log.mask(aR.errorCode) + " / mE****_d********** = " + log.mask(aR.errorDescription));
							} else {
								CommonUtils.logInfoMessage("VideoHubSignIn", "a***A*****T**** == null");
							}

							// The tokens stay in fields only; they reach the content provider
							// later, once a following step accepts them.
							if (aR == null || aR.accessToken == null) {
								CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestUserToken fail !!!");
								Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail),
										Toast.LENGTH_LONG).show();
								SignInFlow.this.setResult(2);

								finishFlow();
								finish();
							} else {
								userToken = aR.accessToken;
								refreshToken = aR.refreshToken;

								Bundle bundle = new Bundle();
								bundle.putString(
										"user_token", userToken);
								userTokenRequestId = providerHelper
										.sendRequest(
												401,
												bundle);
							}

						} catch (ClassCastException e) {

							Bundle bundle = new Bundle();
							bundle.putString(
									"auth_code", authCode);
							authCodeRequestId = providerHelper
									.sendRequest(
											1,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg, userTokenRequestId)) {

						try {
							signInResult = (CommonStructure.CastInfo) ResultCache
									.takeResult(rMsg.requestId);
							if (signInResult != null) {

								// Result 0 is accepted. When the blacklist flag is 1, the user
								// sees the blocked alert first, and signInEndHandler then runs the
								// same branch as below.
								if (signInResult.resultCode == 0) {
									if (Main.initContentProvider(context).getBlackListCheck() == 1) {
										PopupDialog
												.showAlertWithIcon(
														context,
														context.getResources()
																.getText(
																		R.string.blocked),
														context.getResources()
																.getText(
																		R.string.blocked_comment_videohub),
														signInEndHandler);
									} else {
										CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn end !!! ");

										CommonUtils.saveSetting(SignInFlow.this,
												"hd_available_device",
												signInResult.hdAvailableDevice);

										NetworkUtil.replaceItems(
												SignInFlow.this, signInResult.hdSupportDevices);

										// Same three-way split as signInEndHandler. A device
										// registration result of 1 needs the domain request, and
										// DRM needs the join check. Otherwise sign-in is complete,
										// and tokens are stored before 402.
										if (signInResult.deviceRegistResult == 1) {
											CommonUtils.logInfoMessage("VideoHubSignIn",
													"m"
															+ "R"
															+ "e"
															+ "q"
															+ "u"
															+ "e"
															+ "s"
															+ "t"
															+ "I"
															+ "d"
															+ "D"
															+ "e"
															+ "v"
															+ "i"
															+ "c"
															+ "e"
															+ "D"
															+ "o"
															+ "m"
															+ "a"
															+ "i"
															+ "n"
															+ "s"
															+ "H"
															+ "a"
															+ "r"
															+ "d"
															+ "e"
															+ "n"
															+ "i"
															+ "n"
															+ "g"
															+ " "
															+ "S"
															+ "t"
															+ "a"
															+ "r"
															+ "t"
															+ " "
															+ "!"
															+ "!"
															+ "!");

											Bundle bundle = new Bundle();
											bundle.putString(
													"domain_method",
													"01");
											bundle.putString(
													"domain_userid",
													signInResult.userId);
											domainRequestId = providerHelper
													.sendRequest(
															411,
															bundle);

										} else if (DrmManager
												.isEnabled()) {
											CommonUtils.logInfoMessage("VideoHubSignIn",
													"m"
															+ "R"
															+ "e"
															+ "q"
															+ "u"
															+ "e"
															+ "s"
															+ "t"
															+ "I"
															+ "d"
															+ "D"
															+ "e"
															+ "v"
															+ "i"
															+ "c"
															+ "e"
															+ "J"
															+ "o"
															+ "i"
															+ "n"
															+ "D"
															+ "o"
															+ "m"
															+ "a"
															+ "i"
															+ "n"
															+ "s"
															+ "H"
															+ "a"
															+ "r"
															+ "d"
															+ "e"
															+ "n"
															+ "i"
															+ "n"
															+ "g"
															+ "C"
															+ "h"
															+ "e"
															+ "c"
															+ "k"
															+ " "
															+ "S"
															+ "t"
															+ "a"
															+ "r"
															+ "t"
															+ " "
															+ "!"
															+ "!"
															+ "!");

											Bundle bundle = new Bundle();
											bundle.putString(
													"domain_method",
													"01");
											bundle.putString(
													"domain_userid",
													signInResult.userId);
											joinCheckRequestId = providerHelper
													.sendRequest(
															411,
															bundle);

										} else {
                                            Main.initContentProvider(SignInFlow.this).setUserToken(userToken);
                                            Main.initContentProvider(SignInFlow.this).setRefreshToken(refreshToken);
                                            Main.initContentProvider(SignInFlow.this).setSamsungAccount(CommonUtils.getSamsungAccountName(SignInFlow.this));

											if (!autoSignIn) {
												Main.initContentProvider(SignInFlow.this)
														.setNoSignInTime(
																60);
											}
											Main.getInstance()
													.requestContentsRefresh();

											postSignInRequestId = providerHelper
													.sendRequest(
															402,
															null);
										}
									}
								} else if (signInResult.resultCode == 4028) {
									PopupDialog.showAccountBlocked(
											SignInFlow.this,
											serverBlockedHandler);
								} else if (signInResult.resultCode == 4029) {
									PopupDialog
											.showAlertMessage(
													SignInFlow.this,
													signInResult.clientMessage,
													serverNoticeHandler);
								} else {
									// A failure right after a refresh ends the flow, whatever the
									// code, instead of refreshing again.
									if (refreshMode) {
										refreshMode = false;
										CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn fail !!!");
										Toast.makeText(
												SignInFlow.this,
												CommonUtils.getErrorMessage(context, signInResult.clientMessage,
														signInResult.resultCode),
												Toast.LENGTH_LONG).show();
										SignInFlow.this.setResult(2);
										finishFlow();
										finish();
									} else if (signInResult.resultCode == 4001) {

										if (newAccountInterface == false) {
											CommonUtils.logInfoMessage("VideoHubSignIn",
													"mRequestUserTokenByRefreshToken start !!! ");
											Main.initContentProvider(SignInFlow.this).setUserToken(null);
											Bundle bundle = new Bundle();
											bundle.putString(
													"refresh_Token",
													refreshToken);
											refreshTokenRequestId = providerHelper
													.sendRequest(
															2,
															bundle);
										} else
											requestAccessToken(userToken);

									} else {
										CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn fail !!!");
										Toast.makeText(
												SignInFlow.this,
												CommonUtils.getErrorMessage(context, signInResult.clientMessage,
														signInResult.resultCode),
												Toast.LENGTH_LONG).show();
										SignInFlow.this.setResult(2);
										finishFlow();
										finish();
									}

								}
							} else {
								// A null sign-in payload shows the server-not-found alert; its OK
								// (what 1) finishes with result 2.
								PopupDialog
										.showAlertOk(
												SignInFlow.this,
												getText(R.string.could_not_find_server_videohub),
												finishOnResultHandler);
							}

						} catch (ClassCastException e) {
							Bundle bundle = new Bundle();
							bundle.putString(
									"user_token", userToken);
							userTokenRequestId = providerHelper
									.sendRequest(
											401,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg, domainRequestId)) {

						try {
							CommonStructure.MenuGroup mheResponse = (CommonStructure.MenuGroup) ResultCache
									.takeResult(rMsg.requestId);
							if (mheResponse != null) {

								domainInfo = mheResponse;

								if (domainInfo.resultCode == 0) {

									// An old device waiting to be removed under the old user id is
									// handled first through the deauthorization dialog.
									if (domainInfo.beDeletedDevices.size() > 0
											&& domainInfo.beDeletedDevices.get(0).oldUserId != null
											&& !domainInfo.beDeletedDevices.get(0).oldUserId.equals("")) {

										PopupDialog
												.showDeauthorization(
														SignInFlow.this,
														deleteDeviceHandler);
									} else if (DrmManager.isEnabled()) {
										CommonUtils.logInfoMessage("VideoHubSignIn",
												"mRequestIdDeviceDomainsHardening OK !!!");
										// With DRM, the join is started, and its EVENT_PROCESSED
										// broadcast (state JOIN) later sends registration 409. A
										// non-zero start result ends the flow.
										domainState = DomainState.DOMAIN_STATE_JOIN;

										int joinResult = DrmManager
												.checkRightsByMime(
														domainInfo.deviceJoinDomainUrl,
														domainInfo.serviceId,
														domainInfo.accountId);
										CommonUtils.logInfoMessage("VideoHubDRM",
												"joinDomainResult == "
														+ joinResult);

										if (joinResult != 0) {
											Toast.makeText(
													SignInFlow.this,
													getText(R.string.toast_sign_in_fail),
													Toast.LENGTH_LONG)
													.show();
											SignInFlow.this.setResult(2);

											finishFlow();
											finish();
										}
									} else {
										CommonUtils.logInfoMessage("VideoHubSignIn",
												"m"
														+ "R"
														+ "e"
														+ "q"
														+ "u"
														+ "e"
														+ "s"
														+ "t"
														+ "e"
														+ "d"
														+ "R"
														+ "e"
														+ "g"
														+ "i"
														+ "s"
														+ "t"
														+ "e"
														+ "r"
														+ "D"
														+ "e"
														+ "v"
														+ "i"
														+ "c"
														+ "e"
														+ " "
														+ "s"
														+ "t"
														+ "a"
														+ "r"
														+ "t"
														+ " "
														+ "!"
														+ "!"
														+ "!"
														+ " ");

										// Without DRM there is nothing to join, so device
										// registration starts at once.
										registerDeviceRequestId = providerHelper
												.sendRequest(
														409,
														null);
									}

								} else if (domainInfo.resultCode == 1051) {
									if (domainInfo.beDeletedDevices.size() > 0
											&& domainInfo.beDeletedDevices.get(0).oldUserId != null
											&& !domainInfo.beDeletedDevices.get(0).oldUserId.equals("")) {

										PopupDialog
												.showDeauthorization(
														SignInFlow.this,
														deleteDeviceHandler);
									} else {

										CommonUtils.logInfoMessage("VideoHubSignIn", "joinDomain OK !!!");

										CommonUtils.logInfoMessage("VideoHubSignIn",
												"m"
														+ "R"
														+ "e"
														+ "q"
														+ "u"
														+ "e"
														+ "s"
														+ "t"
														+ "e"
														+ "d"
														+ "R"
														+ "e"
														+ "g"
														+ "i"
														+ "s"
														+ "t"
														+ "e"
														+ "r"
														+ "D"
														+ "e"
														+ "v"
														+ "i"
														+ "c"
														+ "e"
														+ " "
														+ "s"
														+ "t"
														+ "a"
														+ "r"
														+ "t"
														+ " "
														+ "!"
														+ "!"
														+ "!"
														+ " ");

										registerDeviceRequestId = providerHelper
												.sendRequest(
														409,
														null);
									}
								} else if (domainInfo.resultCode == 1052) {

									Bundle bundle = new Bundle();
									bundle.putString(
											"delete_device_uid",
											null);
									bundle.putString(
											"old_user_id",
											domainInfo.beDeletedDevices.get(0).oldUserId);
									deleteDeviceRequestId = providerHelper
											.sendRequest(
													412,
													bundle);
								} else if (domainInfo.resultCode == 4002) {
									// The device-limit dialog can send the user to device
									// management, so the auto-cancel timer is stopped to keep the
									// timeout from closing the flow meanwhile.
									if (autoCancelTimer != null) autoCancelTimer.cancel();
									
									if (NetworkUtil.getScreenLayoutCode(SignInFlow.this) == 1) {
									}
									PopupDialog
											.showDeviceLimit(SignInFlow.this,
                                                    myDevicesHandler);

								} else if (domainInfo.resultCode == 4009) {
									PopupDialog
											.showAlertMessage(
													SignInFlow.this,
													CommonUtils.getErrorMessage(
															context,
															domainInfo.clientMessage,
															domainInfo.resultCode),
													resultHandler);
								} else {
									Toast.makeText(
											SignInFlow.this,
											CommonUtils.getErrorMessage(context, domainInfo.clientMessage,
													domainInfo.resultCode),
											Toast.LENGTH_LONG).show();
									SignInFlow.this.setResult(2);
									finishFlow();
									finish();
								}

							} else {
								Toast.makeText(
										SignInFlow.this,
										getText(R.string.could_not_find_server_videohub),
										Toast.LENGTH_LONG).show();
								SignInFlow.this.setResult(2);
								finishFlow();
								finish();
							}

						} catch (ClassCastException e) {

							Bundle bundle = new Bundle();
							bundle.putString(
									"domain_method", "01");
							bundle.putString(
									"domain_userid",
									signInResult.userId);
							domainRequestId = providerHelper
									.sendRequest(
											411,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg, rejoinRequestId)) {

						try {
							CommonStructure.MenuGroup mheResponse = (CommonStructure.MenuGroup) ResultCache
									.takeResult(rMsg.requestId);
							if (mheResponse != null) {

								if (mheResponse.resultCode == 0
										|| mheResponse.resultCode == 4002
										|| mheResponse.resultCode == 1051
										|| mheResponse.resultCode == 4005) {

									CommonUtils.logInfoMessage("VideoHubSignIn",
											"m" + "R" + "e" + "q" + "u" + "e"
													+ "s" + "t" + "I" + "d"
													+ "D" + "e" + "v" + "i"
													+ "c" + "e" + "R" + "e"
													+ "j" + "o" + "i" + "n"
													+ "D" + "o" + "m" + "a"
													+ "i" + "n" + "s" + "H"
													+ "a" + "r" + "d" + "e"
													+ "n" + "i" + "n" + "g"
													+ " " + "O" + "K" + " "
													+ "!" + "!" + "!");

									// State REJOIN makes the following EVENT_PROCESSED leave the
									// old domain and then delete the old device.
									domainState = DomainState.DOMAIN_STATE_REJOIN;

									int joinResult = DrmManager
											.checkRightsByMime(
													mheResponse.deviceJoinDomainUrl,
													mheResponse.serviceId,
													mheResponse.accountId);
									CommonUtils.logInfoMessage("VideoHubDRM", "joinDomainResult == "
											+ joinResult);

									if (joinResult != 0) {
										dismissProgress();

										PopupDialog
												.showAlertWithIcon(
														SignInFlow.this,
														getText(R.string.failed_authorization),
														getText(R.string.sign_in_again),
														retrySignInHandler);
									}

								} else {
									dismissProgress();

									PopupDialog
											.showAlertWithIcon(
													SignInFlow.this,
													getText(R.string.failed_authorization),
													getText(R.string.sign_in_again),
													retrySignInHandler);
								}
							} else {
								dismissProgress();

								PopupDialog.showAlertWithIcon(
										SignInFlow.this,
										getText(R.string.failed_authorization),
										getText(R.string.sign_in_again),
										retrySignInHandler);
							}

						} catch (ClassCastException e) {

							Bundle bundle = new Bundle();
							bundle.putString(
									"domain_method", "01");
							bundle.putString(
									"domain_userid",
									domainInfo.beDeletedDevices.get(0).oldUserId);
							rejoinRequestId = providerHelper
									.sendRequest(
											411,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg, joinCheckRequestId)) {

						try {
							CommonStructure.MenuGroup mheResponse = (CommonStructure.MenuGroup) ResultCache
									.takeResult(rMsg.requestId);
							if (mheResponse != null && mheResponse.accountId != null
									&& !mheResponse.accountId.equals("")
									&& mheResponse.serviceId != null
									&& !mheResponse.serviceId.equals("")
									&& mheResponse.deviceJoinDomainUrl != null
									&& !mheResponse.deviceJoinDomainUrl.equals("")) {

								CommonUtils.logInfoMessage("VideoHubSignIn",
										"m" + "R" + "e" + "q" + "u" + "e" + "s"
												+ "t" + "I" + "d" + "D" + "e"
												+ "v" + "i" + "c" + "e" + "J"
												+ "o" + "i" + "n" + "D" + "o"
												+ "m" + "a" + "i" + "n" + "s"
												+ "H" + "a" + "r" + "d" + "e"
												+ "n" + "i" + "n" + "g" + "C"
												+ "h" + "e" + "c" + "k" + " "
												+ "O" + "K" + " " + "!" + "!"
												+ "!");

								// Rights still present mean the domain must be joined again, and
								// its processed event (state JOIN_CHECK) completes sign-in.
								// Without rights the tokens are stored and 402 is sent at once.
								if (DrmManager.hasRights(mheResponse.serviceId,
										mheResponse.accountId) == true) {

									CommonUtils.logInfoMessage("VideoHubSignIn",
											"mRequestIdDeviceJoinDomainsHardeningCheck isNeedToRejoinDomain true ");

									domainState = DomainState.DOMAIN_STATE_JOIN_CHECK;

									int joinResult = DrmManager
											.checkRightsByMime(
													mheResponse.deviceJoinDomainUrl,
													mheResponse.serviceId,
													mheResponse.accountId);
									CommonUtils.logInfoMessage("VideoHubDRM", "joinDomainResult == "
											+ joinResult);

									if (joinResult != 0) {
										Toast.makeText(
												SignInFlow.this,
												getText(R.string.toast_sign_in_fail),
												Toast.LENGTH_LONG).show();
										SignInFlow.this.setResult(2);

										finishFlow();
										finish();
									}

								} else {

									CommonUtils.logInfoMessage("VideoHubSignIn",
											"mRequestIdDeviceJoinDomainsHardeningCheck isNeedToRejoinDomain false ");

                                    Main.initContentProvider(SignInFlow.this).setUserToken(userToken);
                                    Main.initContentProvider(SignInFlow.this).setRefreshToken(refreshToken);
                                    Main.initContentProvider(SignInFlow.this).setSamsungAccount(CommonUtils.getSamsungAccountName(SignInFlow.this));

									if (!autoSignIn) {
										Main.initContentProvider(SignInFlow.this)
												.setNoSignInTime(
														60);
									}
									Main.getInstance().requestContentsRefresh();

									postSignInRequestId = providerHelper
											.sendRequest(
													402,
													null);
								}
							} else {
								CommonUtils.logInfoMessage("VideoHubSignIn",
										"mRequestIdDeviceJoinDomainsHardeningCheck fail !!!");

								Toast.makeText(
										SignInFlow.this,
										getText(R.string.could_not_find_server_videohub),
										Toast.LENGTH_LONG).show();
								SignInFlow.this.setResult(2);
								finishFlow();
								finish();
							}

						} catch (ClassCastException e) {

							Bundle bundle = new Bundle();
							bundle.putString(
									"domain_method", "01");
							bundle.putString(
									"domain_userid",
									signInResult.userId);
							joinCheckRequestId = providerHelper
									.sendRequest(
											411,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg, deleteDeviceRequestId)) {

						try {
							CommonStructure.FilterGroup response = (CommonStructure.FilterGroup) ResultCache
									.takeResult(rMsg.requestId);
							if (response != null) {

								if (response.resultCode == 0) {
									MyMediaDatabase.getInstance(SignInFlow.this).clearMyMedia();
									CommonUtils.deleteAllContents(SignInFlow.this, true);

									dismissProgress();

                                    Main.initContentProvider(SignInFlow.this).setUserToken(null);
                                    Main.initContentProvider(SignInFlow.this).setSamsungAccount(null);

									// Auto sign-in gets result 4 so the caller can tell a deletion
									// apart; interactive sign-in gets 2.
									if (autoSignIn) {
										SignInFlow.this.setResult(4);

									} else {
										SignInFlow.this.setResult(2);
									}
									finish();
								} else if (response.resultCode == 4009) {

									dismissProgress();

									// 4009 shows the server's own text in the retry alert; other
									// codes show the generic sign-in-again text.
									PopupDialog
											.showAlertWithIcon(
													SignInFlow.this,
													getText(R.string.failed_authorization),
													response.clientMessage,
													retrySignInHandler);
								} else {

									dismissProgress();

									PopupDialog
											.showAlertWithIcon(
													SignInFlow.this,
													getText(R.string.failed_authorization),
													getText(R.string.sign_in_again),
													retrySignInHandler);
								}

							} else {

								dismissProgress();

								PopupDialog.showAlertWithIcon(
										SignInFlow.this,
										getText(R.string.failed_authorization),
										getText(R.string.sign_in_again),
										retrySignInHandler);
							}

						} catch (ClassCastException e) {
							Bundle bundle = new Bundle();
							bundle.putString(
									"delete_device_uid",
									null);
							bundle.putString(
									"old_user_id",
									domainInfo.beDeletedDevices.get(
											0).oldUserId);
							deleteDeviceRequestId = providerHelper
									.sendRequest(
											412,
											bundle);
						}

					} else if (providerHelper.matchesRequest(rMsg,
							registerDeviceRequestId)) {

						try {
							deviceRegistration = (CommonStructure.BrowseInfo) ResultCache
									.takeResult(rMsg.requestId);
							if (deviceRegistration == null) {
								Toast.makeText(
										SignInFlow.this,
										getText(R.string.could_not_find_server_videohub),
										Toast.LENGTH_LONG).show();
								SignInFlow.this.setResult(2);
								finishFlow();
								finish();
							} else if (deviceRegistration.resultCode == 0) {

								CommonUtils.logInfoMessage("VideoHubSignIn",
										"m"
												+ "R"
												+ "e"
												+ "q"
												+ "u"
												+ "e"
												+ "s"
												+ "t"
												+ "e"
												+ "d"
												+ "R"
												+ "e"
												+ "g"
												+ "i"
												+ "s"
												+ "t"
												+ "e"
												+ "r"
												+ "D"
												+ "e"
												+ "v"
												+ "i"
												+ "c"
												+ "e"
												+ " "
												+ "e"
												+ "n"
												+ "d"
												+ " "
												+ "!"
												+ "!"
												+ "!"
												+ " ");

								if (actionBarCall) {
									SignInFlow.this.setResult(3);
								} else {
									SignInFlow.this.setResult(1);
								}

                                Main.initContentProvider(SignInFlow.this).setUserToken(userToken);
                                Main.initContentProvider(SignInFlow.this).setRefreshToken(refreshToken);
                                Main.initContentProvider(SignInFlow.this).setSamsungAccount(CommonUtils.getSamsungAccountName(SignInFlow.this));

								if (!autoSignIn) {
									Main.initContentProvider(SignInFlow.this).setNoSignInTime(
											60);
								}
								if (Main.getInstance() != null) {
									Main.getInstance().requestContentsRefresh();
								}

								postSignInRequestId = providerHelper
										.sendRequest(
												402,
												null);

							} else if (deviceRegistration.resultCode == 4002) {
								if (autoCancelTimer != null) autoCancelTimer.cancel();
								
								if (NetworkUtil.getScreenLayoutCode(SignInFlow.this) == 1) {
								}
								PopupDialog.showDeviceLimit(SignInFlow.this,
										myDevicesHandler);
							} else {
								CommonUtils.logInfoMessage("VideoHubSignIn",
										"m" + "R" + "e" + "q" + "u" + "e" + "s"
												+ "t" + "e" + "d" + "R" + "e"
												+ "g" + "i" + "s" + "t" + "e"
												+ "r" + "D" + "e" + "v" + "i"
												+ "c" + "e" + " " + "f" + "a"
												+ "i" + "l" + " " + "!" + "!"
												+ "!");

								Toast.makeText(
										SignInFlow.this,
										CommonUtils.getErrorMessage(context, deviceRegistration.clientMessage,
												deviceRegistration.resultCode),
										Toast.LENGTH_LONG).show();

								SignInFlow.this.setResult(2);
								finishFlow();
								finish();
							}

						} catch (ClassCastException e) {

							registerDeviceRequestId = providerHelper
									.sendRequest(
											409,
											null);
						}

					} else if (providerHelper.matchesRequest(rMsg,
							postSignInRequestId)) {

						try {

							CommonStructure.TrailerGroup episodeList = (CommonStructure.TrailerGroup) ResultCache
									.takeResult(rMsg.requestId);

							if (episodeList != null
									&& episodeList.resultCode == 0) {

								for (int i = 0; i < episodeList.newEpisodes
										.size(); i++) {
									// The product id serves as both the notification id and the
									// PendingIntent request code, so each product gets its own
									// notification, and a second entry for the same product
									// replaces the first.
									int pid = episodeList.newEpisodes.get(i).productId;

									remoteViews = new RemoteViews(getPackageName(),
											R.layout.notification_episode);
									remoteViews.setImageViewResource(R.id.iv_icon,
											R.drawable.icon);
									remoteViews.setTextViewText(R.id.tv_notifi_title,
											getText(R.string.new_episode_title));

									remoteViews.setTextViewText(
											R.id.tv_episode_title,
											episodeList.newEpisodes.get(i).productTitle);

									remoteViews.setTextViewText(
											R.id.tv_total,
											"( "
													+ Integer
															.toString(episodeList.newEpisodes
																	.get(i).newEpisodeCount)
													+ " )");

									Intent episodeIntent = new Intent(context,
											com.samsung.videohub.screen.TvStoreSeasonDetail.class);

									episodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									episodeIntent.putExtra(
											"product_id", pid);

									PendingIntent pendingIntent = PendingIntent
											.getActivity(context, pid,
													episodeIntent, 0);

									// Auto-cancel removes the notification when tapped; the tap
									// opens the season detail screen for that product.
									notification = new Notification();
									notification.icon = NetworkUtil
											.getScreenLayoutCode(context) == 1 ? R.drawable.videohub_icon
											: R.drawable.icon;
									notification.tickerText = getText(R.string.app_name_videohub);
									notification.contentView = remoteViews;
									notification.contentIntent = pendingIntent;
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notificationManager.notify(pid, notification);
									notification.tickerText = null;

								}

							} else {
								CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestIdNewEpisode fail !!!");
							}

							// Counters are set to the full dialog count before the dialogs open,
							// so every dismissal counts down from the right total. For example, 3
							// coupon-issue messages set noticeCount to 3.
							if (signInResult != null) {
								int gCnt = 0;

								if (signInResult.couponIssueMessages != null
										&& signInResult.couponIssueMessages.size() > 0) {
									signInResult.noticeCount = signInResult.couponIssueMessages.size();

									for (gCnt = 0; gCnt < signInResult.couponIssueMessages.size(); gCnt++) {
										PopupDialog.showMessageWithTitle(
												SignInFlow.this,
												getText(R.string.notice),
												signInResult.couponIssueMessages
														.get(gCnt).couponIssueMessage,
												guideNoticeHandler);
									}
								} else {
									signInResult.noticeCount = 0;
								}

								if (signInResult.couponNoticeMessages != null
										&& signInResult.couponNoticeMessages.size() > 0) {
									signInResult.serviceNoticeCount = signInResult.couponNoticeMessages.size();

									for (gCnt = 0; gCnt < signInResult.couponNoticeMessages.size(); gCnt++) {

										PopupDialog.showMessageWithTitle(
												SignInFlow.this,
												getText(R.string.notice),
												signInResult.couponNoticeMessages
														.get(gCnt).couponNoticeMessage,
												serviceNoticeHandler);
									}
								} else {
									signInResult.serviceNoticeCount = 0;
								}
							}

							if (deviceRegistration != null) {
								int hCnt = 0;

								if (deviceRegistration.popupMessages != null
										&& deviceRegistration.popupMessages.size() > 0) {
									deviceRegistration.noticeCount = deviceRegistration.popupMessages.size();

									for (hCnt = 0; hCnt < deviceRegistration.popupMessages.size(); hCnt++) {

										PopupDialog.showMessageWithTitle(
												SignInFlow.this,
												getText(R.string.notice),
												deviceRegistration.popupMessages.get(
														hCnt).message,
												registerNoticeHandler);
									}
								} else {
									deviceRegistration.noticeCount = 0;
								}

								// A voucher issued as "Y" holds the flow open until the welcome
								// dialog is confirmed; any other value counts as confirmed.
								if (deviceRegistration.voucherIssuedYn.equals("Y")) {
									deviceRegistration.accessConfirmed = false;
									PopupDialog.showWelcomeVoucher(
											SignInFlow.this, deviceRegistration.voucherAmount,
											agreementHandler);
								} else {
									deviceRegistration.accessConfirmed = true;
								}
							}

							// Ends now when nothing is pending; otherwise the last notice or
							// agreement handler to run ends it.
							finishIfComplete();

						} catch (ClassCastException e) {
							postSignInRequestId = providerHelper
									.sendRequest(
											402,
											null);
						}

					} else if (providerHelper.matchesRequest(rMsg,
							refreshTokenRequestId)) {

						CommonStructure.AccessTokenInfo aR = null;

						try {
							aR = (CommonStructure.AccessTokenInfo) ResultCache
									.takeResult(rMsg.requestId);

							if (aR != null) {
								ContentLogger log = new ContentLogger();
								CommonUtils.logInfoMessage("VideoHubSignIn", "RefreshToken MH_REQ_A***_A*****_BY_R******_T**** u***_t**** == " + log.mask(aR.accessToken) + " / r******_t**** == " + log.mask(aR.refreshToken));
								CommonUtils.logInfoMessage("VideoHubSignIn", "RefreshToken Request U***T**** start mE**** = " + log.mask(aR.error) + " / mE****_c*** = " + log.mask(aR.errorCode) 
										+ " / mE****_d********** = " + log.mask(aR.errorDescription));
							} else {
								CommonUtils.logInfoMessage("VideoHubSignIn", "RefreshToken a***A*****T**** == null");
							}

							if (aR == null || aR.accessToken == null) {
								CommonUtils.logInfoMessage("VideoHubSignIn",
										"mRequestUserTokenByRefreshToken fail !!!");

                                Main.initContentProvider(SignInFlow.this).setUserToken(null);
                                Main.initContentProvider(SignInFlow.this).setRefreshToken(null);

                                Toast.makeText(SignInFlow.this, getText(R.string.invalid_authorization),
										Toast.LENGTH_LONG).show();
								SignInFlow.this.setResult(2);

								finishFlow();
								finish();
							} else {
								refreshMode = true;
								userToken = aR.accessToken;
								refreshToken = aR.refreshToken;

								Bundle bundle = new Bundle();
								bundle.putString(
										"user_token", userToken);
								userTokenRequestId = providerHelper
										.sendRequest(
												401,
												bundle);
							}

						} catch (ClassCastException e) {

							Bundle bundle = new Bundle();
							bundle.putString(
									"refresh_Token",
									refreshToken);
							refreshTokenRequestId = providerHelper
									.sendRequest(
											2,
											bundle);
						}
					}
				}

			} else if (action.equals("com.samsung.videohub.drm.EVENT_PROCESSED")) {

				if (domainState == DomainState.DOMAIN_STATE_JOIN) {

					domainState = DomainState.DOMAIN_STATE_NONE;

					CommonUtils.logInfoMessage("VideoHubSignIn", "joinDomain" + " " + "O"
							+ "K" + " " + "!" + "!" + "!");

					CommonUtils.logInfoMessage("VideoHubSignIn",
							"m" + "R" + "e" + "q" + "u" + "e" + "s"
									+ "t" + "e" + "d" + "R"
									+ "e" + "g" + "i" + "s" + "t" + "e" + "r"
									+ "D" + "e" + "v" + "i" + "c" + "e" + " "
									+ "s" + "t" + "a" + "r" + "t" + " " + "!"
									+ "!" + "!" + " ");

					registerDeviceRequestId = providerHelper.sendRequest(
							409, null);

				} else if (domainState == DomainState.DOMAIN_STATE_JOIN_CHECK) {

					domainState = DomainState.DOMAIN_STATE_NONE;

                    Main.initContentProvider(SignInFlow.this).setUserToken(userToken);
                    Main.initContentProvider(SignInFlow.this).setRefreshToken(refreshToken);
                    Main.initContentProvider(SignInFlow.this).setSamsungAccount(CommonUtils.getSamsungAccountName(SignInFlow.this));

					if (!autoSignIn) {
						Main.initContentProvider(SignInFlow.this).setNoSignInTime(
								60);
					}
					if (Main.getInstance() != null) {
						Main.getInstance().requestContentsRefresh();
					}

					postSignInRequestId = providerHelper.sendRequest(
							402, null);

				} else if (domainState == DomainState.DOMAIN_STATE_REJOIN) {

					// The rejoin finished, so the old domain is left next; state LEAVE makes the
					// following processed event send the device delete request.
					domainState = DomainState.DOMAIN_STATE_LEAVE;

					int leaveResult = DrmManager.getRightsByMime(
							domainInfo.beDeletedDevices.get(0).deviceLeaveDomainUrl, domainInfo.beDeletedDevices.get(0).oldServiceId,
							domainInfo.beDeletedDevices.get(0).oldAccountId);
					CommonUtils.logInfoMessage("VideoHubDRM", "leaveDomainResult == "
							+ leaveResult);

					// A non-zero result means no further DRM event will arrive, so the state is
					// reset here before the retry alert.
					if (leaveResult != 0) {

						dismissProgress();

						domainState = DomainState.DOMAIN_STATE_NONE;
						PopupDialog.showAlertWithIcon(SignInFlow.this,
								getText(R.string.failed_authorization),
								getText(R.string.sign_in_again),
								retrySignInHandler);
					}

				} else if (domainState == DomainState.DOMAIN_STATE_LEAVE) {

					CommonUtils.logInfoMessage("VideoHubSignIn", "LeaveDomain OK !!!");
					CommonUtils.logInfoMessage("VideoHubSignIn", "m" + "R" + "e" + "q" + "u" + "e"
							+ "s" + "t" + "I" + "d" + "R" + "e" + "m" + "o"
							+ "v" + "e" + "D" + "e" + "v" + "i" + "c" + "e"
							+ "s" + " " + "s" + "t" + "a" + "r" + "t" + " "
							+ "!" + "!" + "!" + " ");

					domainState = DomainState.DOMAIN_STATE_NONE;

					Bundle bundle = new Bundle();
					bundle.putString("delete_device_uid",
							null);
					bundle.putString("old_user_id",
							domainInfo.beDeletedDevices.get(0)
							.oldUserId);
					deleteDeviceRequestId = providerHelper
							.sendRequest(
									412,
									bundle);
				}

			} else if (action.equals("com.samsung.videohub.drm.EVENT_NOT_PROCESSED")) {

				// A failed leave or rejoin sends the user back to sign in again; a failed join or
				// join check ends the flow with a toast.
				dismissProgress();

				if (domainState == DomainState.DOMAIN_STATE_LEAVE
						|| domainState == DomainState.DOMAIN_STATE_REJOIN) {
					PopupDialog
							.showAlertWithIcon(SignInFlow.this,
									getText(R.string.failed_authorization),
									getText(R.string.sign_in_again),
									retrySignInHandler);
				} else {

					CommonUtils.logInfoMessage("VideoHubSignIn", "Drm Domain fail !!!");
					Toast.makeText(SignInFlow.this,
							getText(R.string.toast_sign_in_fail),
							Toast.LENGTH_LONG).show();
					SignInFlow.this.setResult(2);

					finishFlow();
					finish();
				}

			} else if (action.equals("com.osp.app.signin.mediahub.RemoveResponse")) {
				dismissProgress();
				if (intent != null) {
					CommonUtils.logInfoMessage("VideoHubSignIn",
							"intent.getBooleanExtra(remove, false) == "
									+ intent.getBooleanExtra("remove", false));
					if (intent.getBooleanExtra("remove", false) == true) {
                        Main.initContentProvider(SignInFlow.this).setUserToken(null);
                        Main.initContentProvider(SignInFlow.this).setRefreshToken(null);
                        Main.initContentProvider(SignInFlow.this).setSamsungAccount(null);
						Main.initContentProvider(SignInFlow.this).setNoSignInTime(0);
						finishFlow();
					}
				}
				finish();
			} else if (action
					.equals("com.msc.action.ACCESSTOKEN_V02_RESPONSE")) {

				// -999 is the fallback when the extra is missing, so a reply without a result code
				// counts as a failure.
				int resultCode = intent.getIntExtra("result_code", -999);
				CommonUtils.logInfoMessage("VideoHubSignIn", "PROFILEMANAGER_ACCESSTOKEN_V02_RESPONSE resultCode == " + resultCode);
				if (resultCode == Activity.RESULT_OK) {
					// The new token goes straight to sign-in request 401; a missing token or any
					// error ends the flow with a toast.
					userToken = intent.getStringExtra("access_token");
					if (userToken != null) {
						ContentLogger log = new ContentLogger();
						CommonUtils.logInfoMessage("VideoHubSignIn", "mU***_T**** ==" +  log.mask(userToken));

						CommonUtils.logInfoMessage("VideoHubSignIn", "mRequestSignIn Start !!!!");

						Bundle bundle = new Bundle();
						bundle.putString(
								"user_token", userToken);
						userTokenRequestId = providerHelper.sendRequest(
								401,
								bundle);

					} else {
						CommonUtils.logInfoMessage("VideoHubSignIn", "CASE_NEED_AUTH_CODE_OR_ACCESSTOKEN" 
								+ "  mU***_T**** == null");
						Toast.makeText(SignInFlow.this,
								getText(R.string.toast_sign_in_fail),
								Toast.LENGTH_LONG).show();
						finishFlow();
						finish();
					}
				} else {
					CommonUtils.logInfoMessage(
							"VideoHubSignIn",
							"PROFILEMANAGER_ACCESSTOKEN_V02_RESPONSE errorMessage == "
									+ intent.getStringExtra("error_message"));
					Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail),
							Toast.LENGTH_LONG).show();
					finishFlow();
					finish();
				}
			}
		}
	};
}
