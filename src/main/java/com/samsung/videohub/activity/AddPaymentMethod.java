/*
 * Redeems a coupon number given in the launch intent and ends with an activity result code and an
 * encrypted message for the caller. onCreate checks the hub state and the intent action, decrypts
 * the coupon when encryption is on, shows a progress dialog, and then either starts sign-in or
 * sends request type 406 through the content-provider helper. The registered receiver matches each
 * response to requestId, maps the server's result code to an activity result, and finishes on the
 * UI thread. Sign-in outcomes reach handleSignInFlow or onActivityResult, which send the request
 * on success. onDestroy unregisters the receiver and may tear down shared services.
 */
package com.samsung.videohub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.sec.everglades.crypto.EncryptionUtil;

/**
 * <code>AddPaymentMethod</code> implements adding of payment method.
 */

public class AddPaymentMethod extends VideoBaseActivity {

	/**
	 * Non-null only while a dialog created by loadData exists. loadData builds one only when this
	 * is null and setLoading clears it, so repeated loadData calls show a single dialog.
	 */
	private EgProgressDialog progressDialog = null;

	/**
	 * Set on the UI thread when a mapped 406 result is sent, and while it is true onDestroy skips
	 * the service teardown. The unhandled-response path finishes without setting it.
	 */
	private boolean resultSent = false;
	private ContentProviderHelper contentManager;
	private String couponNumber;
	/**
	 * Starts at 0 before any request is sent. Besides matching responses, it is the key passed to
	 * ResultCache.take.
	 */
	private long requestId;

