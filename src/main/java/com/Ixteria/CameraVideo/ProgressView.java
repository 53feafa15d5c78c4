package com.Ixteria.CameraVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The recording bar of the record screens: kept segments fill it in proportion to the recording
 * limit (the "15second" choice of "SaveProgress"), with a mark at the end of each, and the running
 * segment grows while recording.
 */
public class ProgressView extends View {

    public enum State {START, PAUSE}

    /** The running total, in ms, at the end of each kept segment. */
    public LinkedList<Integer> segmentList = new LinkedList<>();
    public State currentState = State.PAUSE;
    public long startTime;
    public Paint fillPaint = new Paint(), markPaint = new Paint();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        fillPaint.setColor(0xFFE8345A);
        markPaint.setColor(Color.WHITE);
    }

    /** The recording limit in ms, 15000 until another duration is chosen. */
    public static int getMaxDuration(Context context) {
        return context.getSharedPreferences("SaveProgress", Context.MODE_PRIVATE).getInt("15second", 15000);
    }

    /** Called from the recording thread too, so it only posts the redraw. */
    public void setCurrentState(State state) {
        currentState = state;
        // Uses the same clock as onDraw, so the running length counts uptime only. PAUSE resets it
        // too.
        startTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public void addSegment(int totalMs) {
        segmentList.add(totalMs);
        invalidate();
    }

    /** Drops the last segment and returns the total that remains. */
    public int removeLastSegment() {
        if (!segmentList.isEmpty()) {
            segmentList.removeLast();
        }
        invalidate();
        // Returns 0 once no segment is left.
        return segmentList.isEmpty() ? 0 : segmentList.getLast();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pixels per millisecond. For example, 1080 px over 15000 ms is 0.072, so a 5000 ms total
        // fills 360 px.
        float perMs = getWidth() / (float) getMaxDuration(getContext());
        long total = segmentList.isEmpty() ? 0 : segmentList.getLast();
        if (currentState == State.START) {
            // While recording, adds the running segment's time and requests a redraw every frame;
            // paused, the bar stops redrawing.
            total += SystemClock.uptimeMillis() - startTime;
            postInvalidateOnAnimation();
        }
        // Clamped to the width, so recording past the limit never draws beyond the bar.
        canvas.drawRect(0, 0, Math.min(getWidth(), total * perMs), getHeight(), fillPaint);
        for (int end : segmentList) {
            // A 2 px mark ending at each segment's end.
            canvas.drawRect(end * perMs - 2, 0, end * perMs, getHeight(), markPaint);
        }
    }
}
