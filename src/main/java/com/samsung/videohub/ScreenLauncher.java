/*
 * Starts app screens as activities from a Screen value and keeps a static record of the current
 * and previous screen. launchScreen and launchScreenForResult pass through to startScreen, with -1
 * meaning no request code and no flags. startScreen first calls resolveDialogScreen, which on
 * tablet layout swaps some screens for dialog variants and updates the screen record. It then
 * takes the activity class from screenClasses by the ordinal of currentScreen, finishes a live
 * instance of some screens before relaunching them, and sets the transition animation. A static
 * charge popup and the context it was shown on are also kept, and are moved when setAppContext
 * gets a new context.
 */
package com.samsung.videohub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.DrmErrorFlow;
import com.samsung.videohub.common.LaunchFlow;
import com.samsung.videohub.common.LaunchFlowDialog;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.common.ShowChargeDialog;
import com.samsung.videohub.common.ShowCurrentTime;
import com.samsung.videohub.common.SignInFlow;
import com.samsung.videohub.common.SignInFlowDialog;
import com.samsung.videohub.fragment.MovieStoreCategoryFragment;
import com.samsung.videohub.fragment.MyMediaCategoryFragment;
import com.samsung.videohub.fragment.TvStoreCategoryFragment;
import com.samsung.videohub.screen.About;
import com.samsung.videohub.screen.DeleteAllContent;
import com.samsung.videohub.screen.Help;
import com.samsung.videohub.screen.HelpDialog;
import com.samsung.videohub.screen.InicisActivity;
import com.samsung.videohub.screen.MovieStore;
import com.samsung.videohub.screen.MovieStoreDetail;
import com.samsung.videohub.screen.MovieStoreDetailDialog;
import com.samsung.videohub.screen.MyDevicesManaging;
import com.samsung.videohub.screen.MyMedia;
import com.samsung.videohub.screen.MyMediaDetail;
import com.samsung.videohub.screen.MyMediaDetailDialog;
import com.samsung.videohub.screen.MyMediaNesting;
import com.samsung.videohub.screen.MyPage;
import com.samsung.videohub.screen.MyPaymentMethods;
import com.samsung.videohub.screen.MyPaymentMethodsAddNewCard;
import com.samsung.videohub.screen.MyPaymentMethodsAddNewCardDialog;
import com.samsung.videohub.screen.MyPaymentMethodsAddNewVoucher;
import com.samsung.videohub.screen.MyPaymentMethodsAddNewVoucherDialog;
import com.samsung.videohub.screen.MyPurchaseList;
import com.samsung.videohub.screen.MyPurchaseListDetail;
import com.samsung.videohub.screen.MyPurchaseListDetailDialog;
import com.samsung.videohub.screen.MyStorage;
import com.samsung.videohub.screen.PurchaseFlow;
import com.samsung.videohub.screen.PurchaseFlowDialog;
import com.samsung.videohub.screen.PurchaseFlowKor;
import com.samsung.videohub.screen.PurchaseFlowKorDialog;
import com.samsung.videohub.screen.SamsungAccount;
import com.samsung.videohub.screen.Settings;
import com.samsung.videohub.screen.StoreSearch;
import com.samsung.videohub.screen.TvStore;
import com.samsung.videohub.screen.TvStoreEpisode;
import com.samsung.videohub.screen.TvStoreEpisodeDialog;
import com.samsung.videohub.screen.TvStoreSeasonDetail;
import com.samsung.videohub.screen.TvStoreSeasonList;

public class ScreenLauncher {

	/**
	 * Context the charge popup is shown on; set by setAppContext, read by showChargeDialog and
	 * compared there to detect a context change.
	 */
	public static Context appContext = null;
	
