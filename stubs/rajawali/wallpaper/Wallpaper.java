// Stand-in for the Rajawali 3D engine's wallpaper service. Its engine has no GL thread: it hands the
// surface, visibility changes and destroy straight to the renderer (rajawali.h.c_2), as a host would.
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rajawali.h.c_2;

public abstract class Wallpaper extends WallpaperService {

    public class WallpaperEngine extends Engine {
        private final c_2 renderer;

        public WallpaperEngine(SharedPreferences preferences, Context context, c_2 renderer) {
            this.renderer = renderer;
            renderer.a(preferences);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderer.onSurfaceCreated(null, null);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            renderer.a(visible);
        }

        @Override
        public void onDestroy() {
            renderer.c();
            super.onDestroy();
        }
    }
}
