// Stand-in for the RoundImageViewByXfermode widget: an ImageView that shows its picture as a circle.
package com.zhy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageViewByXfermode extends ImageView {
    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public RoundImageViewByXfermode(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to ImageView, so this always clips to a circle, unlike the widget, whose
     * attributes can choose rounded corners.
     */
    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // 清掉圆外的部分
        outside.rewind(); // rewind 也会重置填充方式
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.drawPath(outside, mask);
        canvas.restoreToCount(layer);
    }
}
