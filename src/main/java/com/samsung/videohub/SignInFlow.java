/*
 * Runs sign-in as a short-lived activity that ends with a result code for its caller. onCreate
 * either finishes at once or starts a store sign-in, sending request 401 with a stored token or
 * launching an external sign-in activity whose answer reaches onActivityResult. Replies to
 * requests sent through ContentProviderHelper arrive as broadcasts at responseReceiver, which
 * matches them to the stored request ids and starts the next step: domain check, DRM join or
 * leave, device removal or device registration. DRM steps report back through their own
 * broadcasts, and domainState records which step is pending. After success, notice dialogs are
 * shown and checkSignInComplete finishes once every pending counter reaches zero.
 */
package com.samsung.videohub;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.sec.everglades.crypto.EncryptionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Result codes set for the caller: 1 on the success paths, 2 on failures and by default, 3 after
 * the old devices were removed, and 4 after the device authorisation failure alert closes.
 */
public class SignInFlow extends VideoBaseActivity
{

	/**
	 * Chosen once in onCreate. Only CASE_NEED_STORE_SIGN_IN keeps the activity open to sign in;
	 * CASE_NOT_NEED_SIGN_IN finishes at once with result 1.
	 */
	private enum SignInCase
	{
		CASE_NOT_NEED_SIGN_IN,
		CASE_NEED_STORE_SIGN_IN
	}

	/**
	 * Records which DRM operation was started last, because the EVENT_PROCESSED broadcast names no
	 * step. JOIN goes on to device registration, JOIN_CHECK to notices, REJOIN to the leave, LEAVE
	 * to the DASH or SDRM leave or to device removal, and both LEAVE_FOR_ states toward removal.
	 * NONE means no step is pending.
	 */
	private enum DomainState
	{
		DOMAIN_STATE_NONE,
		DOMAIN_STATE_JOIN,
		DOMAIN_STATE_JOIN_CHECK,
		DOMAIN_STATE_REJOIN,
		DOMAIN_STATE_LEAVE,
		DOMAIN_STATE_LEAVE_FOR_DASH,
		DOMAIN_STATE_LEAVE_FOR_SDRM
	}

	private SignInCase signInCase = SignInCase.CASE_NOT_NEED_SIGN_IN;
	private DomainState domainState = DomainState.DOMAIN_STATE_NONE;

	/**
	 * Ids returned by sendRequest. responseReceiver compares each reply with them through
	 * matchesRequest, so a field must be overwritten every time its request is sent again, as each
	 * ClassCastException retry does. Each stays zero until its request is first sent.
	 */
	private long signInRequestId;
	private long registerDeviceRequestId;
	private long domainCheckRequestId;
	private long joinDomainCheckRequestId;
	private long rejoinDomainRequestId;
	private long removeDevicesRequestId;

	/**
	 * Answer to request 401. Its userId feeds the domain requests, and its coupon lists feed
	 * processNotices and checkSignInComplete.
	 */
	private CommonStructure.CastInfo deviceInfo;
	/**
	 * Answer to request 409. It is non-null only once registration has answered, and only then
	 * does checkSignInComplete wait for the voucher and the registration notices.
	 */
	private CommonStructure.BrowseInfo registerDeviceResult;
	/**
	 * Last answer to the domain check. The rejoin, leave and removal steps all read the first
	 * entry of its beDeletedDevices list.
	 */
	private CommonStructure.MenuGroup domainResult = null;

	/**
	 * Created at most once by loadData. Only setLoading(true) dismisses it and sets it back to
	 * null.
	 */
	EgProgressDialog loadingDialog = null;
	private ProgressDialog deletingDialog;
	/**
	 * Access token, read from settings in onCreate or taken from the sign-in activity's result.
	 * The request 401 retry sends whatever value it holds at that moment.
	 */
	private String userToken = null;
	/**
	 * Account name read from the device when the activity starts, compared in onCreate with the
	 * account stored by the last successful sign-in.
	 */
	private String currentAccount = null;
	/**
	 * Defaults to true when the intent has no extras, but to false when extras exist without the
	 * key. The only use is being passed to clearContentsCache after the old devices are removed.
	 */
	private boolean signInFailWithoutToast = true;
	/**
	 * Auto sign-in uses a translucent theme, shows no loading dialog, keeps the stored token when
	 * no account is found, and makes a back press broadcast a force close.
	 */
	private boolean isAutoSignIn = false;
	/** Notices and coupon messages of the sign-in and device registration answers still shown. */
	private int pendingNoticeCount = 0;
	/**
	 * pendingAnnouncementCount counts the coupon issue dialogs opened from deviceInfo, and
	 * pendingRegisterNoticeCount those opened from registerDeviceResult. Each dialog's handler
	 * lowers its counter and calls checkSignInComplete, which waits until the counter reaches
	 * zero.
	 */
	private int pendingAnnouncementCount = 0;
	private int pendingRegisterNoticeCount = 0;
	/**
	 * False only while the welcome voucher dialog is open. It defaults to true so that it blocks
	 * nothing when no voucher is issued.
	 */
	private boolean noticeAccepted = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before any branch below, since several of them send requests at once.
		requestSender = ContentProviderHelper.initialize(this);
		domainState = DomainState.DOMAIN_STATE_NONE;
		signInCase = SignInCase.CASE_NOT_NEED_SIGN_IN;
		// Default failure result: any exit that sets no other result, such as a back press during
		// sign-in, reports 2 to the caller.
		setResult(2);
		signInFailWithoutToast = true;
		Intent fromIntent = getIntent();
		isAutoSignIn = false;
		if (fromIntent != null)
		{
			Bundle extras = fromIntent.getExtras();
			if (extras != null)
			{
				// Falls back to false here when the key is missing, unlike the field's default of
				// true when there are no extras.
				signInFailWithoutToast = extras.getBoolean("sign_in_fail_without_deleted_toast", false);
				isAutoSignIn = extras.getBoolean("is_auto_sign_in", false);
				if(isAutoSignIn)
				{
					// Applied after super.onCreate but before any content is set, so the
					// translucent, undimmed fullscreen theme takes effect for the windows created
					// afterwards.
					setTheme(R.style.Theme_EvergladesVideoDefault_Translucent_NoDim_NoActionbar_Fullscreen);
				}
			}
		}

