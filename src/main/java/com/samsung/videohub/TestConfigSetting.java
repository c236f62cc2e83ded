/*
 * Lets a tester override the device identity values (device UID, MCC, MNC, CSC, device ID, user
 * agent) and the staging-server switch, then returns them to the calling activity. onCreate builds
 * the views, fills each field from getDefaultValue, and presets a cancelled result. Picking a
 * carrier in the spinner refills MCC/MNC from the matching carrierMccMncs row and recomputes the
 * UID and device ID. OK writes the staging flag into AppConfig, persists four of the values
 * through CommonUtils.saveSetting, and returns all six as intent extras. carrierNames,
 * carrierMccMncs and CarrierCode are parallel arrays, indexed by spinner position.
 */
package com.samsung.videohub;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.customview.MHBaseActivity;

import java.util.ArrayList;

public class TestConfigSetting extends MHBaseActivity {

	private EditText deviceUidEditText;
	private EditText mccEditText;
	private EditText mncEditText;
	private Spinner cscSpinner;
	private EditText deviceIdEditText;
	private EditText userAgentEditText;
	private CheckBox stagingServerCheckBox;

	/**
	 * Keys for getDefaultValue; its switch uses the matching literal cases 0 to 5.
	 */
	private final int DEVICE_UID_INDEX = 0;
	private final int MCC_INDEX = 1;
	private final int MNC_INDEX = 2;
	private final int CSC_INDEX = 3;
	private final int DEVICE_ID_INDEX = 4;
	private final int USER_AGENT_INDEX = 5;

	private final int DEFAULT_INDEX = 0;
	private final int ALT_INDEX = 1;
	
	private final String carrierPrompt = "Select Carrier";
	/**
	 * Android reports the spinner's initial selection as an item-selected callback. This flag
	 * makes the listener skip that first call, so the values that populateDefaults loaded are not
	 * overwritten by the carrier row.
	 */
	private boolean initialCscSelection = true;
	private ArrayList selectedCarrierList = new ArrayList();
	/**
	 * Seven spinner labels. Position i here matches row i of carrierMccMncs and CarrierCode
	 * ordinal i.
	 */
	private final String[] carrierNames = { "Verizon", "AT&T", "T-Mobile",
			"Sprint", "US Cellular", "Cell South", "Known or WiFi" };
	
	/**
	 * Each row is {mcc, mnc} for the carrier at the same position. For example, choosing T-Mobile
	 * (position 2) fills 310 and 026.
	 */
	private final String[][] carrierMccMncs = {
		{ "310", "004" },
		{ "310", "150" },
		{ "310", "026" },
		{ "310", "120" },
		{ "200", "006" },
		{ "000", "000" },
		{ "450", "02" }
	};
	
	/**
	 * Constant names are compared with the ro.csc.sales_code property and saved as the "csc"
	 * setting.
	 */
	private enum CarrierCode {
		VZW, ATT, TMB, SPR, USC, CSO, KNOWN
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_config);

		initViews();
		populateDefaults();
		
		// A back press or other exit without OK reports RESULT_CANCELED; the OK handler replaces
		// this with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	private void initViews() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_main);

		// When getScreenLayoutCode returns 1, the panel gets a fixed pixel width chosen by
		// getScreenSizeCode (800, 600 or otherwise 400). Any other layout code keeps the width and
		// uses the dialog frame background instead.
		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
                         
			if (NetworkUtil.getScreenSizeCode(this) == 19) {
				params.width = 800;
			} else if (NetworkUtil.getScreenSizeCode(this) == 14) {
				params.width = 600;
			} else {
				params.width = 400;
			}
			
