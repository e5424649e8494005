/*
 * A GLSurfaceView whose renderer only sets the viewport and clears the colour buffer; in the
 * default continuous render mode, onDrawFrame runs again and again on the GL thread.
 */
package com.lanmerix.wc2;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DemoGLSurfaceView extends GLSurfaceView {
    public DemoGLSurfaceView( Context context, int width, int height, int optimize ) {
        super( context );
        setRenderer( new DemoRenderer() );
    }

    // Plain stand-in for the engine's drawing; the GL thread also runs the events that
    // Wc2Activity queues for the engine.
    private static class DemoRenderer implements GLSurfaceView.Renderer {
        public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
        }

        public void onSurfaceChanged( GL10 gl, int w, int h ) {
            // Called on every size change, so the viewport always spans the whole surface, e.g. 0,
            // 0, 1280, 720 for a 1280x720 surface.
            GLES20.glViewport( 0, 0, w, h );
        }

        public void onDrawFrame( GL10 gl ) {
            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
        }
    }
}
