/*
 * Shows a static layout whose title bar reads "工行服务" and whose back area closes the screen.
 * initView must run before setListener because the listener is attached to the view found there.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;

public class ICBCArticleActivity extends BaseActivity {
	
	private RelativeLayout mReturn;
	private RelativeLayout mFragment;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icbc_article);
		
		initView();
		setListener();
	}
	
	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		
		mTitle.setText("工行服务");
	}

	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