	/**
	 * Each constant's ordinal indexes screenClasses, so adding or reordering a constant requires
	 * the same change in that array.
	 */
	public static enum Screen { 
		MEDIA_HUB,
		MOVIE_STORE,
		MOVIE_STORE_DETAIL,
		MOVIE_STORE_DETAIL_DIALOG,
		TV_STORE,
		TV_STORE_SEASON_LIST,
		TV_STORE_SEASON_DETAIL,
		TV_STORE_EPISODE,
		TV_STORE_EPISODE_DIALOG,
		MY_MEDIA,
		MY_MEDIA_DETAIL,
		MY_MEDIA_DETAIL_DIALOG,
		MY_MEDIA_NESTING,
		HELP,
		HELP_DIALOG,
		MY_PAGE,
		SETTINGS,
		MY_PAYMENT_METHODS,
		MY_PAYMENT_METHODS_ADD_NEW_CARD,
		MY_PAYMENT_METHODS_ADD_NEW_CARD_DIALOG,
		MY_PAYMENT_METHODS_ADD_NEW_VOUCHER,
		MY_PAYMENT_METHODS_ADD_NEW_VOUCHER_DIALOG,
		MY_PURCHASE_LIST,
		MY_PURCHASE_LIST_DETAIL,
		MY_PURCHASE_LIST_DETAIL_DIALOG,
		MY_DEVICES_MANAGING,
		MY_STORAGE,
		SAMSUNG_ACCOUNT,
		DELETE_ALL_CONTENT,
		PURCHASE_FLOW,
		PURCHASE_FLOW_DIALOG,
		PURCHASE_FLOW_KOR,
		PURCHASE_FLOW_KOR_DIALOG,
		STORE_SEARCH,
		LAUNCH_FLOW,
		LAUNCH_FLOW_DIALOG,
		SIGN_IN_FLOW,
		SIGN_IN_FLOW_DIALOG,
		SERVICE_READY_CHECK,
		SHOW_CURRENT_TIME,
		TEST_CONFIG,
		MOVIE_STORE_CATEGORY,
		TV_STORE_CATEGORY,
		MY_MEDIA_CATEGORY,
		INICIS_ACTIVITY,
		ABOUT,
		DRM_ERROR_FLOW,
		SHOW_CHARGE_DIALOG
	}

	/**
	 * Both start at MEDIA_HUB; within this class only resolveDialogScreen writes them, shifting
	 * current into previous on each call.
	 */
	public static Screen previousScreen = Screen.MEDIA_HUB;
	public static Screen currentScreen = Screen.MEDIA_HUB;
	
	public static void launchScreen(Context launcher, Screen screenToLaunch,
			Bundle data) {
		// A request code of -1 makes startScreen use startActivity instead of
		// startActivityForResult.
		launchScreenForResult(launcher, screenToLaunch, data, -1);
	}

	public static void launchScreenForResult(Context launcher,
			Screen screenToLaunch, Bundle data, int requestCode) {
		startScreen(launcher, screenToLaunch, data, requestCode, -1);
	}
	
