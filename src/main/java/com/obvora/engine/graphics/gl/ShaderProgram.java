/*
 * Holds the shader sources of a GLES20 program and builds the program on demand. load() compiles
 * both shaders, links them and keeps only the program id; unload() deletes the program and resets
 * the id to 0. Subclasses pass their own sources through the protected constructor, and the public
 * one uses the textured-quad pair. Compile and link failures are only logged, so a broken program
 * still has an id. use(), attribute() and uniform() all act on the current id, so they need an
 * earlier load() in the current context.
 */
package com.obvora.engine.graphics.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

/**
 * A GLES20 program built from a vertex and a fragment shader source. The plain program draws
 * textured quads: position aPosition (x, y, z) through uMatrix, texture coordinates aTexCoord,
 * and the sampled colour times uColor.
 */
public class ShaderProgram
{
   static final String TEXTURE_VERTEX =
      "uniform mat4 uMatrix;\n" +
      "attribute vec4 aPosition;\n" +
      "attribute vec2 aTexCoord;\n" +
      "varying vec2 vTexCoord;\n" +
      "void main() {\n" +
      "  vTexCoord = aTexCoord;\n" +
      "  gl_Position = uMatrix * aPosition;\n" +
      "}\n";
   
   static final String TEXTURE_FRAGMENT =
      "precision mediump float;\n" +
      "uniform sampler2D uTexture;\n" +
      "uniform vec4 uColor;\n" +
      "varying vec2 vTexCoord;\n" +
      "void main() {\n" +
      "  gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;\n" +
      "}\n";
   
   final Context context;
   private final String vertexSource;
   private final String fragmentSource;
   private int programId;
   
   public ShaderProgram(Context context)
   {
      this(context, TEXTURE_VERTEX, TEXTURE_FRAGMENT);
   }
   
   protected ShaderProgram(Context context, String vertexSource, String fragmentSource)
   {
      this.context = context;
      this.vertexSource = vertexSource;
      this.fragmentSource = fragmentSource;
   }
   
   /**
    * Compiles and links the program in the current GL context. Any program of an earlier
    * context is forgotten, as that context took it along.
    */
   public void load()
   {
      // Both shaders are compiled before the program object is created; all of these calls need a
      // current GL context.
      final int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
      final int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
      programId = GLES20.glCreateProgram();
      GLES20.glAttachShader(programId, vertex);
      GLES20.glAttachShader(programId, fragment);
      GLES20.glLinkProgram(programId);
      final int[] status = new int[1];
      GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
      
      // A failed link is logged, not thrown: programId stays set and the shaders are still deleted
      // below.
      if (status[0] == 0)
         Log.e("SHADER", "link: " + GLES20.glGetProgramInfoLog(programId));
      
      // Linked programs keep their shaders; the shader objects themselves are no longer needed.
      GLES20.glDeleteShader(vertex);
      GLES20.glDeleteShader(fragment);
   }
   
   public void unload()
   {
      // Id 0 means nothing is loaded, so a repeated unload makes no GL call.
      if (programId != 0)
         GLES20.glDeleteProgram(programId);
      
      programId = 0;
   }
   
   public int getId()
   {
      return programId;
   }
   
   public void use()
   {
      GLES20.glUseProgram(programId);
   }
   
   public int attribute(String name)
   {
      // Returns -1 when the name is not an active attribute, for example one the shader compiler
      // dropped as unused.
      return GLES20.glGetAttribLocation(programId, name);
   }
   
   public int uniform(String name)
   {
      return GLES20.glGetUniformLocation(programId, name);
   }
   
   private static int compile(int type, String source)
   {
      // The shader id is returned even when compilation failed; the error then shows only in the
      // log and again when linking.
      final int shader = GLES20.glCreateShader(type);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      final int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      
      if (status[0] == 0)
         Log.e("SHADER", "compile: " + GLES20.glGetShaderInfoLog(shader));
      
      return shader;
   }
}
