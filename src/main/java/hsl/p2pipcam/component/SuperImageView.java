/*
 * An ImageView with only the two-argument constructor, so it can be inflated from layout XML.
 */
package hsl.p2pipcam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SuperImageView extends ImageView {

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
