/*
 * Runs a live wallpaper that draws a rotating rainbow border along the screen outline, with
 * rounded corners and an optional notch, plus an optional background image and name text, all set
 * from shared preferences. When the surface changes, the engine builds the paints, the outline
 * path and the name paint, and a preference listener rebuilds whichever of these a changed key
 * affects. While the wallpaper is visible, draw renders one frame and posts itself again on the
 * handler, so frames run back to back until visibility is lost or the engine is destroyed. Show
 * and unlock times from System.nanoTime drive the border's grow-in, the gradient's rotation and
 * the blend between lock screen and unlocked settings.
 */
package com.calnodex.borderlightlwp;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

public class LightWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LightWallpaperEngine();
    }

    /**
     * Length of the border's grow-in animation, which begins ANIMATION_DELAY_MILLIS after the
     * wallpaper is shown.
     */
    private static final int ANIMATION_MILLIS = 1000;
    private static final int ANIMATION_DELAY_MILLIS = 300;
    /**
     * Unlock blend durations: the fast one is used when the unlock came within 200 ms of the
     * wallpaper being shown, and the slower one otherwise.
     */
    private static final int UNLOCK_ANIMATION_FAST_MILLIS = 120;
    private static final int UNLOCK_ANIMATION_MILLIS = 500;

    private class LightWallpaperEngine extends Engine {

        private Paint borderPaint, blackFillPaint, imagePaint, namepaint;
        private Path invPath;
        private Path path;
        private SurfaceHolder holder;
        private SharedPreferences prefs;
        private SharedPreferences.OnSharedPreferenceChangeListener listener;
        private ColorMatrix cm;
        private ColorMatrix darken;
        private ColorMatrixColorFilter colorFilter;
        private SweepGradient grad;
        private Bitmap backgroundImage;
        /**
         * True in landscape; draw then rotates the canvas so every drawing can use portrait
         * coordinates.
         */
        private boolean rotated;

        private boolean visible;
        /**
         * Set when the wallpaper became visible with the keyguard already gone, so unlockProgress
         * skips the ramp and returns 1.
         */
        private boolean unlockedInstantly;
        private boolean locked;
        /**
         * Both times come from System.nanoTime; showTime is reset on each show and unlockTime on
         * each locked-to-unlocked change.
         */
        private long showTime = 0;
        private long unlockTime = 0;
        /**
         * Held in portrait orientation: onSurfaceChanged swaps width and height in landscape.
         */
        private int surfaceWidth;
        private int surfaceHeight;

        private String nameStr;
        private int font,size;
        private int name_color;

        private Runnable drawWallpaper = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private Handler handler = new Handler();

        /**
         * Colors are taken from the launcher icon rather than from a drawn frame, so they stay the
         * same whatever the settings are.
         */
        @Override
        public WallpaperColors onComputeColors() {
            Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            return WallpaperColors.fromBitmap(image);
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // In landscape, the sizes are swapped and rotated is set so the path, gradient centre
            // and image position are all worked out as if the device were upright.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                surfaceWidth = height;
                surfaceHeight = width;
                rotated = true;
            } else {
                surfaceWidth = width;
                surfaceHeight = height;
                rotated = false;
            }

            blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            namepaint = new Paint();

            blackFillPaint.setStyle(Paint.Style.FILL);
            blackFillPaint.setColor(Color.BLACK);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);

            cm = new ColorMatrix();
            darken = new ColorMatrix();
            cm.postConcat(darken);
            colorFilter = new ColorMatrixColorFilter(cm);
            imagePaint.setColorFilter(colorFilter);

            // The sweep is centred on the portrait centre, and draw later rotates its local matrix
            // to make the colours spin.
            grad = new SweepGradient(
                    surfaceWidth / 2,
                    surfaceHeight / 2,
                    new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.BLUE},
                    null
            );
            borderPaint.setShader(grad);

            prefs = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);
            // Removes the listener from an earlier surface change so repeated changes do not stack
            // listeners on the same preferences.
            if (listener != null) prefs.unregisterOnSharedPreferenceChangeListener(listener);
            listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Any outline-shape key rebuilds both the border path and its inverse mask.
                    if (key.equals("com.calnodex.borderlightlwp.enablenotch")
                            || key.equals("com.calnodex.borderlightlwp.radiustop")
                            || key.equals("com.calnodex.borderlightlwp.radiusbottom")
                            || key.equals("com.calnodex.borderlightlwp.notchwidth")
                            || key.equals("com.calnodex.borderlightlwp.notchheight")
                            || key.equals("com.calnodex.borderlightlwp.notchradiustop")
                            || key.equals("com.calnodex.borderlightlwp.notchradiusbottom")
                            || key.equals("com.calnodex.borderlightlwp.notchfullnessbottom")) {
                        synchronized (this) {
                            makePath();
                        }
                    } else if (key.equals("com.calnodex.borderlightlwp.hasnewimage")) {
                        // The flag is reset before the image is reloaded; the reset fires this
                        // listener again with the same key, but the value is now false, so no loop
                        // follows.
                        boolean hasNewimage = prefs.getBoolean("com.calnodex.borderlightlwp.hasnewimage", false);
                        if (hasNewimage) {
                            prefs.edit().putBoolean("com.calnodex.borderlightlwp.hasnewimage", false).apply();
                            updateBackgroundImage();
                        }
                    } else if(key.equals("com.calnodex.borderlightlwp.enablename")) {
                        makename();
                    }
                }
            };

            namepaint.setTextAlign(Paint.Align.CENTER);
            namepaint.setShader(grad);
            namepaint.setColor(Color.WHITE);

            prefs.registerOnSharedPreferenceChangeListener(listener);

            // Path, image and name are all built after the paints and preferences above, because
            // each of them reads prefs or namepaint.
            makePath();
            updateBackgroundImage();
            makename();
        }


        /**
         * Reads the name text (default "Edge"), its size and the font index; indexes 1 to 12 pick
         * a font asset, and any other value falls back to the same font as 12. The text size is
         * size times 0.6 in dp, turned into pixels by namesize; for example, a size of 80 gives 48
         * dp, which is 132 px at density 2.75. draw calls this on every frame, so name preference
         * changes show up on the next frame.
         */
        private void makename(){
            size = prefs.getInt("com.calnodex.borderlightlwp.namesize",80);
            nameStr = prefs.getString("com.calnodex.borderlightlwp.name","Edge");
            font = prefs.getInt("com.calnodex.borderlightlwp.fonttype", 1);
            if(font == 1) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "A HandMade Font.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 2) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "A Sweet Melody My Lady.ttf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 3) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "abaddon.TTF"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 4) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "adam_gorry_inline.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 5) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"adam_gorry_lights.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 6) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Adore You.ttf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 7) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Adventure Hollow.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 8) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "AfterWork.ttf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 9) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Akodia.ttf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 10) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "SAMARN_.TTF"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 11) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"OldLondon.ttf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else if(font == 12) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }else { // Default font
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (size * 0.6)));
            }
        }

        /**
         * Builds a closed outline that starts near the top right corner and runs left across the
         * top, down the left side, right along the bottom and back up the right side. Adding 2 to
         * the sizes and starting at lx - 1 puts the outline one pixel beyond each edge. Top
         * corners use radiustop and bottom corners use radiusbottom.
         */
        private void makePath() {
            float rTL = prefs.getInt("com.calnodex.borderlightlwp.radiustop", 0);
            float rBL = prefs.getInt("com.calnodex.borderlightlwp.radiusbottom", 0);
            float nHe = prefs.getInt("com.calnodex.borderlightlwp.notchheight", 0);
            // The preference holds half the notch width, so it is doubled here.
            float nWi = (float) (prefs.getInt("com.calnodex.borderlightlwp.notchwidth", 0)) * 2;

            float nCTL = prefs.getInt("com.calnodex.borderlightlwp.notchradiustop", 0);
            float nCBL = prefs.getInt("com.calnodex.borderlightlwp.notchradiusbottom", 0);
            // Notch bottom fullness as a fraction from a percent; nCBLcc moves the control points
            // of the notch's bottom curves, and at 100 percent it becomes 0, which gives a plain
            // quadratic corner.
            float nCBLc = (prefs.getInt("com.calnodex.borderlightlwp.notchfullnessbottom", 0)) / 100f;

            float lx = surfaceWidth + 2;
            float ly = surfaceHeight + 2;
            float lds = lx - 2 * rTL;
            // Length of the straight top run on each side of the notch; for example, a width of
            // 1080 with rTL 40 and notchwidth 100 gives lx 1082, lds 1002, nWi 200 and npx 401.
            float npx = (lds - nWi) / 2;
            float nCBLcc = nCBL * (1 - nCBLc);

            path = new Path();
            path.moveTo(lx - 1, (-1) + rTL);
            path.rQuadTo(0, -rTL, -rTL, -rTL);
            // The notch is drawn only in portrait. Its horizontal steps add up to -2 * npx - nWi,
            // which equals -lds, so the path meets the top left corner at the same point as the
            // straight top edge in the else branch.
            if (!rotated && prefs.getBoolean("com.calnodex.borderlightlwp.enablenotch", false)) {
                path.rLineTo(-npx + nCTL, 0);
                path.rQuadTo(-nCTL, 0, -nCTL, nCTL);
                path.rLineTo(0, nHe - nCTL - nCBL);
                path.rQuadTo(-nCBLcc, nCBL - nCBLcc, -nCBL, nCBL);
                path.rLineTo(-nWi + nCBL + nCBL, 0);
                path.rQuadTo(-nCBL + nCBLcc, -nCBLcc, -nCBL, -nCBL);
                path.rLineTo(0, -nHe + nCTL + nCBL);
                path.rQuadTo(0, -nCTL, -nCTL, -nCTL);
                path.rLineTo(-npx + nCTL, 0);
            } else path.rLineTo(-lds, 0);
            path.rQuadTo(-rTL, 0, -rTL, rTL);
            path.rLineTo(0, ly - rTL - rBL);
            path.rQuadTo(0, rBL, rBL, rBL);
            path.rLineTo(lx - rBL - rBL, 0);
            path.rQuadTo(rBL, 0, rBL, -rBL);
            path.rLineTo(0, -ly + rBL + rTL);
            path.close();

            // The copy filled with INVERSE_EVEN_ODD covers everything outside the outline, so draw
            // can black out the corners and the notch.
            invPath = new Path(path);
            invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }


        private void draw() {
            if (visible) {
                updateLockState();
                // The frame rebuilds everything each time: clear, optional image, border stroke,
                // optional name, and then the outside mask.
                Canvas canvas = holder.getSurface().lockHardwareCanvas();

                if (rotated) {
                    // Draw in portrait coordinates while the device is in landscape
                    Matrix matrix = new Matrix();
                    matrix.preRotate(-90);
                    matrix.postTranslate(0, surfaceWidth);
                    canvas.setMatrix(matrix);
                }

                // Time since show minus the 300 ms delay, so it is negative during the delay; the
                // animation value is clamped to between 0 and 1000 ms, which keeps the border at
                // zero before the delay ends and fixed after the grow-in.
                int elapsedMillis = (int) ((System.nanoTime() - (showTime + 1000000L * ANIMATION_DELAY_MILLIS)) / 1000000);
                int elapsedMillisAnim = elapsedMillis;
                elapsedMillisAnim = Math.min(elapsedMillisAnim, ANIMATION_MILLIS);
                elapsedMillisAnim = Math.max(elapsedMillisAnim, 0);
                // Border width blends from the lock screen width to the normal width as the unlock
                // goes on, then is scaled by the overshoot curve, which briefly goes past full
                // size. For example, 20 locked, 40 unlocked and progress 0.5 give 30 before
                // scaling.
                float borderSize = lerp(
                        prefs.getInt("com.calnodex.borderlightlwp.bordersizelockscreen", 20),
                        prefs.getInt("com.calnodex.borderlightlwp.bordersize", 20),
                        unlockProgress()
                ) * new OvershootInterpolator().getInterpolation((float) elapsedMillisAnim / ANIMATION_MILLIS);

                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (backgroundImage != null
                        && prefs.getBoolean("com.calnodex.borderlightlwp.enableimage", false)) {
                    // The image is drawn at its own size, centred on the portrait surface.
                    float left = (surfaceWidth - backgroundImage.getWidth()) / 2;
                    float top = (surfaceHeight - backgroundImage.getHeight()) / 2;

                    // A desaturation setting of p percent becomes saturation 1 - p/100, and a
                    // visibility setting of v percent scales the RGB channels by v/100. Each is
                    // blended between its locked and unlocked values.
                    float desatAmountLocked = 1f - (prefs.getInt("com.calnodex.borderlightlwp.imagedesaturationlocked", 50) / 100f);
                    float desatAmountUnlocked = 1f - (prefs.getInt("com.calnodex.borderlightlwp.imagedesaturationunlocked", 50) / 100f);
                    float darkAmountLocked = prefs.getInt("com.calnodex.borderlightlwp.imagevisibilitylocked", 50) / 100f;
                    float darkAmountUnlocked = prefs.getInt("com.calnodex.borderlightlwp.imagevisibilityunlocked", 50) / 100f;
                    float desatAmount = lerp(desatAmountLocked, desatAmountUnlocked, unlockProgress());
                    float darkAmount = lerp(darkAmountLocked, darkAmountUnlocked, unlockProgress());

                    cm.setSaturation(desatAmount);
                    darken.setScale(darkAmount, darkAmount, darkAmount, 1f);
                    cm.postConcat(new ColorMatrix(darken));
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(cm));
                    canvas.drawBitmap(backgroundImage, left, top, imagePaint);
                }

                // Rotation in degrees grows with elapsed time, and a higher cyclespeed makes the
                // divisor smaller; at the default of 10 the divisor is 11^1.3, about 22.6, so the
                // colours turn about 44 degrees per second.
                float startAngle = (float) (elapsedMillis /
                        Math.pow(21 - prefs.getInt("com.calnodex.borderlightlwp.cyclespeed", 10), 1.3));
                Matrix matrix = new Matrix();
                matrix.preRotate(startAngle, surfaceWidth / 2, surfaceHeight / 2);
                grad.setLocalMatrix(matrix);
                borderPaint.setStrokeWidth(borderSize);

                int xPos = (canvas.getWidth() / 2);
                // Puts the first line's text centre at the canvas's vertical centre; ascent is
                // negative, so subtracting half of descent plus ascent moves the baseline down.
                final int yPos = (int) ((canvas.getHeight() / 2) - ((namepaint.descent() + namepaint.ascent()) /2));

                // The stroke lies across the path, and its outer half is later covered by the
                // black mask, so only the inner half stays visible.
                if (borderSize > 0.001f) {
                    canvas.drawPath(path, borderPaint);
                }

                makename();
                namepaint.setStrokeWidth(borderSize);

                if(prefs.getBoolean("com.calnodex.borderlightlwp.enablename", false)) {
                    canvas.translate(0, 0);

                    int lineY = yPos;

                    for (String line : nameStr.split("\n")) {
                        canvas.drawText(line, xPos, lineY, namepaint);
                        // Each further line moves down by one full text height, the size of ascent
                        // plus descent.
                        lineY += -namepaint.ascent() + namepaint.descent();
                    }
                }

                // Painted last so it also hides any image or text outside the rounded, notched
                // outline.
                canvas.drawPath(invPath, blackFillPaint);
                holder.getSurface().unlockCanvasAndPost(canvas);

                // Posting again keeps the frames running back to back; the loop stops only when
                // visible is false or the callbacks are removed.
                handler.post(drawWallpaper);
            }
        }

        private void updateBackgroundImage() {
            // Replaces the image with whatever ImageProvider returns; draw skips the image when it
            // is null.
            backgroundImage = new ImageProvider().getImage(getApplicationContext());
        }

        /**
         * Turns a dp value into whole pixels by multiplying by the display density and cutting off
         * the fraction.
         */
        public int namesize(float value)
        {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float px = value * (metrics.density);
            return (int) px;
        }

        private float lerp(float a, float b, float t) {
            return a + t * (b - a);
        }

        /**
         * Returns 0 while locked and 1 when shown already unlocked; otherwise it ramps linearly
         * from the unlock time and is capped at 1. For example, an unlock 300 ms after show uses
         * the 500 ms ramp, so 250 ms later it returns 0.5.
         */
        private float unlockProgress() {
            if (locked) return 0;
            if (unlockedInstantly) return 1;
            if (unlockTime - showTime < 200000000) {
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_FAST_MILLIS);
            } else
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_MILLIS);
        }

        /**
         * Records unlockTime only on the change from locked to unlocked, so later frames keep the
         * ramp's start point.
         */
        private void updateLockState() {
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                locked = true;
            } else {
                if (locked) {
                    locked = false;
                    unlockTime = System.nanoTime();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Restarts the grow-in animation and reads the keyguard state before the first
                // frame is posted.
                showTime = System.nanoTime();
                updateLockState();
                // Shown already unlocked, unlockProgress returns 1 at once; shown locked, the
                // unlock ramp runs when the keyguard goes.
                unlockedInstantly = !locked;
                if (unlockedInstantly) unlockTime = 0;
                handler.post(drawWallpaper);
            } else {
                // Stops the self-posting draw loop while the wallpaper is hidden.
                handler.removeCallbacks(drawWallpaper);
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop and detaches the preference listener so neither runs after the
            // engine is gone.
            handler.removeCallbacks(drawWallpaper);
            if (listener != null) prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }

    }
}