	public static void startScreen(Context launcher, Screen screenToLaunch,
			Bundle data, int requestCode, int flags) {
		
		boolean dialog = false;		
		Intent intent = new Intent();
		// Must run before setClass: it sets currentScreen, and the class is taken from
		// currentScreen, not screenToLaunch. Example: on tablet layout MOVIE_STORE_DETAIL becomes
		// MOVIE_STORE_DETAIL_DIALOG, ordinal 3, so screenClasses[3], MovieStoreDetailDialog, is
		// started.
		dialog = resolveDialogScreen(launcher, screenToLaunch, intent, flags);

		intent.setClass(launcher, screenClasses[currentScreen.ordinal()]);

		// Search launched from search while an instance is alive gets SINGLE_TOP, so an instance
		// already on top receives the intent; search launched from elsewhere finishes the old
		// instance first, leaving one search screen.
		if ((getPreviousScreen() == Screen.STORE_SEARCH) && (getCurrentScreen() == Screen.STORE_SEARCH) && (StoreSearch.getInstance() != null)) {
			/* Reuse the existing StoreSearch instance instead of creating a new one */			
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		} else if ((getCurrentScreen() == Screen.STORE_SEARCH) && (StoreSearch.getInstance() != null)) {
			StoreSearch.getInstance().finish();
		}
		
		// A live instance of the same screen is finished before the new one starts. On tablet
		// layout currentScreen holds the dialog variant here, so this check and the episode and
		// media-detail checks below match only the non-dialog launches.
		if ((getCurrentScreen() == Screen.MOVIE_STORE_DETAIL) && (MovieStoreDetail.getInstance() != null))
		{
			MovieStoreDetail.getInstance().finish();
		}
		
		if ((getCurrentScreen() == Screen.TV_STORE_EPISODE) && (TvStoreEpisode.getInstance() != null))
		{
			TvStoreEpisode.getInstance().finish();
		}
		
		if ((getCurrentScreen() == Screen.TV_STORE_SEASON_DETAIL) && (TvStoreSeasonDetail.getInstance() != null))
		{
			TvStoreSeasonDetail.getInstance().finish();
		}
		
		if ((getCurrentScreen() == Screen.TV_STORE_SEASON_LIST) && (TvStoreSeasonList.getInstance() != null))
		{
			TvStoreSeasonList.getInstance().finish();
		}
		
		if ((getCurrentScreen() == Screen.MY_MEDIA_DETAIL) && (MyMediaDetail.getInstance() != null))
		{
			MyMediaDetail.getInstance().finish();
		}
		
		if ((getCurrentScreen() == Screen.SHOW_CHARGE_DIALOG) && (ShowChargeDialog.getInstance() != null))
		{
			ShowChargeDialog.getInstance().finish();
		}
		
		// Extras are copied only when a bundle is given; a null bundle leaves the intent without
		// extras.
		if (data != null)
			intent.putExtras(data);

		// Any request code other than -1 casts launcher to Activity, so result launches need an
		// Activity context.
		if (requestCode == -1) {			
			launcher.startActivity(intent);
		} else {			
			((Activity) launcher).startActivityForResult(intent, requestCode);
		}
		
		// For every screen except SHOW_CHARGE_DIALOG, launcher is cast to Activity to set the
		// transition, so those launches also need an Activity context.
		if (screenToLaunch != Screen.SHOW_CHARGE_DIALOG) {		
			// 1: tablet layout
			if (NetworkUtil.getScreenLayoutCode(launcher) == 1) {
				// Only screens mapped with dialog true get the popup animation; every other launch
				// gets no animation (0, 0).
				if (dialog) {
					((Activity) launcher).overridePendingTransition(
						R.anim.popup_in, R.anim.popup_out);
				} else {
					((Activity) launcher).overridePendingTransition(0, 0);
				}
			} else {
				((Activity) launcher).overridePendingTransition(0, 0);
			}
		}
	}

	public static Bundle getLaunchExtras(Context launcher) {
		// Returns the extras of the intent that started this activity, or null when it carried
		// none.
		return ((Activity) launcher).getIntent().getExtras();
	}
	
	/**
	 * Drops all extras from that intent, so later getLaunchExtras calls no longer see the same
	 * data.
	 */
	public static void clearLaunchExtras(Context launcher) {
		((Activity) launcher).getIntent().replaceExtras((Bundle) null);
	}

	public static void openScreen(Context launcher, Screen selectedScreen) {
		// Updates only the screen record, including the tablet dialog mapping; no intent is built
		// and nothing is started.
		resolveDialogScreen(launcher, selectedScreen, null, -1);
	}

