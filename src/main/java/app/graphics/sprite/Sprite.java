/*
 * Loads a drawable resource into a bitmap, can rescale it, then crops its transparent borders and
 * keeps the crop origin in offsetX and offsetY. The width and height fields keep the size before
 * cropping. The draw methods anchor against that full frame and add the offsets back, so the
 * cropped pixels land where they sat in the uncropped image; drawMirrored mirrors the x offset
 * instead. The static paints are shared by every sprite, so an alpha set through drawWithAlpha
 * stays on alphaPaint for later users.
 */
package app.graphics.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Sprite {

    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public static Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public static Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public static Paint ditherPaint = new Paint(Paint.DITHER_FLAG);

    /**
     * Holds the size after any rescale but before cropping, as height below does; getWidth returns
     * this value, not the cropped bitmap's width.
     */
    private int width;

    private int height;

    /**
     * drawRotated and drawMirrored share this matrix, and each resets it to identity with
     * set(null) before building its transform.
     */
    private Matrix matrix = new Matrix();
    public Bitmap bitmap;
    int offsetX = 0;

    private int offsetY = 0;


    /**
     * When decoding throws or returns null, this asks for garbage collection, waits 100 ms and
     * tries exactly once more. The retry catches only Exception, so an OutOfMemoryError on the
     * second try reaches the caller, and bitmap can still be null afterwards.
     */
    private void loadBitmap(Resources resources, int id, BitmapFactory.Options options) {
        if (options == null) {
            try {
                this.bitmap = BitmapFactory.decodeResource(resources, id);
            } catch (Exception | OutOfMemoryError e) {
                this.bitmap = null;
            }
        } else {
            try {
                this.bitmap = BitmapFactory.decodeResource(resources, id, options);
            } catch (Exception | OutOfMemoryError e) {
                this.bitmap = null;
            }
        }
        if (this.bitmap == null) {
            System.gc();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            if (options == null) {
                try {
                    this.bitmap = BitmapFactory.decodeResource(resources, id);
                } catch (Exception e) {
                    this.bitmap = null;
                }
            } else {
                try {
                    this.bitmap = BitmapFactory.decodeResource(resources, id, options);
                } catch (Exception e) {
                    this.bitmap = null;
                }
            }
        }
    }

    /**
     * Picks the index whose maxLevel is the largest value not above level; for example, maxLevel
     * {0, 5, 10} with level 7 gives index 1. The search starts at index 0, so index 0 stays chosen
     * whenever maxLevel[0] exceeds level. On equal values the first index wins, because the test
     * is strictly greater.
     */
    public static Sprite fromLevel(Context context, int level, int[] maxLevel, int[] resId) {
        int i = 0;
        for (int j = 0; j < maxLevel.length; j++) {
            if (maxLevel[j] <= level && maxLevel[j] > maxLevel[i]) {
                i = j;
            }
        }
        return new Sprite(context, resId[i], 1, false);
    }

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * The bitmap is rescaled only when rescale is true; otherwise scale has no effect.
     */
    public Sprite(Context context, int id, float scale, boolean rescale) {
        // ARGB_8888 keeps an alpha channel for the crop step, which treats a pixel value of 0 as
        // empty.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Resources resources = context.getResources();
        loadBitmap(resources, id, options);
        if (rescale) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
            int newWidth = (int) (((float) this.width) * scale);
            int newHeight = (int) (((float) this.height) * scale);
            Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            // The scales are recomputed from the truncated sizes so the source exactly fills the
            // new bitmap; for example, 200x100 at scale 0.5 gives 100x50 and a scale of 0.5 on
            // both axes.
            float scaleX = ((float) newWidth) / ((float) this.width);
            float scaleY = ((float) newHeight) / ((float) this.height);
            // The source is drawn centered on the new bitmap's center and scaled about that point.
            // With pivot (50, 25) it is drawn at (-50, -25), and scaling by 0.5 maps its edges at
            // -50 and 150 to 0 and 100.
            float pivotX = ((float) newWidth) / 2.0f;
            float pivotY = ((float) newHeight) / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.setMatrix(scaleMatrix);
            Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            scalePaint.setFilterBitmap(true);
            scalePaint.setAntiAlias(true);
            canvas.drawBitmap(this.bitmap, pivotX - ((float) (this.bitmap.getWidth() / 2)), pivotY - ((float) (this.bitmap.getHeight() / 2)), scalePaint);
            this.bitmap = newBitmap;
        }
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        trimTransparentEdges();
    }

    // Crops transparent borders; on each trimmed side one fully transparent row or column is kept.
    private void trimTransparentEdges() {
        int[] pixels = new int[(this.width * this.height)];
        this.bitmap.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height);
        boolean found = false;
        int left = 0;
        int right = this.width - 1;
        int top = 0;
        int bottom = this.height - 1;
        for (int x = 0; x < this.width; x++) {
            found = false;
            for (int y = 0; y < this.height; y++) {
                if (pixels[(this.width * y) + x] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            // left stays 0 when column 0 already has content; with columns 0 to 2 empty and column
            // 3 drawn, left ends at 2.
            left = x;
        }
        int x2 = this.width - 1;
        while (true) {
            if (x2 < 0) {
                break;
            }
            found = false;
            for (int y2 = 0; y2 < this.height; y2++) {
                if (pixels[(this.width * y2) + x2] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            right = x2;
            x2--;
        }
        for (int y3 = 0; y3 < this.height; y3++) {
            found = false;
            for (int x3 = 0; x3 < this.width; x3++) {
                if (pixels[(this.width * y3) + x3] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            top = y3;
        }
        int y5 = this.height - 1;
        while (true) {
            if (y5 < 0) {
                break;
            }
            found = false;
            for (int x4 = 0; x4 < this.width; x4++) {
                if (pixels[(this.width * y5) + x4] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            bottom = y5;
            y5--;
        }
        // Example: a width of 100 with left 10 and right 89 gives an 80-pixel-wide bitmap and
        // offsetX 10, while the width field stays 100.
        this.offsetX = left;
        this.offsetY = top;
        this.bitmap = Bitmap.createBitmap(this.bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Reads from the cropped bitmap, so row 0 is the first kept row, not the top of the original
     * image.
     */
    public int getTopCenterColor() {
        return this.bitmap.getPixel(this.bitmap.getWidth() / 2, 0);
    }

    public void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(this.bitmap, ((float) this.offsetX) + x, ((float) this.offsetY) + y, paint);
    }

    /**
     * Rotates by the angle in degrees about the cropped bitmap's top-left corner, then moves that
     * corner to the offset position.
     */
    public void drawRotated(Canvas canvas, float x, float y, int angle) {
        this.matrix.set(null);
        this.matrix.postRotate((float) angle);
        this.matrix.postTranslate(((float) this.offsetX) + x, ((float) this.offsetY) + y);
        canvas.drawBitmap(this.bitmap, this.matrix, paint);
    }

    /**
     * Centers the full pre-crop frame on (x, y); the halves use integer division, so a width of
     * 101 shifts the sprite by 50.
     */
    public void drawCentered(Canvas canvas, float x, float y) {
        canvas.drawBitmap(this.bitmap, ((float) this.offsetX) + x - ((float) (getWidth() / 2)), ((float) this.offsetY) + y - ((float) (getHeight() / 2)), paint);
    }

    public void drawWithAlpha(Canvas canvas, float x, float y, int alpha) {
        alphaPaint.setAlpha(alpha);
        canvas.drawBitmap(this.bitmap, ((float) this.offsetX) + x - ((float) (getWidth() / 2)), ((float) this.offsetY) + y - ((float) (getHeight() / 2)), alphaPaint);
    }

    /**
     * Scaling x by -1 puts the cropped bitmap on [-w, 0], and the translation then moves its right
     * edge to x + width/2 - offsetX. This mirrors drawCentered inside the full frame: a crop that
     * began offsetX from the frame's left now ends offsetX from its right.
     */
    public void drawMirrored(Canvas canvas, float x, float y) {
        this.matrix.set(null);
        this.matrix.postScale(-1.0f, 1.0f);
        this.matrix.postTranslate((x + ((float) (getWidth() / 2))) - ((float) this.offsetX), (((float) this.offsetY) + y) - ((float) (getHeight() / 2)));
        canvas.drawBitmap(this.bitmap, this.matrix, paint);
    }

    public void drawHorizontallyCentered(Canvas canvas, float x, float y) {
        canvas.drawBitmap(this.bitmap, ((float) this.offsetX) + x - ((float) (getWidth() / 2)), ((float) this.offsetY) + y, paint);
    }

    /**
     * Centers the sprite horizontally and puts the bottom of the full frame at y.
     */
    public void drawAnchoredBottom(Canvas canvas, float x, float y) {
        canvas.drawBitmap(this.bitmap, ((float) this.offsetX) + x - ((float) (getWidth() / 2)), (((float) this.offsetY) + y) - ((float) this.height), paint);
    }

    public void drawAboveBottomLeft(Canvas canvas, float x, float y) {
        draw(canvas, x, y - ((float) this.height));
    }

    public void drawBottomRight(Canvas canvas, float x, float y) {
        draw(canvas, x - ((float) this.width), y - ((float) this.height));
    }

    public void drawRightAligned(Canvas canvas, float x, float y) {
        canvas.drawBitmap(this.bitmap, (((float) this.offsetX) + x) - ((float) getWidth()), ((float) this.offsetY) + y, paint);
    }

}
