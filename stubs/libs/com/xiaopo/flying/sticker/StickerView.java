// Stand-in for com.xiaopo.flying:sticker's StickerView (not served by any registry here): a view
// that keeps its stickers, draws them over its children, lets a finger drag one (a tap on the
// round mark at the chosen one's top-left corner deletes it) and reports each change to its
// listener. Only the members that the app calls; no zoom, rotation or flip gestures.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        /**
         * Nothing in this stub ever calls onStickerDoubleTapped, whereas the library reports a
         * double tap on a sticker through it.
         */
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    private OnStickerOperationListener listener;
    private Sticker handling;
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        markRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker in the middle, at half the size that fits the view (once the view is laid out). */
    public StickerView addSticker(final Sticker sticker) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker);
                }
            });
            return this;
        }
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        handling = sticker;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) return false;
        if (handling == sticker) handling = null;
        invalidate();
        if (listener != null) listener.onStickerDeleted(sticker);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (handling != null) {
            RectF bound = handling.getMappedBound();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bound, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE8345A);
            canvas.drawCircle(bound.left, bound.top, markRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (handling != null) {
                    RectF bound = handling.getMappedBound();
                    if (Math.hypot(x - bound.left, y - bound.top) <= markRadius * 1.5) {
                        remove(handling);
                        return true;
                    }
                }
                handling = null;
                for (int i = stickers.size() - 1; i >= 0 && handling == null; i--) {
                    if (stickers.get(i).contains(x, y)) handling = stickers.get(i);
                }
                invalidate();
                if (handling == null) return false;
                lastX = x;
                lastY = y;
                moved = false;
                if (listener != null) listener.onStickerTouchedDown(handling);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling == null) return false;
                handling.getMatrix().postTranslate(x - lastX, y - lastY);
                moved |= x != lastX || y != lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (handling == null) return false;
                if (listener != null) {
                    // Any movement at all, even a single pixel, counts as a drag here and ends in
                    // onStickerDragFinished; the library still reports a click when the finger
                    // stays within the touch slop.
                    if (moved) listener.onStickerDragFinished(handling);
                    else listener.onStickerClicked(handling);
                }
                invalidate();
                return true;
        }
        return handling != null;
    }
}