	// -----------------------------------------------------------------
	// On tablet layouts, maps the screen to its dialog variant and records it
	// as the current screen; returns whether the popup animation is used.
	public static boolean resolveDialogScreen(Context launcher,
			Screen screenToLaunch, Intent intent, int request) {

		boolean dialog = false;

		// Layout code 1 is the tablet layout; on any other code screenToLaunch passes through
		// unchanged.
		if (NetworkUtil.getScreenLayoutCode(launcher) == 1) {

			switch (screenToLaunch) {
			case MOVIE_STORE_DETAIL:
				screenToLaunch = Screen.MOVIE_STORE_DETAIL_DIALOG;				
				dialog = true;
				break;
			case TV_STORE_EPISODE:
				screenToLaunch = Screen.TV_STORE_EPISODE_DIALOG;				
				dialog = true;
				break;
			case MY_MEDIA_DETAIL:
				screenToLaunch = Screen.MY_MEDIA_DETAIL_DIALOG;
				dialog = true;
				break;
			case MY_PAYMENT_METHODS_ADD_NEW_CARD:
				screenToLaunch = Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD_DIALOG;
				dialog = true;
				break;
			case MY_PAYMENT_METHODS_ADD_NEW_VOUCHER:
				screenToLaunch = Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER_DIALOG;
				dialog = true;
				break;
			case MY_PURCHASE_LIST_DETAIL:
				screenToLaunch = Screen.MY_PURCHASE_LIST_DETAIL_DIALOG;				
				dialog = true;
				break;
			case PURCHASE_FLOW:
				screenToLaunch = Screen.PURCHASE_FLOW_DIALOG;				
				dialog = true;
				break;
			case PURCHASE_FLOW_KOR:
				screenToLaunch = Screen.PURCHASE_FLOW_KOR_DIALOG;				
				dialog = true;
				break;
			case HELP:
				screenToLaunch = Screen.HELP_DIALOG;
				dialog = true;
				break;
			// LAUNCH_FLOW and SIGN_IN_FLOW swap to their dialog classes but keep dialog false, so
			// they open without the popup animation.
			case LAUNCH_FLOW:
				screenToLaunch = Screen.LAUNCH_FLOW_DIALOG;
				dialog = false;
				break;
			case SIGN_IN_FLOW:
				screenToLaunch = Screen.SIGN_IN_FLOW_DIALOG;				
				dialog = false;
				break;
			// MY_STORAGE and SAMSUNG_ACCOUNT map to themselves with dialog false, the same result
			// as the default branch.
			case MY_STORAGE:
				screenToLaunch = Screen.MY_STORAGE;								
				dialog = false;
				break;
			case SAMSUNG_ACCOUNT:
				screenToLaunch = Screen.SAMSUNG_ACCOUNT;								
				dialog = false;
				break;
			default:								
				break;
			}
		}

		// Checked on every layout; setFlags replaces any flags already on the intent with
		// NEW_TASK.
		if (screenToLaunch == Screen.SHOW_CHARGE_DIALOG) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Recorded on every call, so two calls in a row make previous and current the same screen,
		// which the search check in startScreen relies on.
		previousScreen = currentScreen;
		currentScreen = screenToLaunch;

		return dialog;
	}

	public static Screen getCurrentScreen() {
		return currentScreen;
	}

	public static Screen getPreviousScreen() {
		return previousScreen;
	}
	
	/**
	 * When the charge popup is showing and the context changes, a new popup is shown on the new
	 * context before the old one is dismissed, so the popup moves to the new screen. appContext
	 * must already be set whenever chargeDialog exists, since equals is called on it.
	 */
	public static void setAppContext(Context ctx) {
		
		if (chargeDialog != null && chargeDialog.isShowing() && !appContext.equals(ctx))
		{
			PopupDialog newDialog = PopupDialog.showCharges(ctx);			
			ScreenLauncher.chargeDialog.dismiss();	
			ScreenLauncher.chargeDialog = newDialog;	
		}
		
		// Updated on every call, whether or not a popup was moved.
		appContext = ctx;
	}
	
	/**
	 * The single tracked charge popup; replaced by showChargeDialog and by setAppContext when the
	 * context changes.
	 */
	public static PopupDialog chargeDialog;
	
	
	
	public static void showChargeDialog(Context context)
	{
		// Any showing popup is dismissed first, so at most one tracked popup is visible.
		if(chargeDialog!=null && chargeDialog.isShowing())
		{
			chargeDialog.dismiss();
		}
		
		try {
			// The popup uses appContext, not the context argument; that argument is used only by
			// the fallback launch below.
			chargeDialog = PopupDialog.showCharges(appContext);
		} catch (Exception ex) {
			CommonUtils.logErrorMessage("VideoHubDownload", "showChargeDialog Exception");
			CommonUtils.logErrorMessage("VideoHubDownload", ex.getMessage());
			
			// When the popup cannot be shown, the charge screen is launched as an activity
			// instead; chargeDialog then keeps its previous, dismissed reference.
			launchScreen(context, ScreenLauncher.Screen.SHOW_CHARGE_DIALOG, null);
		}
		
	}
	
