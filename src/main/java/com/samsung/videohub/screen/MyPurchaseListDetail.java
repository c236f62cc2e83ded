/*
 * Shows one purchase from the extras MyPurchaseList puts in the launching intent. The title,
 * purchase date, price (already text), payment method and card number each go into their own
 * TextView.
 */
package com.samsung.videohub.screen;

import android.os.Bundle;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.customview.MHActionBarActivity;

/**
 * One purchase: title, date, price and the payment method, as the purchase list hands them on.
 */
public class MyPurchaseListDetail extends MHActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(this, Screen.MY_PURCHASE_LIST_DETAIL, false, false);
		setContentView(R.layout.vh_purchase_detail);
		Bundle extras = getIntent().getExtras();
		// With no extras, the views keep whatever text the layout gives them.
		if (extras == null)
			return;
		((TextView) findViewById(R.id.tv_title)).setText(extras.getString("product_title"));
		((TextView) findViewById(R.id.tv_purchase_date)).setText(extras.getString("purchase_date"));
		((TextView) findViewById(R.id.tv_price)).setText(extras.getString("price"));
		((TextView) findViewById(R.id.tv_card_name)).setText(extras.getString("payment_method"));
		((TextView) findViewById(R.id.tv_card_num)).setText(extras.getString("card_number"));
	}
}
