// Stand-in for the Rajawali 3D engine's renderer base (short name c_2). It does not render GL: it keeps
// the scenes (B), the textures (m) and materials (n) in use, and runs the lifecycle a host drives
// through rajawali.wallpaper.Wallpaper: the scene is built (a()) when the surface is first created,
// visibility changes reach a(boolean), and c() drops everything when the surface goes.
package rajawali.h;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.d_2;
import rajawali.e.b_2;
import rajawali.e.d.i;
import rajawali.g.a_2;

public abstract class c_2 implements GLSurfaceView.Renderer {

    /** The renderer's scenes; one of them is shown. */
    public static final class SceneList {
        final List<rajawali.c_2> scenes = new ArrayList<rajawali.c_2>();
        rajawali.c_2 current;

        /** The scene shown. */
        public rajawali.c_2 a() {
            return current;
        }

        /** Puts newScene in oldScene's place and shows it. */
        public void a(rajawali.c_2 oldScene, rajawali.c_2 newScene) {
            int index = scenes.indexOf(oldScene);
            if (index >= 0) {
                scenes.set(index, newScene);
            } else {
                scenes.add(newScene);
            }
            current = newScene;
        }

        void reset() {
            scenes.clear();
            current = new d_2();
            scenes.add(current);
        }
    }

    /** The textures in use. */
    public static final class TextureManager {
        public final List<i> textures = new ArrayList<i>();

        void add(i texture) {
            if (!textures.contains(texture)) {
                textures.add(texture);
            }
        }

        /** Hands a texture whose source changed to the GL side again; without GL it stays in use. */
        public void c(i texture) {
            add(texture);
        }

        public void e(i texture) {
            textures.remove(texture);
        }
    }

    /** The materials in use. */
    public static final class MaterialManager {
        public final List<b_2> materials = new ArrayList<b_2>();

        void add(b_2 material) {
            if (!materials.contains(material)) {
                materials.add(material);
            }
        }

        public void c(b_2 material) {
            materials.remove(material);
        }
    }

    protected final Context e_3;
    protected final SceneList B = new SceneList();
    protected final TextureManager m = new TextureManager();
    protected final MaterialManager n = new MaterialManager();
    private boolean sceneInitialized;

    public c_2(Context context) {
        e_3 = context;
        B.reset();
    }

    /** The wallpaper's preferences; subclasses listen to them. */
    public void a(SharedPreferences sharedPreferences) {
    }

    /** Builds the scene; called once the surface exists. */
    public abstract void a();

    /** Drops every scene, leaving one empty scene shown. */
    public void d() {
        B.reset();
    }

    public Context e() {
        return e_3;
    }

    /** Adds an object to the scene shown; its material and textures come into use. */
    public void a(a_2 child) {
        B.a().children.add(child);
        if (child.material != null) {
            n.add(child.material);
            for (i texture : child.material.textures) {
                m.add(texture);
            }
        }
    }

    /** Visibility changes; with nothing drawn, there is nothing to pause here. */
    public void a(boolean visible) {
    }

    /** The surface is gone: textures, materials and scenes are dropped; the next surface builds anew. */
    public void c() {
        m.textures.clear();
        n.materials.clear();
        B.reset();
        sceneInitialized = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if (!sceneInitialized) {
            sceneInitialized = true;
            a();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // No GL here: there is no viewport to set.
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // No GL here: nothing is drawn.
    }
}