			mainLayout.setLayoutParams(params);
		} else {
			mainLayout.setBackgroundResource(android.R.drawable.dialog_frame);
		}

		stagingServerCheckBox = (CheckBox) findViewById(R.id.cb_staging_server);
		
		// This handler reads fields assigned further down. It runs only on a click after initViews
		// has returned, so they are set by then.
		final Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent resultIntent = new Intent();
				
				// This writes straight to the global flag, so the staging choice takes effect
				// across the process, whatever the caller does with the result.
				AppConfig.useStagingServer = stagingServerCheckBox.isChecked();
				
				// The device UID and the user agent are only returned, not persisted. csc, mcc,
				// mnc and deviceid are saved through saveSetting, which hands back the same value
				// for the intent.
				String deviceUid = deviceUidEditText.getText().toString();
				int selectedCscIndex = cscSpinner.getSelectedItemPosition();
				// The spinner position is mapped to the enum name. For example, position 1 saves
				// and returns "ATT".
				String csc = saveSetting("csc", CarrierCode.values()[selectedCscIndex].name());
				
				String mcc = saveSetting("mcc", mccEditText.getText().toString());
				String mnc = saveSetting("mnc", mncEditText.getText().toString());
				String deviceId = saveSetting("deviceid", deviceIdEditText.getText().toString());
				String userAgent = userAgentEditText.getText().toString();
				
				resultIntent.putExtra("deviceUid", deviceUid);
				resultIntent.putExtra("mcc", mcc);
				resultIntent.putExtra("mnc", mnc);
				resultIntent.putExtra("csc", csc);
				resultIntent.putExtra("deviceid", deviceId);
				resultIntent.putExtra("useragent", userAgent);
				
				setResult(RESULT_OK, resultIntent);
				TestConfigSetting.this.finish();
			}
		});

		deviceUidEditText = (EditText) findViewById(R.id.et_device_uid);

		cscSpinner = (Spinner) findViewById(R.id.sp_csc);
		
		cscSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
				if (initialCscSelection) {
					initialCscSelection = false;
					return;
				}
				// The selected position indexes carrierMccMncs. For example, AT&T (1) fills 310
				// and 150.
				int selectedCscIndex = cscSpinner.getSelectedItemPosition();
				mccEditText.setText(carrierMccMncs[selectedCscIndex][0]);
				mncEditText.setText(carrierMccMncs[selectedCscIndex][1]);
				deviceUidEditText.setText(getDefaultValue(DEVICE_UID_INDEX));

				// For these three models the device ID gets the sales-code property appended after
				// an underscore. Each getDefaultValue call here reads Build.MODEL again.
				if ("SCH-I500".equals(getDefaultValue(DEVICE_ID_INDEX))
						|| "SCH-I800".equals(getDefaultValue(DEVICE_ID_INDEX))
						|| "SCH-I905".equals(getDefaultValue(DEVICE_ID_INDEX))) {
					deviceIdEditText.setText(getDefaultValue(DEVICE_ID_INDEX)
							+ "_" + SystemProperties.get("ro.csc.sales_code"));
				} else {
					deviceIdEditText.setText(getDefaultValue(DEVICE_ID_INDEX));
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
		
		// initViews runs once per onCreate, so the adapter list holds the seven labels once.
		for (String carrierName : carrierNames) {
			selectedCarrierList.add(carrierName);
		}

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, 
				android.R.layout.simple_spinner_item, selectedCarrierList);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cscSpinner.setPrompt(carrierPrompt);
		cscSpinner.setAdapter(spinnerArrayAdapter);
		cscSpinner.setEnabled(false);

		mccEditText = (EditText) findViewById(R.id.et_mcc);

		mncEditText = (EditText) findViewById(R.id.et_mnc);

		deviceIdEditText = (EditText) findViewById(R.id.et_device_id);

		userAgentEditText = (EditText) findViewById(R.id.et_user_agent);
		
		deviceUidEditText.setFocusable(true);
		deviceUidEditText.setEnabled(true);
		cscSpinner.setEnabled(true);
	}

	private void populateDefaults() {
		
		deviceUidEditText.setText(getDefaultValue(DEVICE_UID_INDEX));
		// Each setSelection call puts the cursor at the end of the loaded text.
		deviceUidEditText.setSelection(deviceUidEditText.getText().toString().length());
		
		mccEditText.setText(getDefaultValue(MCC_INDEX));
		mccEditText.setSelection(mccEditText.getText().toString().length());
		
		mncEditText.setText(getDefaultValue(MNC_INDEX));
		mncEditText.setSelection(mncEditText.getText().toString().length());
		
		// If no enum name matches, the sales code still feeds the device-ID suffix below.
		String cscValue = SystemProperties.get("ro.csc.sales_code");
		int selectedCscIndex = 0;
		boolean validSalesCode = false;
		
		if (cscValue != null) {
			// "TMK" is treated as T-Mobile. Any other code must equal an enum name exactly; for
			// example, "SPR" selects index 3.
			if (cscValue.equals("TMK")) {
				selectedCscIndex = CarrierCode.TMB.ordinal();
				validSalesCode = true;
			} else {
				for (int index = 0; index < CarrierCode.values().length; index++) {
					if (CarrierCode.values()[index].name().equals(cscValue)) {
						selectedCscIndex = index;
						validSalesCode = true;
						break;
					}
				}
			}
		}
		
		// An unmatched or null sales code selects the last entry, KNOWN, at index 6 ("Known or
		// WiFi").
		if (!validSalesCode) {
			selectedCscIndex = CarrierCode.values().length - 1;
		}

		if ("SCH-I500".equals(getDefaultValue(DEVICE_ID_INDEX))
				|| "SCH-I800".equals(getDefaultValue(DEVICE_ID_INDEX))
				|| "SCH-I905".equals(getDefaultValue(DEVICE_ID_INDEX))) {
			deviceIdEditText.setText(getDefaultValue(DEVICE_ID_INDEX) + "_"
					+ cscValue);
		} else {
			deviceIdEditText.setText(getDefaultValue(DEVICE_ID_INDEX));	
		}
		
		// This selection triggers the initial callback that initialCscSelection suppresses.
		cscSpinner.setSelection(selectedCscIndex);
		deviceIdEditText.setSelection(deviceIdEditText.getText().toString().length());
		
		userAgentEditText.setText(getDefaultValue(USER_AGENT_INDEX));
		userAgentEditText.setSelection(0);
	}

	/**
	 * Computes the default for one field key. Cases 1 to 3 prefer the value saved by a previous OK
	 * and fall back to a fixed value. The other cases read device or system properties.
	 */
	private String getDefaultValue(int valueIndex) {

		String value = "";
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		switch (valueIndex) {
		case 0:
			final WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			String macAddr = wifiInfo.getMacAddress();

			if (0 == 0) {
				value = null;
				try {
					// A SecurityException leaves value null, which the placeholder check below
					// then handles.
					value = telephonyManager.getDeviceId();
				} catch (SecurityException e) {
					
				}
			} else {
				value = null;
			}

			// Placeholder device ids fall back to the CPU serial, device serial or Wi-Fi MAC
			if (value == null
					|| (value != null && value.equals("0"))
					|| (value != null && value.equals("12345678"))
					|| (value != null && value.equals("004999010640000"))
					|| (value != null && value.equals("B0000000"))
					|| (value != null && value.equals("00000000000000"))
					|| (value != null && value.equals("000000000000000"))
					|| (value != null && value.equals("0000000000000000"))) {
				
				// A missing or placeholder device ID is replaced by the CPU serial. If the CPU
				// serial is all zeros, the device serial is used instead; if that reports
				// "unknown", the Wi-Fi MAC with colons removed is used, or "1002" when there is no
				// MAC.
				value = CommonUtils.readCpuSerial();
				
				if (value != null && value.equals("0000000000000000")) {
					value = CommonUtils.getSerialNumber(TestConfigSetting.this);
					
					if (value.equals("unknown")) {
						if (macAddr == null) {
							value = "1002";
						} else {
							value = macAddr.replaceAll(":", "");
						}
					}
				} else {
					// This specific CPU serial is also replaced, by the colon-stripped MAC or
					// "1002".
					if (value != null && value.equals("303001201202032f")) {
						if (macAddr == null) {
							value = "1002";
						} else {
							value = macAddr.replaceAll(":", "");
						}
					}
				}
			}
			
			// This last resort is reached when the CPU serial read above came back null.
			if (value == null) {
				value = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			
			break;

		case 1: // mcc
			value = CommonUtils.loadSetting(TestConfigSetting.this, "mcc");
			
			if (value == null) {
				value = "310";
			}
			
			break;

		case 2: // mnc
			value = CommonUtils.loadSetting(TestConfigSetting.this, "mnc");
			
			if (value == null) {
				value = "004";
			}
			
			break;

		case 3: // csc
			value = CommonUtils.loadSetting(TestConfigSetting.this, "csc");
			
			if (value == null) {
				value = "ATT";
			}
			
			break;

		case 4:
			// This is the model string that the SCH-I500/I800/I905 suffix checks compare against.
			value = android.os.Build.MODEL;
			
			if (value == null) {
				value = "tDevice01";
			}
			
			break;

		case 5:
			// The user agent comes from a JVM system property, with a fixed string when it is not
			// set.
			value = System.getProperty("HTTPCLIENTPOOL_UA");
			
			if (value == null) {
				value = "stamhub 122/SCH-I800";
			}
			
			break;
		}

		return value;
	}

	/**
	 * This persists the value and returns it, so one call can both save a field and supply its
	 * intent extra.
	 */
	private String saveSetting(String key, String value) {
		CommonUtils.saveSetting(TestConfigSetting.this, key, value);
		return value;
	}
}
