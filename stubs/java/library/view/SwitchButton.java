// Stand-in for the library's SwitchButton: a two-state switch drawn in code. As the callers read it,
// status false is "on" (drawn green, knob right) and true is "off"; only a user tap fires the listener.
package library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends View {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean status;
	private OnChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** 只改状态，不回调 */
	public void setStatus(boolean status) {
		this.status = status;
		invalidate();
	}

	public boolean getStatus() {
		return status;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		status = !status;
		invalidate();
		if (listener != null) {
			listener.onChange(this, status);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(!isEnabled() ? Color.LTGRAY : status ? Color.GRAY : Color.rgb(76, 217, 100));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(status ? r : w - r, r, r - 2, paint);
	}
}