		// Registered before any request is sent, so no reply can arrive unheard. On API 33 and
		// later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.drm.EVENT_PROCESSED");
		filter.addAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(responseReceiver, filter);
		}

		// The stored account name is that of the last successful sign-in. The success paths write
		// it again, and a changed account or a device removal clears it.
		String prevSigninSamsungAccount = ServiceSettings.getInstance(this).getSamsungAccount();
		currentAccount = CommonUtil.getSamsungAccountName(this);
		userToken = ServiceSettings.getInstance(this).getAccountAccessToken();
		CommonUtil.logInfo("EGVideoSignIn", "prevSigninSamsungAccount == " + prevSigninSamsungAccount, true);
		CommonUtil.logInfo("EGVideoSignIn", "mCurrentAccountFromAccountManager == " + currentAccount, true);

		// The branches are tested in order. No network fails at once. A missing EG server URL or
		// EG shop id forces the external sign-in. A missing shop or channel id fails. A missing
		// account, stored account or user id signs in, with the stored token if there is one. A
		// changed account clears the token and signs in. An empty token signs in. Otherwise the
		// user is already signed in.
		if(!CommonUtil.isNetworkConnected(this))
		{
			CommonUtil.logInfo("EGVideoSignIn", " SIGN_IN_FLOW No Network");
			setResult(2);
			PopupDialog.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_LONG);
			finish();
			return;
		}
		else if (ServiceSettings.getInstance(this).getEgServerUrl() == null || ServiceSettings.getInstance(this).getEgShopId() == null)
		{
			// Clearing only the local token makes the code below launch the external sign-in
			// activity instead of request 401. The stored token in settings is left as it is.
			signInCase = SignInCase.CASE_NEED_STORE_SIGN_IN;
			userToken = null;
		}
		else if(ServiceSettings.getInstance(this).getShopId() == null || ServiceSettings.getInstance(this).getChannelId() == null)
		{
			CommonUtil.logInfo("EGVideoSignIn", " SIGN_IN_FLOW No shopid or No Channelid");
			setResult(2);
			PopupDialog.showToast(this, getText(R.string.connecting_to_server), Toast.LENGTH_LONG);
			finish();
			return;
		}
		else if (currentAccount == null || prevSigninSamsungAccount == null || ServiceSettings.getInstance(this).getUserId() == null)
		{
			CommonUtil.logInfo("EGVideoSignIn", " 1.CASE_VERIFY_AND_AUTH_CODE_MODE");
			// The stored token is cleared only for a manual sign-in with no account on the device;
			// auto sign-in keeps it.
			if(!isAutoSignIn && currentAccount == null)
				ServiceSettings.getInstance(this).setAccountAccessToken(null);
			signInCase = SignInCase.CASE_NEED_STORE_SIGN_IN;
		}
		else if(!currentAccount.equals(prevSigninSamsungAccount))
		{
			CommonUtil.logInfo("EGVideoSignIn", " 2.CASE_VERIFY_AND_AUTH_CODE_MODE");
			// 2. Samsung account 가 현재 접근하려고 하는 account 와 다를 때,
			// %% Samsung account & userToken reset
			if(!isAutoSignIn)
				ServiceSettings.getInstance(this).setAccountAccessToken(null);
			// The local token is cleared even during auto sign-in, so a changed account always
			// goes through the external sign-in activity. The stored account stays cleared until a
			// success path stores the current name again.
			userToken = null;
			ServiceSettings.getInstance(this).setSamsungAccount(null);
			signInCase = SignInCase.CASE_NEED_STORE_SIGN_IN;
		}
		else if (userToken == null || userToken.length() == 0)
		{
			signInCase = SignInCase.CASE_NEED_STORE_SIGN_IN;
		}
		else
		{
			// Already-signed-in path: request 513 is sent only on the old backend, then the DRM
			// data is reset and the result is set to 1.
			if(ServiceSettings.getInstance(this).isNewBackend() == false) requestSender.sendRequest(513, null);
			CommonUtil.logInfo("EGVideoSignIn", "NO_CASE");
			setResult(1);
			resetDrmData();
			finish();
		}

		CommonUtil.logInfo("EGVideoSignIn", "SignInFlow onCreate mSingInCase = " + signInCase);

		// Only a manual sign-in shows the loading dialog; auto sign-in runs behind its translucent
		// theme.
		if(!isAutoSignIn)
			loadData(false, false);

		if (signInCase == SignInCase.CASE_NEED_STORE_SIGN_IN)
		{
			// With a token in hand, request 401 is sent directly. responseReceiver handles its
			// reply under signInRequestId.
			if (userToken != null && userToken.length() > 0)
			{
				Bundle b = new Bundle();
				b.putString("user_token", userToken);
				signInRequestId = requestSender.sendRequest(401, b);
			}
			else
			{
				// Login
				try
				{
					// Launched with request code 9, so its answer reaches onActivityResult. A
					// launch failure is only logged.
					Intent _start_intent = new Intent();
					_start_intent.setAction("com.sec.everglades.main.signin.request");
					_start_intent.putExtra("from_where", 1118);
					_start_intent.putExtra("intent_result_cachedata_clear", true);
					startActivityForResult(_start_intent, 9);
				}
				catch (Exception e)
				{
					CommonUtil.logError("EGVideoAPP", e.getMessage());
				}
			}
			// Only the sign-in case starts the timeout; finish cancels it on every exit.
			startTimeout();
		}
		else
		{
			if(ServiceSettings.getInstance(this).isNewBackend() == false) requestSender.sendRequest(513, null);
			setResult(1);
			resetDrmData();
			finish();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Every early return in onCreate comes after the receiver is registered, so it is always
		// registered here. setLoading(true) dismisses the loading dialog so it does not outlive
		// the window.
		unregisterReceiver(responseReceiver);
		setLoading(true);
		super.onDestroy();
	}

	@Override
	public void refreshView(int iListSettings)
	{
	}

	@Override
	public void onConnectivityChanged()
	{
	}

	@Override
	public void showMessage(int aWhatdefines, final String msg)
	{
		// Ignores both arguments and only ends the activity, keeping whatever result was set last.
		finish();
	}

	@Override
	public void handleSignInFlow(int stage)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Three request codes are handled: 9 for the external sign-in, 10 for account
		// authentication and 17 for device management.
		String t_userId = null;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9)
		{
			if(data == null)
			{
				CommonUtil.logInfo("EGVideoSignIn", getString(R.string.failed_to_get_userid) + "_2");
				failSignIn();
			}
			else
			{
				// For result codes 3018 and 3019, the last tab is reset and a force-close
				// broadcast is sent. This activity itself is not finished here.
				if(resultCode == 3018 || resultCode == 3019)
				{
					CommonUtil.resetLastTab(this);
					sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
				}
				else
				{

					// With encryption enabled, the key index from the result must be stored before
					// decrypting. A missing index gives -1, which leaves t_userId null and takes
					// the failure path below.
					if(EncryptionUtil.isEncryptionEnabled())
					{
						int keyIndex = data.getIntExtra("intent_result_indexer", -1);
						CommonUtil.logInfo("EGVideoAPP", "keyIndex = " + keyIndex, true);
						if(keyIndex >= 0)
						{
							EncryptionUtil.setKeyIndex(this, keyIndex);
							t_userId = EncryptionUtil.decrypt(data.getStringExtra("intent_result_userid"));
						}
					}
					else
					{
						t_userId = data.getStringExtra("intent_result_userid");
					}

					if (t_userId == null || t_userId.length() <= 0)
					{
						// Missing extras read as -999. Stage 601 only skips the log line;
						// failSignIn still runs.
						int stage = data.getIntExtra("intent_result_stage", -999);
						int code = data.getIntExtra("intent_result_code", -999);
						String errormsg = data.getStringExtra("intent_result_errormessage");
						if(stage != 601)
						{
							if(EncryptionUtil.isEncryptionEnabled())
							{
								CommonUtil.logInfo("EGVideoSignIn", getString(R.string.failed_to_get_userid) + "\n" + EncryptionUtil.decrypt(errormsg) + "(" + stage + "/" + code + ")");
							}
							else
							{
								CommonUtil.logInfo("EGVideoSignIn", getString(R.string.failed_to_get_userid) + "\n" + errormsg + "(" + stage + "/" + code + ")");
							}
						}
						failSignIn();
					}
					else
					{
						// The token is read the same way as the user id: decrypted when encryption
						// is enabled, plain otherwise.
						if(EncryptionUtil.isEncryptionEnabled())
						{
							userToken = EncryptionUtil.decrypt(data.getStringExtra("intent_result_accesstoken"));
						}
						else
						{
							userToken = data.getStringExtra("intent_result_accesstoken");
						}
						// userId is a field of the base activity. setEgToHub receives the result
						// data only while that field is empty.
						if(userId == null || userId.length() < 1)
						{
							setEgToHub("SignInFlow", data);
						}
						if (userToken != null && userToken.length() > 0)
						{
							// The token is saved before request 401 is sent, so a later onCreate
							// finds it and can sign in with it directly.
							ServiceSettings.getInstance(this).setAccountAccessToken(userToken);
							if (signInCase == SignInCase.CASE_NEED_STORE_SIGN_IN)
							{
								Bundle b = new Bundle();
								b.putString("user_token", userToken);
								signInRequestId = requestSender.sendRequest(401, b);
							}
						}
						else
						{
							CommonUtil.logInfo("EGVideoSignIn", getString(R.string.failed_to_get_userid) + "_1");
							failSignIn();
						}
					}
				}
			}
		}
		else if (requestCode == 10)
		{
			// RESULT_OK finishes as a success in the same way as onCreate. RESULT_CANCELED, 1 and
			// 3 show a toast and fail. Any other result code leaves the activity open.
			switch (resultCode)
			{
				case RESULT_OK:
				{
					if(ServiceSettings.getInstance(this).isNewBackend() == false) requestSender.sendRequest(513, null);
					setResult(1);
					resetDrmData();
					finish();
					break;
				}
				case RESULT_CANCELED:
				case 1:
				case 3:
				{
					CommonUtil.logInfo("EGVideoSignIn", "Authenticate SamsungAccount Error(" + resultCode + ")");
					Toast.makeText(this, getText(R.string.toast_sign_in_fail), Toast.LENGTH_LONG).show();
					failSignIn();
					break;
				}
				default:
					break;
			}
		}
		else if (requestCode == 17)
		{
			// The device management screen returns here. Result 2 and the cleared user id were set
			// before it was launched, so the activity just ends.
			finish();
		}
	}

	@Override
	public int notifyState(int state, Object data)
	{
		// Ignores its arguments and always returns 1.
		return 1;
	}

	@Override
	public void loadData(boolean bForced, final boolean isCache)
	{
		// The null check makes repeated calls do nothing while the dialog exists.
		if (loadingDialog == null)
		{
			loadingDialog = new EgProgressDialog(SignInFlow.this);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(getString(R.string.sv_loading));
			// Canceled events are consumed. A non-canceled menu key-up is consumed. Every other
			// event returns false, including the back key-up, which first dismisses the dialog and
			// finishes the activity.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean retValue = true;
					if (!event.isCanceled())
					{
						if (KeyEvent.ACTION_UP == event.getAction())
						{
							if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
							{
								dialog.dismiss();
								dialog.cancel();

								// back key 를 누르면 finish 처리를 한다.
								finish();
							}

							if (KeyEvent.KEYCODE_MENU == event.getKeyCode())
							{
								return retValue;
							}
						}
						retValue = false;
					}

					return retValue;
				}
			});

			try
			{
				// BadTokenException is thrown when the dialog window cannot be attached, for
				// example while the activity is finishing. The exception is only logged and the
				// field stays set, so later calls do not retry.
				loadingDialog.show();
			}
			catch (WindowManager.BadTokenException e)
			{
				CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
			}
		}
	}

	@Override
	public void setLoading(boolean bForceClose)
	{
		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + bForceClose);
		// Passing false does nothing. If dismiss or cancel throws, the exception is swallowed and
		// the field keeps its reference.
		if (loadingDialog != null && bForceClose)
		{
			try
			{
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	private void resetDrmData()
	{
		// mediaStoreHelper is a base-activity field, fetched here only when it is still null.
		if (mediaStoreHelper == null)
			mediaStoreHelper = LibraryDatabase.getInstance(this);
		mediaStoreHelper.resetDrmData(this);
	}

	private void dismissDeletingDialog()
	{
		// deletingDialog exists only after authorisationDialogHandler case 1 has run, so before
		// that this does nothing. The field is not cleared afterwards.
		if (deletingDialog != null)
		{
			deletingDialog.dismiss();
		}
	}

	private void checkSignInComplete()
	{
		// Complete unless something is still being waited for: on the new backend with deviceInfo,
		// an open sign-in notice or announcement; with a registration result, an unaccepted
		// voucher or an open registration notice. For example, two coupon notices set
		// pendingNoticeCount to 2. The first close brings it to 1 and nothing happens; the second
		// brings it to 0 and the activity finishes with result 1.
		boolean bComplete = true;

		if(ServiceSettings.getInstance(this).isNewBackend())
		{
			if(deviceInfo != null)
			{
				if(pendingNoticeCount > 0) bComplete = false;
				if(pendingAnnouncementCount > 0) bComplete = false;
			}
		}

		if(registerDeviceResult != null)
		{
			if(noticeAccepted == false) bComplete = false;
			if(pendingRegisterNoticeCount > 0) bComplete = false;
		}

		if(bComplete)
		{
			// The success exit repeats the one in onCreate: request 513 on the old backend, result
			// 1, DRM reset, then finish, with a success toast added.
			if (ServiceSettings.getInstance(this).isNewBackend() == false) requestSender.sendRequest(513, null);
			Toast.makeText(this, getText(R.string.toast_sign_in_successful), Toast.LENGTH_LONG).show();
			setResult(1);
			resetDrmData();
			finish();
		}
	}

	private void failSignIn()
	{
		// Clearing the stored user id makes the next onCreate fall into the branch that requires
		// sign-in again.
		setResult(2);
		ServiceSettings.getInstance(this).setUserId(null);
		finish();
	}

	private void processNotices()
	{
		// Each counter is set to the number of dialogs before they are opened, and the dialogs all
		// open at once, one per message. checkSignInComplete runs at the end, so with no notices
		// and no voucher the activity finishes right away. Otherwise each dialog's handler calls
		// it again when the dialog closes.
		if(ServiceSettings.getInstance(this).isNewBackend())
		{
			if(deviceInfo != null)
			{
				if(deviceInfo.couponNoticeMessages != null && deviceInfo.couponNoticeMessages.size() > 0)
				{
					pendingNoticeCount = deviceInfo.couponNoticeMessages.size();
					for(int i = 0; i < deviceInfo.couponNoticeMessages.size(); i++)
					{
						PopupDialog.showMessageWithTitle(this, getText(R.string.sv_notice), deviceInfo.couponNoticeMessages.get(i).couponNoticeMessage, noticeDoneHandler);
					}
				}
				else pendingNoticeCount = 0;

				if(deviceInfo.couponIssueMessages != null && deviceInfo.couponIssueMessages.size() > 0)
				{
					pendingAnnouncementCount = deviceInfo.couponIssueMessages.size();
					for(int i = 0; i < deviceInfo.couponIssueMessages.size(); i++)
					{
						PopupDialog.showMessageWithTitle(this, getText(R.string.sv_notice), deviceInfo.couponIssueMessages.get(i).couponIssueMessage, noticeOverHandler);
					}
				}
				else pendingAnnouncementCount = 0;
			}
		}

		if(registerDeviceResult != null)
		{
			if(registerDeviceResult.couponIssueMessages != null && registerDeviceResult.couponIssueMessages.size() > 0)
			{
				pendingRegisterNoticeCount = registerDeviceResult.couponIssueMessages.size();
				for(int i = 0; i < registerDeviceResult.couponIssueMessages.size(); i++)
				{
					PopupDialog.showMessageWithTitle(this, getText(R.string.sv_notice), registerDeviceResult.couponIssueMessages.get(i).couponIssueMessage, decrementNoticeHandler);
				}
			}
			else pendingRegisterNoticeCount = 0;

			// The voucher dialog is shown only when voucherIssuedYn equals "Y". Otherwise
			// noticeAccepted is set back to true so an earlier value cannot block completion.
			if(registerDeviceResult.voucherIssuedYn != null && registerDeviceResult.voucherIssuedYn.equals("Y"))
			{
				noticeAccepted = false;
				PopupDialog.showWelcomeVoucher(this, registerDeviceResult.voucherAmount, noticeAcceptedHandler);
			}
			else noticeAccepted = true;
		}

		checkSignInComplete();
	}

	/**
	 * Finishes without setting a result, so the caller gets the last one set, which is 2 by
	 * default.
	 */
	public final Handler failedAuthorizationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CommonUtil.logInfo("EGVideoSignIn", "mSignIn failed !!!");
			finish();
		}
	};

	/**
	 * Passed to ErrorUtils.showError for failed replies and routed on arg1. Values 0 to 2 go to
	 * authorizationFailedHandler and 9 goes to openWebHandler, both with the same what. Any other
	 * arg1 is ignored.
	 */
	public Handler resultDispatchHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.arg1)
			{
				case 0:
				case 1:
				case 2:
				{
					authorizationFailedHandler.sendEmptyMessage(msg.what);
					break;
				}

				case 9:
				{
					openWebHandler.sendEmptyMessage(msg.what);
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * Sets result 2 for any message, but only what 1 also clears the user id and finishes. Any
	 * other value leaves the activity open.
	 */
	public final Handler authorizationFailedHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setResult(2);
			switch (msg.what)
			{
				case 1:
				{
					failSignIn();
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * Used after the unstable-network toast. Sending a message runs the failure later on the
	 * looper instead of inside the current receiver call.
	 */
	public final Handler finishHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			failSignIn();
		}
	};

	/**
	 * For what 1, opens a fixed page in the browser. The activity stays open.
	 */
	public final Handler openWebHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					CommonUtil.openInSamsungBrowser(SignInFlow.this, "http://www.google.com");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Receives the choice from the another-account dialog. What 0 shows the failure alert, which
	 * leads to result 4. What 1 starts removing the previous account's device.
	 */
	public final Handler authorisationDialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
					break;
				}
				case 1:
				{
					// Non-cancelable, and its key listener consumes every key, so back cannot
					// close it. Only dismissDeletingDialog closes it.
					deletingDialog = ProgressDialog.show(SignInFlow.this, "", getText(R.string.deleting), true, false);
					deletingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							return true;
						}
					});

					// Both callers of showAnotherAccount first check that beDeletedDevices has a
					// first entry with an old user id. With the option on and the old service and
					// account not allowed, the domain is rejoined through request 411 for the old
					// user. If they are allowed, the domain is left through DRM. With the option
					// off, request 412 removes the devices directly.
					if (CommonUtil.isOptionEnabled(SignInFlow.this))
					{
						if (!DrmManager.isAllowed(domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId))
						{
							CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceRejoinDomainsHardening Start !!!");

							Bundle b = new Bundle();
							b.putString("domain_method", "01");
							b.putString("domain_userid", domainResult.beDeletedDevices.get(0).oldUserId);
							rejoinDomainRequestId = requestSender.sendRequest(411, b);
						}
						else
						{
							CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain L2");
							// The state is set before the call so that the next EVENT_PROCESSED
							// broadcast is handled as the leave step. A non-zero return counts as
							// an immediate failure.
							domainState = DomainState.DOMAIN_STATE_LEAVE;
							int leaveDomainResult = DrmManager.updateRecord(domainResult.beDeletedDevices.get(0).deviceLeaveDomainUrl, domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId);
							CommonUtil.logInfo("EGVideoDRM", "leaveDomainResult == " + leaveDomainResult);
							if (leaveDomainResult != 0)
							{
								dismissDeletingDialog();
								PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
							}
						}
					}
					else
					{
						// A null device uid is sent together with the old user id of the first
						// entry to be deleted.
						Bundle b = new Bundle();
						b.putString("delete_device_uid", null);
						b.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
						removeDevicesRequestId = requestSender.sendRequest(412, b);
					}

					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * Target of every device authorisation failure alert: sets result 4, clears the stored user id
	 * and finishes.
	 */
	public final Handler failedAuthHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CommonUtil.logInfo("EGVideoSignIn", "mHandlerFailedAuthorization");
			Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail), Toast.LENGTH_LONG).show();
			setResult(4);
			ServiceSettings.getInstance(SignInFlow.this).setUserId(null);
			finish();
		}
	};

	/**
	 * Called when the blocked alert closes, then continues exactly as the unblocked branch in
	 * responseReceiver does.
	 */
	public final Handler signInEndHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CommonUtil.logInfo("EGVideoSignIn", "mRequestSignIn end !!! ");

			CommonUtil.saveCacheValue(SignInFlow.this, "hd_available_device", deviceInfo.hdAvailableDevice);
			CommonUtil.replaceExpirationInfos(SignInFlow.this, deviceInfo.hdSupportDevices);

			// Both 411 requests carry the same bundle. Only the id field storing the request
			// differs, and it decides which receiver branch handles the reply: a domain check when
			// deviceRegistResult is 1, a join check when the option is on. Otherwise the account
			// is stored and the notices are shown directly.
			if (deviceInfo.deviceRegistResult == 1)
			{
				CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceDomainsHardening Start !!!");

				Bundle b = new Bundle();
				b.putString("domain_method", "01");
				b.putString("domain_userid", deviceInfo.userId);
				domainCheckRequestId = requestSender.sendRequest(411, b);
			}
			else if(CommonUtil.isOptionEnabled(SignInFlow.this))
			{
				CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck Start !!!");

				Bundle b = new Bundle();
				b.putString("domain_method", "01");
				b.putString("domain_userid", deviceInfo.userId);
				joinDomainCheckRequestId = requestSender.sendRequest(411, b);
			}
			else
			{
				ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(CommonUtil.getSamsungAccountName(SignInFlow.this));
				processNotices();
			}
		}
	};

	/**
	 * Lowered only on the new backend, matching processNotices, which opens these dialogs only
	 * then.
	 */
	public final Handler noticeDoneHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(ServiceSettings.getInstance(SignInFlow.this).isNewBackend())
			{
				pendingNoticeCount --;
			}
			checkSignInComplete();
		}
	};

	public final Handler noticeOverHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(ServiceSettings.getInstance(SignInFlow.this).isNewBackend())
			{
				pendingAnnouncementCount --;
			}
			checkSignInComplete();
		}
	};

	/**
	 * Lowered on every backend, since processNotices opens registration notices on both.
	 */
	public final Handler decrementNoticeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			pendingRegisterNoticeCount --;
			checkSignInComplete();
		}
	};

	/**
	 * Closing the welcome voucher dialog releases the last wait condition that checkSignInComplete
	 * tests for registration.
	 */
	public final Handler noticeAcceptedHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			noticeAccepted = true;
			checkSignInComplete();
		}
	};

	/**
	 * Declared after the handlers but assigned in onCreate, before any request is sent or any
	 * reply can arrive.
	 */
	private ContentProviderHelper requestSender;
	/**
	 * Receives all three registered actions. Request replies are routed by request id; DRM events
	 * are routed by domainState.
	 */
	private BroadcastReceiver responseReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}

			String action = intent.getAction();
			if (action == null)
			{
				return;
			}

			if (action.equals("com.samsung.videohub.contentProvider.RESPONSE"))
			{
				Bundle b = intent.getExtras();
				if (b == null)
				{
					return;
				}

				RequestMessage rm = requestSender.extractRequestMessage(b);
				// Replies from which no RequestMessage can be extracted are ignored.
				if (rm == null) return;
				// A failed reply is shown through ErrorUtils without checking its request id, so
				// any failed reply ends up here. isPaused comes from the base activity.
				if (b.getBoolean("response_msg") == false)
				{
					int errorCode = b.getInt("error_code");
					String errorMsg = b.getString("error_msg");
					ErrorUtils.showError(SignInFlow.this, isPaused, errorCode, errorMsg, resultDispatchHandler);
				}
				else
				{
					// The ids are compared in the order written, and the first match handles the
					// reply.
					if (requestSender.matchesRequest(rm, signInRequestId))
					{
						try
						{
							// If the cached object has another type, the cast throws and the catch
							// sends the request again. A null result shows the unstable toast and
							// fails.
							deviceInfo = (CommonStructure.CastInfo) ResultCache.take(rm.requestId);
							if (deviceInfo != null)
							{
								if (deviceInfo.resultCode == 0)
								{
									// The user id is stored before the blacklist check, so it is
									// kept even while the blocked alert is shown.
									ServiceSettings.getInstance(SignInFlow.this).setUserId(deviceInfo.userId);

									// With the blacklist flag at 1, the flow waits for the blocked
									// alert to close and then continues in signInEndHandler.
									// Otherwise the same steps run inline.
									if(ServiceSettings.getInstance(SignInFlow.this).getBlackListCheck() == 1)
									{
										PopupDialog.showAlert(context, context.getResources().getText(R.string.blocked), context.getResources().getText(R.string.blocked_comment), signInEndHandler);
									}
									else
									{
										CommonUtil.logInfo("EGVideoSignIn", "mRequestSignIn end !!! ");

										CommonUtil.saveCacheValue(SignInFlow.this, "hd_available_device", deviceInfo.hdAvailableDevice);
										CommonUtil.replaceExpirationInfos(SignInFlow.this, deviceInfo.hdSupportDevices);

										if (deviceInfo.deviceRegistResult == 1)
										{
											CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceDomainsHardening Start !!!");

											Bundle b2 = new Bundle();
											b2.putString("domain_method", "01");
											b2.putString("domain_userid", deviceInfo.userId);
											domainCheckRequestId = requestSender.sendRequest(411, b2);
										}
										else if(CommonUtil.isOptionEnabled(SignInFlow.this))
										{
											CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck Start !!!");

											Bundle b2 = new Bundle();
											b2.putString("domain_method", "01");
											b2.putString("domain_userid", deviceInfo.userId);
											joinDomainCheckRequestId = requestSender.sendRequest(411, b2);
										}
										else
										{
											ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(CommonUtil.getSamsungAccountName(SignInFlow.this));
											processNotices();
										}
									}
								}
								else
								{
									CommonUtil.logInfo("EGVideoSignIn", "mRequestSignIn fail !!!");
									// The toast text comes from resolveErrorMessage using the
									// server's clientMessage and resultCode.
									Toast.makeText(SignInFlow.this, CommonUtil.resolveErrorMessage(context, deviceInfo.clientMessage, deviceInfo.resultCode), Toast.LENGTH_LONG).show();
									failSignIn();
								}
							}
							else
							{
								PopupDialog.showToast(SignInFlow.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
								finishHandler.sendEmptyMessage(0);
							}
						}
						catch (ClassCastException e)
						{
							//retry
							Bundle b2 = new Bundle();
							// userToken still holds the token the first attempt sent.
							b2.putString("user_token", userToken);
							signInRequestId = requestSender.sendRequest(401, b2);
						}
					}
					else if (requestSender.matchesRequest(rm, domainCheckRequestId))
					{
						try
						{
							CommonStructure.MenuGroup checkResult = (CommonStructure.MenuGroup)ResultCache.take(rm.requestId);
							if (checkResult != null)
							{
								domainResult = checkResult;
								if (domainResult.resultCode == 0)	//domain ok
								{
									// A first entry with a non-empty old user id hands the
									// decision to the another-account dialog, whose choice reaches
									// authorisationDialogHandler.
									if(domainResult.beDeletedDevices.size() > 0 && domainResult.beDeletedDevices.get(0).oldUserId != null && !domainResult.beDeletedDevices.get(0).oldUserId.equals(""))
									{
										PopupDialog.showAnotherAccount(SignInFlow.this, authorisationDialogHandler);
									}
									else if (CommonUtil.isOptionEnabled(SignInFlow.this))
									{
										CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceDomainsHardening OK !!!");
										domainState = DomainState.DOMAIN_STATE_JOIN;
										int joinDomainResult = DrmManager.insertRecord(domainResult.deviceJoinDomainUrl, domainResult.serviceId, domainResult.accountId);
										CommonUtil.logInfo("EGVideoDRM", "joinDomainResult == " + joinDomainResult);
										if (joinDomainResult != 0)
										{
											Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail), Toast.LENGTH_LONG).show();
											failSignIn();
										}
									}
									else
									{
										CommonUtil.logInfo("EGVideoSignIn", "mRequestedRegisterDevice start !!! ");
										registerDeviceRequestId = requestSender.sendRequest(409, null);
									}
								}
								else if(domainResult.resultCode == 1051)	//domain ok, no need to join domain
								{
									if(domainResult.beDeletedDevices.size() > 0 && domainResult.beDeletedDevices.get(0).oldUserId != null && !domainResult.beDeletedDevices.get(0).oldUserId.equals(""))
									{
										PopupDialog.showAnotherAccount(SignInFlow.this, authorisationDialogHandler);
									}
									else
									{
										CommonUtil.logInfo("EGVideoSignIn", "joinDomain OK !!!");
										CommonUtil.logInfo("EGVideoSignIn", "mRequestedRegisterDevice start !!! ");
										registerDeviceRequestId = requestSender.sendRequest(409, null);
									}
								}
								else if (domainResult.resultCode == 1052) {	// remove devices
									// Uses the first entry of beDeletedDevices as the removal
									// target, the same way the other removal paths do.
									Bundle b2 = new Bundle();
									b2.putString("delete_device_uid", null);
									b2.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
									removeDevicesRequestId = requestSender.sendRequest(412, b2);
								}
								else if (domainResult.resultCode == 4002) // remove maximum device
								{
									// Result 2 and the cleared user id are set before device
									// management opens. When it returns with request code 17, this
									// activity just finishes.
									SignInFlow.this.setResult(2);
									ServiceSettings.getInstance(SignInFlow.this).setUserId(null);

									Intent start_intent = new Intent();
									start_intent.setAction("com.sec.everglades.main.devicemanagement.request");
									startActivityForResult(start_intent, 17);
								}
								else if (domainResult.resultCode == 4009)
								{
									// Closing the alert reaches authorizationFailedHandler, which
									// sets result 2 and finishes only for what 1.
									PopupDialog.showAlert(SignInFlow.this, CommonUtil.resolveErrorMessage(context, domainResult.clientMessage, domainResult.resultCode), authorizationFailedHandler);
								}
								else
								{
									Toast.makeText(SignInFlow.this, CommonUtil.resolveErrorMessage(context, domainResult.clientMessage, domainResult.resultCode), Toast.LENGTH_LONG).show();
									failSignIn();
								}
							}
							else
							{
								PopupDialog.showToast(SignInFlow.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
								finishHandler.sendEmptyMessage(0);
							}
						}
						catch (ClassCastException e)
						{
							Bundle b2 = new Bundle();
							b2.putString("domain_method", "01");
							// deviceInfo.userId is the same user id the first domain check sent.
							b2.putString("domain_userid", deviceInfo.userId);
							domainCheckRequestId = requestSender.sendRequest(411, b2);
						}
					}
					else if (requestSender.matchesRequest(rm, rejoinDomainRequestId))
					{
						try
						{
							CommonStructure.MenuGroup rejoinResult = (CommonStructure.MenuGroup)ResultCache.take(rm.requestId);
							if (rejoinResult != null)
							{
								// Codes 0, 4002, 1051 and 4005 all lead to a DRM rejoin with state
								// REJOIN, after which EVENT_PROCESSED starts the leave. Any other
								// code, a null result or a non-zero insertRecord return closes the
								// deleting dialog and shows the failure alert, which ends with
								// result 4.
								if (rejoinResult.resultCode == 0 || rejoinResult.resultCode == 4002 || rejoinResult.resultCode == 1051 || rejoinResult.resultCode == 4005)	//domain ok
								{
									CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceRejoinDomainsHardening OK !!!");
									domainState = DomainState.DOMAIN_STATE_REJOIN;
									int joinDomainResult = DrmManager.insertRecord(rejoinResult.deviceJoinDomainUrl, rejoinResult.serviceId, rejoinResult.accountId);
									CommonUtil.logInfo("EGVideoDRM", "joinDomainResult == " + joinDomainResult);
									if (joinDomainResult != 0)
									{
										dismissDeletingDialog();
										PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
									}
								}
								else
								{
									dismissDeletingDialog();
									PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
								}
							}
							else
							{
								dismissDeletingDialog();
								PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
							}
						}
						catch (ClassCastException e)
						{
							Bundle b2 = new Bundle();
							b2.putString("domain_method", "01");
							// Retries with the old user id, as the first send from
							// authorisationDialogHandler did.
							b2.putString("domain_userid", domainResult.beDeletedDevices.get(0).oldUserId);
							rejoinDomainRequestId = requestSender.sendRequest(411, b2);
						}
					}
					else if (requestSender.matchesRequest(rm, joinDomainCheckRequestId))
					{
						try
						{
							CommonStructure.MenuGroup joinCheckResult = (CommonStructure.MenuGroup)ResultCache.take(rm.requestId);
							// A missing or empty accountId, serviceId or join URL is treated like
							// a null result: unstable toast and failure.
							if (joinCheckResult == null || joinCheckResult.accountId == null || joinCheckResult.accountId.equals("") || joinCheckResult.serviceId == null || joinCheckResult.serviceId.equals("") || joinCheckResult.deviceJoinDomainUrl == null || joinCheckResult.deviceJoinDomainUrl.equals("")) {
								CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck fail !!!");
								PopupDialog.showToast(SignInFlow.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
								finishHandler.sendEmptyMessage(0);
							} else {
								CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck OK !!!");
								// When the service and account are not allowed, the domain is
								// joined with state JOIN_CHECK and EVENT_PROCESSED then shows the
								// notices. When they are allowed, the notices are shown at once.
								if (!DrmManager.isAllowed(joinCheckResult.serviceId, joinCheckResult.accountId))
								{
									CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck isNeedToRejoinDomain true ");
									domainState = DomainState.DOMAIN_STATE_JOIN_CHECK;
									int joinDomainResult = DrmManager.insertRecord(joinCheckResult.deviceJoinDomainUrl, joinCheckResult.serviceId, joinCheckResult.accountId);
									CommonUtil.logInfo("EGVideoDRM", "joinDomainResult == " + joinDomainResult);
									if (joinDomainResult != 0)
									{
										Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail), Toast.LENGTH_LONG).show();
										failSignIn();
									}
								}
								else
								{
									CommonUtil.logInfo("EGVideoSignIn", "mRequestIdDeviceJoinDomainsHardeningCheck isNeedToRejoinDomain false ");
									ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(CommonUtil.getSamsungAccountName(SignInFlow.this));
									processNotices();
								}
							}
						}
						catch (ClassCastException e)
						{
							Bundle b2 = new Bundle();
							b2.putString("domain_method", "01");
							b2.putString("domain_userid", deviceInfo.userId);
							joinDomainCheckRequestId = requestSender.sendRequest(411, b2);
						}
					}
					else if (requestSender.matchesRequest(rm, removeDevicesRequestId))
					{
						try
						{
							CommonStructure.FilterGroup removeDevicesResult = (CommonStructure.FilterGroup)ResultCache.take(rm.requestId);
							if (removeDevicesResult != null)
							{
								if (removeDevicesResult.resultCode == 0)
								{
									// After a successful removal, the library database and content
									// cache are emptied and the stored account and user id
									// cleared. The next onCreate must then sign in again; this
									// flow ends with result 3.
									LibraryDatabase.getInstance(SignInFlow.this).clearAll();
									CommonUtil.clearContentsCache(SignInFlow.this, signInFailWithoutToast);

									dismissDeletingDialog();
									ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(null);
									SignInFlow.this.setResult(3);
									ServiceSettings.getInstance(SignInFlow.this).setUserId(null);
									finish();
								}
								else if (removeDevicesResult.resultCode == 4009)
								{
									dismissDeletingDialog();
									PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), removeDevicesResult.clientMessage, failedAuthHandler);
								}
								else
								{
									dismissDeletingDialog();
									PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
								}
							}
							else
							{
								dismissDeletingDialog();
								PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
							}
						}
						catch (ClassCastException e)
						{
							Bundle b2 = new Bundle();
							b2.putString("delete_device_uid", null);
							b2.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
							removeDevicesRequestId = requestSender.sendRequest(412, b2);
						}
					}
					else if (requestSender.matchesRequest(rm, registerDeviceRequestId))
					{
						try
						{
							// Assigned before any check, so checkSignInComplete sees the newest
							// answer; it is null after a null reply.
							registerDeviceResult = (CommonStructure.BrowseInfo)ResultCache.take(rm.requestId);
							if (registerDeviceResult == null)
							{
								PopupDialog.showToast(SignInFlow.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
								finishHandler.sendEmptyMessage(0);
							}
							else if (registerDeviceResult.resultCode == 0)
							{
								// Result 1 is set before the notices open, so a back press while
								// they are shown still reports 1, since onBackPressed sets no
								// result.
								if(ServiceSettings.getInstance(SignInFlow.this).isNewBackend() == false) requestSender.sendRequest(513, null);
								CommonUtil.logInfo("EGVideoSignIn", "mRequestedRegisterDevice end !!! ");
								SignInFlow.this.setResult(1);
								resetDrmData();
								ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(CommonUtil.getSamsungAccountName(SignInFlow.this));
								processNotices();
							}
							else if (registerDeviceResult.resultCode == 4002)
							{
								// Handled the same way as code 4002 from the domain check: result
								// 2, cleared user id, then device management with request code 17.
								SignInFlow.this.setResult(2);
								ServiceSettings.getInstance(SignInFlow.this).setUserId(null);

								Intent start_intent = new Intent();
								start_intent.setAction("com.sec.everglades.main.devicemanagement.request");
								startActivityForResult(start_intent, 17);
							}
							else
							{
								ServiceSettings.getInstance(SignInFlow.this).setUserId(null);
								CommonUtil.logInfo("EGVideoSignIn", "mRequestedRegisterDevice fail !!!");
								Toast.makeText(SignInFlow.this, CommonUtil.resolveErrorMessage(context, registerDeviceResult.clientMessage, registerDeviceResult.resultCode), Toast.LENGTH_LONG).show();
								failSignIn();
							}
						}
						catch (ClassCastException e)
						{
							// The retry sends the same request 409 without a bundle and stores the
							// new id.
							registerDeviceRequestId = requestSender.sendRequest(409, null);
						}
					}
				}
			}
			else if (action.equals("com.samsung.videohub.drm.EVENT_PROCESSED"))
			{
				if (domainState == DomainState.DOMAIN_STATE_JOIN)
				{
					// The join has completed: the state goes back to NONE and registration starts.
					domainState = DomainState.DOMAIN_STATE_NONE;
					CommonUtil.logInfo("EGVideoSignIn", "joinDomain OK !!!");
					CommonUtil.logInfo("EGVideoSignIn", "mRequestedRegisterDevice start !!! ");
					registerDeviceRequestId = requestSender.sendRequest(409, null);
				}
				else if (domainState == DomainState.DOMAIN_STATE_JOIN_CHECK)
				{
					// The join check has completed, so the account name is stored and the notices
					// are shown.
					ServiceSettings.getInstance(SignInFlow.this).setSamsungAccount(CommonUtil.getSamsungAccountName(SignInFlow.this));
					processNotices();
				}
				else if (domainState == DomainState.DOMAIN_STATE_REJOIN)
				{
					// After the rejoin, the old entry's domain is left with state LEAVE, and the
					// next event is handled by the LEAVE branch. A non-zero return resets the
					// state and shows the failure alert.
					domainState = DomainState.DOMAIN_STATE_LEAVE;
					int leaveDomainResult = DrmManager.updateRecord(domainResult.beDeletedDevices.get(0).deviceLeaveDomainUrl, domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId);
					CommonUtil.logInfo("EGVideoDRM", "leaveDomainResult == " + leaveDomainResult);
					if (leaveDomainResult != 0)
					{
						dismissDeletingDialog();
						domainState = DomainState.DOMAIN_STATE_NONE;
						PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
					}
				}
				else if (domainState == DomainState.DOMAIN_STATE_LEAVE)
				{
					// Acts only when the old service and account are not allowed. A valid record
					// leads to the DASH leave; a match on the SDRM ids leads to the SDRM leave;
					// otherwise request 412 removes the devices.
					if (!DrmManager.isAllowed(domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId))
					{
						if (DrmManager.isValid(domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId))
						{
							//leave Domain for Dash Content
							CommonUtil.logInfo("EGVideoSignIn", "LeaveDomain OK !!!");
							CommonUtil.logInfo("EGVideoSignIn", "LeaveDomainForDASH start !!! ");

							domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_DASH;
							int leaveDomainForDASHResult = DrmManager.deleteRecord(domainResult.beDeletedDevices.get(0).deviceLeaveDomainUrl, domainResult.beDeletedDevices.get(0).oldServiceId, domainResult.beDeletedDevices.get(0).oldAccountId);
							CommonUtil.logInfo("EGVideoDRM", "leaveDomainForDASHResult == " + leaveDomainForDASHResult);
							if (leaveDomainForDASHResult != 0)
							{
								dismissDeletingDialog();
								domainState = DomainState.DOMAIN_STATE_NONE;
								PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
							}
						}
						else if (DrmManager.isMatched(domainResult.beDeletedDevices.get(0).sdrmOldServiceId, domainResult.beDeletedDevices.get(0).sdrmOldAccountId))
						{
							CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain For SDRM L1");
							domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM;
							int leaveDomainForSdrmResult = DrmManager.countRecords(domainResult.beDeletedDevices.get(0).sdrmDeviceLeaveDomainUrl, domainResult.beDeletedDevices.get(0).sdrmOldServiceId, domainResult.beDeletedDevices.get(0).sdrmOldAccountId);
							CommonUtil.logInfo("EGVideoDRM", "leaveDomainForSDRMResult == " + leaveDomainForSdrmResult);
							if (leaveDomainForSdrmResult != 0)
							{
								PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
								domainState = DomainState.DOMAIN_STATE_NONE;
							}
						}
						else
						{
							CommonUtil.logInfo("EGVideoSignIn", "LeaveDomain OK !!!");
							CommonUtil.logInfo("EGVideoSignIn", "mRequestIdRemoveDevices start !!! ");

							domainState = DomainState.DOMAIN_STATE_NONE;
							Bundle b2 = new Bundle();
							b2.putString("delete_device_uid", null);
							b2.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
							removeDevicesRequestId = requestSender.sendRequest(412, b2);
						}

					}
				}
				else if (domainState == DomainState.DOMAIN_STATE_LEAVE_FOR_DASH)
				{
					// After the DASH leave, the SDRM leave runs if the SDRM ids match; otherwise
					// the devices are removed.
					if (DrmManager.isMatched(domainResult.beDeletedDevices.get(0).sdrmOldServiceId, domainResult.beDeletedDevices.get(0).sdrmOldAccountId))
					{
						CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain For SDRM L1");
						domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM;
						int leaveDomainForSdrmResult = DrmManager.countRecords(domainResult.beDeletedDevices.get(0).sdrmDeviceLeaveDomainUrl, domainResult.beDeletedDevices.get(0).sdrmOldServiceId, domainResult.beDeletedDevices.get(0).sdrmOldAccountId);
						CommonUtil.logInfo("EGVideoDRM", "leaveDomainForSDRMResult == " + leaveDomainForSdrmResult);
						if (leaveDomainForSdrmResult != 0)
						{
							PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
							domainState = DomainState.DOMAIN_STATE_NONE;
						}
					}
					else
					{
						CommonUtil.logInfo("EGVideoSignIn", "LeaveDomainForDash OK !!!");
						CommonUtil.logInfo("EGVideoSignIn", "mRequestIdRemoveDevices start !!! ");

						domainState = DomainState.DOMAIN_STATE_NONE;
						Bundle b2 = new Bundle();
						b2.putString("delete_device_uid", null);
						b2.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
						removeDevicesRequestId = requestSender.sendRequest(412, b2);
					}
				}
				else if (domainState == DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM)
				{
					CommonUtil.logInfo("EGVideoSignIn", "LeaveDomainForDash OK !!!");
					CommonUtil.logInfo("EGVideoSignIn", "mRequestIdRemoveDevices start !!! ");

					// The last DRM step is done: the state goes back to NONE and request 412
					// removes the old user's devices.
					domainState = DomainState.DOMAIN_STATE_NONE;
					Bundle b2 = new Bundle();
					b2.putString("delete_device_uid", null);
					b2.putString("old_user_id", domainResult.beDeletedDevices.get(0).oldUserId);
					removeDevicesRequestId = requestSender.sendRequest(412, b2);
				}
			}
			else if (action.equals("com.samsung.videohub.drm.EVENT_NOT_PROCESSED"))
			{
				// The deleting dialog is closed first in every case. During a leave or rejoin, the
				// failure alert leads to result 4. Every other state, including NONE and both
				// LEAVE_FOR_ states, shows a toast and fails with result 2.
				dismissDeletingDialog();

				if (domainState == DomainState.DOMAIN_STATE_LEAVE || domainState == DomainState.DOMAIN_STATE_REJOIN)
				{
					PopupDialog.showAlert(SignInFlow.this, getText(R.string.authorisation_failed), getText(R.string.device_authorisation_failed), failedAuthHandler);
				}
				else
				{
					CommonUtil.logInfo("EGVideoSignIn", "Drm Domain fail !!!");
					Toast.makeText(SignInFlow.this, getText(R.string.toast_sign_in_fail), Toast.LENGTH_LONG).show();
					failSignIn();
				}
			}
		}
	};


	@Override
	public void onBackPressed()
	{
		// Cancels the timer and clears the stored user id, but keeps the last result set. During
		// auto sign-in it also broadcasts a force close with set_result_yn false.
		cancelTimeout();
		ServiceSettings.getInstance(this).setUserId(null);
		if(isAutoSignIn)
		{
			Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
			intent.putExtra("set_result_yn", false);
			sendBroadcast(intent);
		}
		super.onBackPressed();
	}

	/*
	 * Activity 가 종료될때 timeout 타이머를 취소한다
	 */
	@Override
	public void finish()
	{
		// Every exit through finish, from onCreate, the handlers and the receiver alike, cancels
		// any pending timeout.
		cancelTimeout();
		super.finish();
	}

	/**
	 * Both are non-null only between startTimeout and cancelTimeout.
	 */
	Timer timeoutTimer;
	SignInTimeoutTask timeoutTask;
	/**
	 * 360000 ms is six minutes after the sign-in starts.
	 */
	private final long TIMEOUT_MILLIS = 360000; /* sign in flow timeout millisecond */

	/**
	 * Created on the main thread while the activity is built, so the toast is shown there even
	 * though the TimerTask runs on the Timer's own thread. It only shows the toast and does not
	 * finish the activity.
	 */
	private final Handler timeoutHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			PopupDialog.showToast(SignInFlow.this, getString(R.string.toast_sign_in_fail_time_out), Toast.LENGTH_LONG);
		}

	};

	/**
	 * One-shot task that only posts to timeoutHandler and touches no views itself.
	 */
	class SignInTimeoutTask extends TimerTask
	{

		@Override
		public void run()
		{
			timeoutHandler.sendEmptyMessage(0);
		}

	}

	private void startTimeout()
	{
		/* 모든 timer 작업은 one shot 으로 일회성이며, 이전에 동작된 작업은 제거한다. */
		cancelTimeout();

		/* signIn 타임아웃을 위한 timertask 를 작동시킨다... one shot */
		timeoutTimer = new Timer();
		timeoutTask = new SignInTimeoutTask();
		// Scheduled once with no period, so it fires at most one time.
		timeoutTimer.schedule(timeoutTask, TIMEOUT_MILLIS);
	}

	private void cancelTimeout()
	{
		// Timer.cancel drops any scheduled task. Setting both fields to null makes a second call,
		// such as finish after onBackPressed, do nothing.
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTask.cancel();

			timeoutTimer = null;
			timeoutTask = null;
		}
	}
}
