/*
 * Holds integer resource ids, grouped into strings, styles, layouts and view ids, for getString,
 * setContentView, findViewById and the ProgressDialog theme. They are fixed literals, not
 * references to a generated R class. They are correct only while they equal the ids of the
 * resources packaged with the app; otherwise lookups fail or find a different resource.
 */
package com.belvolio.billingup.client;

public final class AppResources {

	/**
	 * Read through getString, for example for the progress dialog's loading message.
	 */
	public static final class Strings {
		public static final int app_message = 2131361891;
		public static final int menu_settings = 2131361845;
		public static final int billing_app_name = 2131361885;
		public static final int hello_world = 2131361886;
		public static final int title_activity_billing = 2131361887;
		public static final int hello = 2131361888;
		public static final int string_head = 2131361889;
		public static final int button_title = 2131361890;
		public static final int title_activity_credit_card = 2131361892;
		public static final int title_activity_gift_card = 2131361893;
		public static final int title_activity_unified_payment_pg = 2131361894;
		public static final int ids_rh_body_loading_ing = 2131361895;

		public static final int ids_ph_button_stop = 2131361897;
		public static final int ids_ph_button_continue_abb = 2131361898;
		public static final int ids_ph_pop_unable_to_connect_to_network_try_later = 2131361896;
		public static final int ids_ph_header_attention = 2131361900;
		public static final int ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information = 2131361901;
		public static final int ids_ph_pop_unauthorised_access_has_been_detected_we_recommend_that_you_cancel_this_purchase = 2131361899;
	}	

	/**
	 * TransparentDialog is passed as the ProgressDialog theme.
	 */
	public static final class Styles {
		public static final int TransparentDialog = 2131427335;

		public static final int AppTheme = 2131427328;
		public static final int Theme_Transparent = 2131427336;
	}

	/**
	 * Passed to setContentView, for the activity and for the shown progress dialog.
	 */
	public static final class Layout {
		public static final int common_layout_progressbar_popup = 2130968577;
		public static final int up_billing_layout = 2130968586;
		public static final int up_pg_activity = 2130968587;		
	}

	/**
	 * Passed to findViewById; pg_webview is the payment WebView.
	 */
	public static final class Ids {
		public static final int progress_large = 16842752;
		public static final int progress = 2131492870;
		public static final int webview = 2131492906;
		public static final int pg_webview = 2131492907;
	}
}