	/**
	 * productId and priceTypeCode are sent with every redeem request as onCreate sets them, 0 and
	 * null.
	 */
	private int productId;
	private String priceTypeCode;
	/**
	 * Acts only on the content-provider RESPONSE action with non-null extras and a non-null
	 * request message, and ignores everything else.
	 */
	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
					Bundle result = intent.getExtras();
					if (result != null) {
						final RequestMessage request = contentManager.extractRequestMessage(result);
						if (request == null) return;
						// Bundle.getBoolean returns false for a missing key, so a response without
						// response_msg counts as unhandled.
						boolean handled = result.getBoolean("response_msg");

						// An unhandled response ends the activity with 1301256 and the encrypted
						// error. This check applies only to the response for requestId.
						if (!handled && contentManager.matchesRequest(request, requestId)) {
							final String errorMsg = result.getString("error_msg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setLoading(true);
									Intent resultIntent = new Intent();
									// Every path here that sends a message calls prepareKey before
									// getIndexer and encrypt, and puts both the indexer and the
									// encrypted text in the result.
									EncryptionUtil.prepareKey();
									resultIntent.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
									resultIntent.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(errorMsg));
									AddPaymentMethod.this.setResult(1301256, resultIntent);
									finish();
								}
							});
							return;
						}

						// Responses for other requests are ignored. requestId holds the id from
						// the latest sendRequest in sendRedeemRequest.
						if (contentManager.matchesRequest(request, requestId)) {
							switch (request.requestType) {
								case 406:
									CommonStructure.LinkInfo actionResult = null;

									try {
										// A cached value of another type throws
										// ClassCastException, and the catch below sends the redeem
										// request again, which replaces requestId. A null entry
										// sends no result.
										actionResult = (CommonStructure.LinkInfo) ResultCache.take(requestId);

										if (actionResult != null) {
											String errorMsg = null;
											int result_Code;

											// Example mapping: 0 gives result 0; 4038 or 4022 give
											// 7002; 4021, 4037 or 4043 give 7003; 4024, 4034, 4039
											// or 4044 give 7004; 4023, 4035 or 4036 give 1301257;
											// any other code, such as 4050, gives 1301256. Only
											// that last branch sets errorMsg, from
											// resolveErrorMessage, so every other branch passes
											// null to encrypt.
											if (actionResult.resultCode == 0) {
												result_Code = 0;
												errorMsg = null;

											} else if ((actionResult.resultCode == 4038)
													|| ((actionResult.resultCode == 4022))) {
												result_Code = 7002;

											} else if ((actionResult.resultCode == 4021)
													|| ((actionResult.resultCode == 4037))
													|| ((actionResult.resultCode == 4043))) {
												result_Code = 7003;

											} else if ((actionResult.resultCode == 4024)
													|| ((actionResult.resultCode == 4034))
													|| ((actionResult.resultCode == 4039))
													|| ((actionResult.resultCode == 4044))) {
												result_Code = 7004;

											} else if ((actionResult.resultCode == 4023)
													|| ((actionResult.resultCode == 4035))
													|| ((actionResult.resultCode == 4036))) {
												result_Code = 1301257;

											} else {
												result_Code = 1301256;
												errorMsg = CommonUtil.resolveErrorMessage(AddPaymentMethod.this, actionResult.clientMessage, actionResult.resultCode);
											}

											final int resultCode = result_Code;
											
											CommonUtil.logError("EGVideoDEBUG", "AddPaymentMethode Result code : " + actionResult.resultCode);
											CommonUtil.logError("EGVideoDEBUG", "AddPaymentMethode egResultCode : " + resultCode);
											CommonUtil.logError("EGVideoDEBUG", "AddPaymentMethode Erorr Msg : " + errorMsg);

											// errorMsg is assigned more than once, so the Runnable
											// cannot capture it; resultMsg is the final copy it
											// uses.
											final String resultMsg = errorMsg;

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													setLoading(true);
													resultSent = true;
													Intent resultIntent = new Intent();
													EncryptionUtil.prepareKey();
													resultIntent.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
													resultIntent.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(resultMsg));
													AddPaymentMethod.this.setResult(resultCode, resultIntent);
													finish();
												}
											});

										}
									} catch (ClassCastException e) {
										sendRedeemRequest();
									}

									break;

								default:
									break;
							}
						} else {
							return;
						}
					}
				}
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            The activity's previous state if any.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		// The receiver is registered before any request is sent in this method, and onDestroy
		// unregisters it.
		registerReceiver(responseReceiver, intentFilter);
		contentManager = ContentProviderHelper.initialize(this);
		requestId = 0;

		productId = 0;
		priceTypeCode = null;
		couponNumber = null;

		Intent intent = getIntent();
		CommonUtil.logError("EGVideoDEBUG", "Intent = " + intent);

		// hubState 4 ends the activity at once with 1301256 and the encrypted
		// not-supported-country message.
		if (hubState == 4) {
			Intent result = new Intent();
			EncryptionUtil.prepareKey();
			result.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
			String errorMessage = getString(R.string.not_supported_country);
			result.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(errorMessage));
			setResult(1301256, result);
			finish();
		} else {
			if (intent.getAction() != null && intent.getAction().equals("com.sec.everglades.videos.launch.coupon.registration")) {
				if (EncryptionUtil.isEnabled()) {
					// With encryption on, the coupon is decrypted only when the caller supplies an
					// index of 0 or more. The default of -1 leaves couponNumber null, and the
					// activity then finishes with 1301256.
					int keyIndex = intent.getIntExtra("intent_result_indexer", -1);
					CommonUtil.logInfo("EGVideoAPP", "ActivityResult keyIndex = " + keyIndex, true);
					if (keyIndex >= 0) {
						EncryptionUtil.setKeyIndex(this, keyIndex);
						couponNumber = EncryptionUtil.decrypt(intent.getStringExtra("intent_result_coupon_number"));
					}
				} else {
					couponNumber = intent.getStringExtra("intent_result_coupon_number");
				}
				CommonUtil.logError("EGVideoDEBUG", "mCouponNumber set : " + (couponNumber != null));
				if (couponNumber != null && couponNumber.length() > 0) {
					// The dialog is shown before the connection check. When isConnected() is
					// false, no request is sent here.
					loadData(false, false);
					if (ContentProviderHelper.isConnected())
					{
						// When the session needs refreshing, sign-in runs instead of the redeem
						// request. The request is sent afterwards by handleSignInFlow with 2, or
						// by onActivityResult with request 4 and result 1.
						if (CommonUtil.shouldRefreshSession(this)) {
							startSignIn(false);
						} else {
							sendRedeemRequest();
						}
					}
				} else {
					setResult(1301256, null);
					finish();

				}

			} else {
				CommonUtil.logError("EGVideoDEBUG", "AddPaymentMethod Intent Action is null");
				setResult(1301256, null);
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Activity lifecycle method. Called by android to resume the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(responseReceiver);

		// Teardown runs only when no result was sent and activityCount is 0 or less, and then only
		// when isStagingServer() returns null.
		if (!resultSent && activityCount <= 0) {
			if (VideoEntryActivity.isStagingServer() != null) {
			} else {

				if (contentManager == null) {
					contentManager = ContentProviderHelper.getInstance();
				}
				if (downloadServiceClient == null) {
					downloadServiceClient = DownloadServiceClient.getInstance();
				}

				// With a connected download client, only the content-provider service is stopped
				// and the client is reset but kept. Otherwise both services are stopped and the
				// image cache, popup context, settings, result cache and DRM state are reset as
				// well.
				if (downloadServiceClient != null && DownloadServiceClient.isConnected()) {
					if (contentManager != null) {
						contentManager.disconnect();
						contentManager = null;
						stopService(new Intent(AddPaymentMethod.this, ContentProviderService.class));
					}

					downloadServiceClient.reset();
				} else {
					if (contentManager != null) {
						contentManager.disconnect();
						contentManager = null;
						stopService(new Intent(AddPaymentMethod.this, ContentProviderService.class));
					}

					if (downloadServiceClient != null) {
						downloadServiceClient.reset();
						downloadServiceClient = null;
						stopService(new Intent(AddPaymentMethod.this, DownloadService.class));
					}

					if (mediaStoreHelper != null) {
						mediaStoreHelper.release();
						mediaStoreHelper = null;
					}
					ImageCache.resetInstance();
					PopupDialog.clearContext();
					ServiceSettings.clearInstance();
					ResultCache.clear();
					DrmManager.reset();
					DrmManager.release();

				}

				resetState();
				System.gc();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void loadData(boolean isCanceable, boolean isSilent) {
		if (progressDialog == null) {
			progressDialog = new EgProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.sv_loading));
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = true;
					if (event.isCanceled() == false) {
						if (KeyEvent.ACTION_UP == event.getAction()) {
							if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
								dialog.dismiss();
								dialog.cancel();

								finish();
							}
							if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
								return result;
							}
						}
						result = false;
					}
					return result;
				}
			});

			try {
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				// show() can throw BadTokenException. Resetting the field lets a later loadData
				// call build and show a new dialog.
				progressDialog = null;
				CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
			}
		}
	}

	@Override
	public void setLoading(boolean isForceClose) {
		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + isForceClose);
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
				CommonUtil.logError("EGVideoDEBUG", "Occured Progress Dismiss Exception = " + e.getMessage());
			}
		}
	}

	@Override
	public void showMessage(int id, String msg) {
		Intent result = new Intent();
		EncryptionUtil.prepareKey();

		result.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
		result.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(msg));
		setResult(1301256, result);
		finish();
	}

	@Override
	public void refreshView(int index) {
	}

	@Override
	public int notifyState(int nFrom, Object obj) {
		return 1;
	}

	@Override
	public void onConnectivityChanged() {

	}

	@Override
	public void handleSignInFlow(int signInResult) {
		// if failed to sign in
		if (signInResult == 0) {
			CommonUtil.logError("EGVideoDEBUG", "Main is not signed in.");
			setLoading(true);
			Intent result = new Intent();
			EncryptionUtil.prepareKey();
			result.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
			result.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(getString(R.string.toast_sign_in_fail)));
			setResult(1301256, result);
			finish();
		} else if (signInResult == 2) {
			sendRedeemRequest();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4 is handled: result 1 sends the redeem request, results 2 to 4 finish
		// with 130329 and the voucher error message, and any other result is ignored.
		switch (requestCode) {
			case 4:
				switch (resultCode) {
					case 1:
						sendRedeemRequest();
						break;
					case 2:
					case 3:
					case 4:
						CommonUtil.logError("EGVideoDEBUG", "AddPaymentMehtod : Sign in Fail");

						Intent result = new Intent();
						EncryptionUtil.prepareKey();
						result.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
						result.putExtra("intent_result_errormessage", EncryptionUtil.encrypt(getString(R.string.video_vouchers_error)));
						setResult(130329, result);
						finish();
						break;
					default:
						break;
				}
				break;
		}
	}

	/**
	 * Re-initializes the helper when it is null, as it can be after onDestroy. Overwriting
	 * requestId means a response to an earlier request no longer matches.
	 */
	private void sendRedeemRequest() {
		if (contentManager == null) {
			contentManager = ContentProviderHelper.initialize(this);
		}
		Bundle data = new Bundle();
		data.putString("redeem_id", couponNumber);
		data.putInt("product_id", productId);
		data.putString("price_type_code", priceTypeCode);
		requestId = contentManager.sendRequest(406, data);
	}
}
