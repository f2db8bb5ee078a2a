/*
 * Base screen for the app's activities. A subclass sets a layout holding the back, title and
 * function views, then calls initHeaderView. The header setters and hideFunction use the views
 * found there, so they need initHeaderView to have run first.
 */
package hsl.p2pipcam.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import time2.p2pipcam.R;

/**
 * The header (back closes the screen, function calls function()), a progress dialog and toasts.
 */
public class BaseActivity extends Activity {

	private TextView backView;
	private TextView titleView;
	private TextView functionView;
	private ProgressDialog progressDialog;

	protected void initHeaderView() {
		backView = findViewById(R.id.back);
		titleView = findViewById(R.id.title);
		functionView = findViewById(R.id.function);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		functionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				function();
			}
		});
	}

	/**
	 * Does nothing by default. A subclass overrides it to act when the function view is clicked.
	 */
	protected void function() {
	}

	protected void setTitleText(String text) {
		titleView.setText(text);
	}

	protected void setBackText(String text) {
		backView.setText(text);
	}

	protected void setfunctionText(String text) {
		functionView.setText(text);
	}

	protected void hideFunction() {
		functionView.setVisibility(View.GONE);
	}

	/**
	 * Each call replaces the field, so hideProgressDialog reaches only the most recent dialog.
	 */
	protected void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(this, null, message);
	}

	/**
	 * Does nothing before any dialog is shown. The field is not cleared afterwards, so a second
	 * call dismisses the same dialog again.
	 */
	protected void hideProgressDialog() {
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
