/*
 * Shows one local picture: the path in the "filePath" extra is decoded by FileHelper and set on
 * the SuperImageView, under a header with a title and back text but no function button.
 */
package hsl.p2pipcam.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import hsl.p2pipcam.component.SuperImageView;
import hsl.p2pipcam.util.FileHelper;

import time2.p2pipcam.R;

public class PictureViewActivity extends BaseActivity {

	private SuperImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_screen);
		initHeaderView();
		setTitleText(getResources().getString(R.string.check_localpic));
		setBackText(getResources().getString(R.string.back));
		hideFunction();
		imageView = findViewById(R.id.picture);
		String filePath = getIntent().getStringExtra("filePath");
		Bitmap bm = FileHelper.decodeImage(filePath);
		imageView.setImageBitmap(bm);
	}
}