	/**
	 * Indexed by Screen.ordinal(), so entries must follow the enum order exactly; for example
	 * MOVIE_STORE_DETAIL_DIALOG, ordinal 3, maps to MovieStoreDetailDialog.
	 */
	@SuppressWarnings("rawtypes")
	public static final Class[] screenClasses = new Class[] { 
		Main.class, // MEDIA HUB
			MovieStore.class, // MOVIE_STORE
				MovieStoreDetail.class, // MOVIE_STORE_DETAIL
				MovieStoreDetailDialog.class, // MOVIE_STORE_DETAIL_DIALOG 
			TvStore.class, // TV_STORE
				TvStoreSeasonList.class, // TV_STORE_SEASON_LIST	
				TvStoreSeasonDetail.class, // TV_STORE_SEASON_DETAIL 
				TvStoreEpisode.class, // TV_STORE_EPISODE 
				TvStoreEpisodeDialog.class, // TV_STORE_EPISODE_DIALOG	
			MyMedia.class,  // MY_MEDIA
				MyMediaDetail.class, // MY_MEDIA_DETAIL
				MyMediaDetailDialog.class, // MY_MEDIA_DETAIL_DIALOG			
			MyMediaNesting.class,  // MY_MEDIA_NESTING	
			Help.class, // HELP 
				HelpDialog.class, // HELP_DIALOG	
			MyPage.class, // MY_PAGE 
				Settings.class, // SETTINGS
				MyPaymentMethods.class, // MY_PAYMENT_METHODS
					MyPaymentMethodsAddNewCard.class, // MY_PAYMENT_METHODS_ADD_NEW_CARD
					MyPaymentMethodsAddNewCardDialog.class, // MY_PAYMENT_METHODS_ADD_NEW_CARD_DIALOG
					MyPaymentMethodsAddNewVoucher.class, // MY_PAYMENT_METHODS_ADD_NEW_VOUCHER
					MyPaymentMethodsAddNewVoucherDialog.class, // MY_PAYMENT_METHODS_ADD_NEW_VOUCHER_DIALOG
				MyPurchaseList.class, // MY_PURCHASE_LIST
					MyPurchaseListDetail.class, // MY_PURCHASE_LIST_DETAIL
					MyPurchaseListDetailDialog.class, // MY_PURCHASE_LIST_DETAIL_DIALOG 
				MyDevicesManaging.class, // MY_DEVICES_MANAGING	
				MyStorage.class, // MY_STORAGE
				SamsungAccount.class, // SAMSUNG_ACCOUNT
				DeleteAllContent.class, // DELETE_ALL_CONTENT				
			PurchaseFlow.class, // PURCHASE_FLOW
			PurchaseFlowDialog.class, // PURCHASE_FLOW_DIALOG
			PurchaseFlowKor.class, // PURCHASE_FLOW_KOR
			PurchaseFlowKorDialog.class, // PURCHASE_FLOW_KOR_DIALOG
			StoreSearch.class, // STORE_SEARCH
			LaunchFlow.class, // LAUNCH_FLOW
			LaunchFlowDialog.class, // LAUNCH_FLOW_DIALOG
			SignInFlow.class, // SIGN_IN_FLOW
			SignInFlowDialog.class, // SIGN_IN_FLOW_DIALOG
			ServiceReadyCheck.class, // SERVICE_READY_CHECK
			ShowCurrentTime.class, // SHOW_CURRENT_TIME
			TestConfigSetting.class, // TEST_CONFIG
			MovieStoreCategoryFragment.class, // MOVIE_STORE_CATEGORY
			TvStoreCategoryFragment.class, // TV_STORE_CATEGORY,
			MyMediaCategoryFragment.class, // MY_MEDIA_CATEGORY,
			InicisActivity.class, 
			About.class, 
			DrmErrorFlow.class, // DRM_ERROR_FLOW
			ShowChargeDialog.class}; // SHOW_CHARGE_DIALOG
}
