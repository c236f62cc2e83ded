/*
 * A ProgressDialog that, when created, shows the custom_progress_dialog layout and clears the
 * dim-behind flag, so the screen underneath is not darkened.
 */
package com.samsung.videohub.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.videohub.R;

public class EgProgressDialog extends ProgressDialog {

	Context mContext;
	
	public EgProgressDialog(Context context) {
		super(context);
		
		mContext = context;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout replaces the default progress content set up
        // there.
        setContentView(R.layout.custom_progress_dialog);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
