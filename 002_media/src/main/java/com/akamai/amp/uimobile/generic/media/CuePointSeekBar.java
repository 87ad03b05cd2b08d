/*
 * A SeekBar that, after its normal drawing, paints a yellow mark for each ad break whose
 * timeOffset lies in 0..getMax(). Each mark sits at the same fraction of the track width as its
 * offset is of the maximum. setCuePoints swaps the list and requests a redraw.
 */
package com.akamai.amp.uimobile.generic.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.akamai.amp.ads.AdsInfo;

import java.util.Collections;
import java.util.List;

/**
 * A scrub bar that marks where the ad breaks play.
 */
public class CuePointSeekBar extends SeekBar {

    private static final int MARK_WIDTH_DP = 4;
    private static final int MARK_HEIGHT_DP = 8;

    private final Paint cuePointPaint = new Paint();
    /**
     * Starts empty so drawing works before setCuePoints is called; the list passed there must not
     * be null, since onDraw iterates it.
     */
    private List<AdsInfo> cuePoints = Collections.emptyList();

    public CuePointSeekBar(Context context) {
        this(context, null);
    }

    public CuePointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        cuePointPaint.setColor(Color.YELLOW);
    }

    public void setCuePoints(List<AdsInfo> cuePoints) {
        this.cuePoints = cuePoints;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // With a maximum of 0 or less no position can be computed, so only the bar itself is
        // drawn.
        if (max <= 0) {
            return;
        }
        // Mark sizes are in dp: at density 2 a mark is 8 px wide and 16 px tall, centred
        // vertically on the bar.
        float density = getResources().getDisplayMetrics().density;
        float halfWidth = MARK_WIDTH_DP * density / 2;
        float top = (getHeight() - MARK_HEIGHT_DP * density) / 2;
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (AdsInfo cuePoint : cuePoints) {
            // Breaks outside the timeline (a postroll, say) have no place on the bar.
            if (cuePoint.timeOffset < 0 || cuePoint.timeOffset > max) {
                continue;
            }
            // e.g. left padding 10, track 600, max 600 and offset 300 give x = 10 + 600*300/600 =
            // 310; at density 1 the mark spans 308 to 312.
            float x = getPaddingLeft() + trackWidth * (float) cuePoint.timeOffset / max;
            canvas.drawRect(x - halfWidth, top, x + halfWidth, top + MARK_HEIGHT_DP * density, cuePointPaint);
        }
    }
}
