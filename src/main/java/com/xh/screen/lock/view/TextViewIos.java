/*
 * Text view that, in its constructor, loads a font file from the app assets and sets it as the
 * typeface, so every inflated instance uses it.
 */
package com.xh.screen.lock.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewIos extends AppCompatTextView {
	public TextViewIos(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);

	}

	private void setType(Context context) {
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
		setTypeface(myTypeface);
	}

}
