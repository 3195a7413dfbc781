// Stand-in for the device's GPU and display under Robolectric: once the view is attached to its
// window and laid out, the renderer runs on a frame thread of its own (surface created, changed,
// then a frame every 16 ms) with a GL10 that answers "OpenGL ES 2.0" and does nothing else.
package mobi.melvanex.mw.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGpuSurfaceView extends ShadowSurfaceView {
    private static volatile Thread frameThread;

    @RealObject
    private GLSurfaceView view;

    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    @Implementation
    protected void setRenderer(final GLSurfaceView.Renderer renderer) {
        // Only the newest game renders: an older frame thread ends when a new one starts.
        frameThread = new Thread("GLThread") {
            @Override
            public void run() {
                GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("glGetString")) {
                                return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
                            }
                            return null;
                        });
                try {
                    while (frameThread == this && (!view.isAttachedToWindow() || view.getWidth() == 0)) {
                        sleep(10);
                    }
                    if (frameThread != this) {
                        return;
                    }
                    renderer.onSurfaceCreated(gl, new EGLConfig() {
                    });
                    renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
                    while (frameThread == this && view.isAttachedToWindow()) {
                        renderer.onDrawFrame(gl);
                        sleep(16);
                    }
                } catch (InterruptedException e) {
                    // the game ended
                }
            }
        };
        frameThread.setDaemon(true);
        frameThread.start();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void queueEvent(Runnable runnable) {
        runnable.run();
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }
}
