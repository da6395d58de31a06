package com.selmetec.userapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * A view that draws one line of text turned by an angle about a pivot, for text that sits on a
 * tilted card. SetRotation(13, 0, 0) turns it 13 degrees clockwise about its top left corner.
 */
public class CustomTextView extends View {

	private String Text = "";
	private final Paint TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int Degrees, PivotX, PivotY;

	public CustomTextView(Context context) {
		super(context);
	}

	public void SetText(String text) {
		Text = text;
	}

	public void SetColor(int color) {
		TextPaint.setColor(color);
	}

	public void SetTextSize(int size) {
		TextPaint.setTextSize(size);
	}

	public void SetFont(String family, int style) {
		TextPaint.setTypeface(Typeface.create(family, style));
	}

	public void SetRotation(int degrees, int pivotX, int pivotY) {
		Degrees = degrees;
		PivotX = pivotX;
		PivotY = pivotY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(Degrees, PivotX, PivotY);
		// The baseline sits one ascent down, so the top of the text is at the top of the view
		canvas.drawText(Text, 0, -TextPaint.ascent(), TextPaint);
		canvas.restore();
	}
}
