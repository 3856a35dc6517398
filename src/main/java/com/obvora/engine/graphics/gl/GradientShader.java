/*
 * Draws a radial gradient as one quad covering the target. drawGradient builds a y-down
 * orthographic matrix for the given size and refills a reused direct buffer with the quad corners.
 * It then binds the program and sets the uniforms. The fragment shader divides each pixel's
 * distance from the centre by the radius, clamps the result to 0..1 and mixes from the inner to
 * the outer colour by that fraction. load() must have run in the current context first.
 */
package com.obvora.engine.graphics.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fills a rectangle with a radial gradient: the inner colour at the centre, the outer colour at
 * the radius and beyond.
 */
public class GradientShader extends ShaderProgram
{
   private static final String VERTEX =
      "uniform mat4 uMatrix;\n" +
      "attribute vec4 aPosition;\n" +
      "varying vec2 vPos;\n" +
      "void main() {\n" +
      "  vPos = aPosition.xy;\n" +
      "  gl_Position = uMatrix * aPosition;\n" +
      "}\n";
   
   /**
    * Example: with radius 100, a pixel 50 away gets d = 0.5, halfway between the colours, and one
    * 150 away clamps to 1, the outer colour.
    */
   private static final String FRAGMENT =
      "precision mediump float;\n" +
      "uniform vec2 uCenter;\n" +
      "uniform float uRadius;\n" +
      "uniform vec4 uInner;\n" +
      "uniform vec4 uOuter;\n" +
      "varying vec2 vPos;\n" +
      "void main() {\n" +
      "  float d = clamp(distance(vPos, uCenter) / uRadius, 0.0, 1.0);\n" +
      "  gl_FragColor = mix(uInner, uOuter, d);\n" +
      "}\n";
   
   private final float[] matrix = new float[16];
   /**
    * Room for four x,y pairs, 8 floats of 4 bytes each, direct and in native order so GL can read
    * it as a client-side vertex array.
    */
   private final FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
   
   public GradientShader(Context context)
   {
      super(context, VERTEX, FRAGMENT);
   }
   
   /**
    * Draws over 0,0 .. width,height of the bound target (y down). colors holds the inner RGBA,
    * then the outer RGBA.
    */
   public void drawGradient(int width, int height, float centerX, float centerY, float radius, float[] colors)
   {
      // Left 0, right width, bottom height, top 0 makes y grow downward; vPos stays in pixels
      // because the vertex shader copies the untransformed position.
      Matrix.orthoM(matrix, 0, 0, width, height, 0, -1, 1);
      vertices.clear();
      // The order top-left, bottom-left, top-right, bottom-right lets the strip form two triangles
      // that cover the rectangle.
      vertices.put(new float[] { 0, 0, 0, height, width, 0, width, height });
      // Rewinds after the put so GL reads from the first float.
      vertices.position(0);
      use();
      final int position = attribute("aPosition");
      GLES20.glUniformMatrix4fv(uniform("uMatrix"), 1, false, matrix, 0);
      GLES20.glUniform2f(uniform("uCenter"), centerX, centerY);
      GLES20.glUniform1f(uniform("uRadius"), radius);
      GLES20.glUniform4f(uniform("uInner"), colors[0], colors[1], colors[2], colors[3]);
      GLES20.glUniform4f(uniform("uOuter"), colors[4], colors[5], colors[6], colors[7]);
      GLES20.glEnableVertexAttribArray(position);
      GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      // Disabled again so later draws with other programs do not keep this attribute array
      // enabled.
      GLES20.glDisableVertexAttribArray(position);
   }
}
