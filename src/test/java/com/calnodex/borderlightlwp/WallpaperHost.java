package com.calnodex.borderlightlwp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

/**
 * Does the wallpaper manager's part for LightWallpaperService: its engine draws on a surface whose
 * frames land in a bitmap.
 */
public class WallpaperHost implements SurfaceHolder {
    public final Bitmap frame;
    public final WallpaperService.Engine engine;
    private int framesDrawn;
    private final Surface surface = new Surface() {
        @Override
        public Canvas lockHardwareCanvas() {
            framesDrawn++;
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    };

    /** Creates the service's engine on a width x height surface, not yet visible. */
    public WallpaperHost(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine = Robolectric.buildService(LightWallpaperService.class).create().get().onCreateEngine();
        engine.onCreate(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
    }

    /**
     * Shows the wallpaper, waits out the grow animation and lets the engine draw one frame. It stays
     * visible, posting frames, until the caller hides it; the main looper can't be idled till then.
     */
    public Bitmap drawAfterAnimation() throws InterruptedException {
        engine.onVisibilityChanged(true);
        Thread.sleep(1400);
        return nextFrame();
    }

    /** Runs the main looper's tasks until the engine has drawn one more frame. */
    public Bitmap nextFrame() {
        int before = framesDrawn;
        while (framesDrawn == before) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return frame;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return surface.lockHardwareCanvas();
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return surface.lockHardwareCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }
}
