/*
 * Shows a confirmation dialog from onCreate. On OK it deletes all downloaded content, returns
 * RESULT_OK and finishes; Cancel, back or a tap outside only finish, leaving the default cancelled
 * result.
 */
package com.samsung.videohub.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtils;

/**
 * Asks once, then deletes every downloaded title (CommonUtils.deleteAllContents) and closes.
 */
public class DeleteAllContent extends Activity {
	/**
	 * Set on create and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older instance does not wipe a newer one.
	 */
	private static DeleteAllContent instance = null;

	public static DeleteAllContent getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		new AlertDialog.Builder(this)
			.setMessage(R.string.delete_all_contents_message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion runs before setResult, so the caller sees RESULT_OK only once
					// deleteAllContents has returned.
					CommonUtils.deleteAllContents(DeleteAllContent.this, true);
					setResult(RESULT_OK);
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.show();
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
