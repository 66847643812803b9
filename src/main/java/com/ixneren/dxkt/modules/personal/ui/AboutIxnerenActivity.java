/*
 * Shows a fixed about screen from its layout under a titled toolbar and closes when the toolbar's
 * home button is pressed.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixneren.dxkt.base.BaseActivity;
import com.example.doxue.R;

/**
 * 关于都学
 */
public class AboutIxnerenActivity extends BaseActivity {




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ixneren);
		initToolbar("关于都学网");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes this activity outright; any other item goes to the base class.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
