/*
 * Serves a live wallpaper that draws one bundled image, the drawable resource named "wallpaper",
 * at the top-left of the surface whenever the wallpaper becomes visible. The engine decodes the
 * bitmap on construction, decodes it again in drawFrame if that gave null, and recycles it in
 * onDestroy. A DrawRunnable built around the engine is removed from the handler when the wallpaper
 * is hidden or destroyed and after each frame. The static drawFrameOf exposes the private
 * drawFrame to other classes.
 */
package app.theme.burningabs.us.weather;

import core.DrawRunnable;
import core.ResourceUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class ThemeWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	public class LiveWallpaperEngine extends Engine {
		private Paint paint = new Paint();
		private boolean visible;
		Handler handler = new Handler();
		Bitmap wallpaperBitmap;

		public static void drawFrameOf(LiveWallpaperEngine engine) {
			engine.drawFrame();
		}

		public LiveWallpaperEngine() {
			wallpaperBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), ResourceUtils.getIdentifier(
					getApplicationContext(), "drawable", "wallpaper"));

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Stroke width, cap and style do not affect drawBitmap, the only drawing done with
			// this paint.
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunnable);
			if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
				wallpaperBitmap.recycle();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible)
				drawFrame();
			else
				handler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
										int xPixelOffset, int yPixelOffset) {
		}

		private final Runnable drawRunnable = new DrawRunnable(this);

		private void drawFrame() {

			SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not available; then nothing is drawn
				// or posted.
				c = holder.lockCanvas();
				if (c != null) {
					// 保存当前ClipRect
					c.save();

					if (wallpaperBitmap == null) {
						wallpaperBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "wallpaper"));
					}
					if (wallpaperBitmap != null) {
						// Drawn unscaled at (0, 0): a bitmap larger than the surface is cropped,
						// and a smaller one leaves the rest of the surface uncovered.
						c.drawBitmap(wallpaperBitmap, 0, 0, paint);
					}

					// 返回之前的ClipRect
					c.restore();

				}
			} finally {
				if (c != null) {
					// 释放Surface
					holder.unlockCanvasAndPost(c);
				}
			}
			handler.removeCallbacks(drawRunnable);
		}
	}

}
