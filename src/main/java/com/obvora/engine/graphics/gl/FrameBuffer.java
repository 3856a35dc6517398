/*
 * Builds an offscreen GL framebuffer around a colour Texture that it creates itself. The
 * constructors only record the size and filters. create() must run in a live GL context to build
 * both GL objects, and destroy() frees them again. getId() returns 0 before create() and after
 * destroy(), so the framebuffer can be bound only in between.
 */
package com.obvora.engine.graphics.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * An offscreen GL framebuffer with one colour texture of the given size.
 */
public class FrameBuffer
{
   private final Texture texture;
   private int id;
   
   public FrameBuffer(int width, int height)
   {
      this(width, height, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
   }
   
   public FrameBuffer(int width, int height, int minFilter, int magFilter)
   {
      texture = new Texture(width, height, minFilter, magFilter);
   }
   
   /**
    * Creates the texture and the framebuffer in the current GL context, and leaves the default
    * framebuffer bound.
    */
   public void create()
   {
      // The texture must exist in GL before it can be attached as colour attachment 0 below.
      texture.load();
      final int[] ids = new int[1];
      GLES20.glGenFramebuffers(1, ids, 0);
      id = ids[0];
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getId(), 0);
      final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
      
      if (status != GLES20.GL_FRAMEBUFFER_COMPLETE)
         Log.e("FRAME BUFFER", "incomplete: " + status);
      
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
   }
   
   /**
    * Frees the framebuffer and its texture. A second call does nothing.
    */
   public void destroy()
   {
      // id is 0 before create() and after destroy(), so the guard skips the GL call then, while
      // the texture is unloaded in every case.
      if (id != 0)
         GLES20.glDeleteFramebuffers(1, new int[] { id }, 0);
      
      id = 0;
      texture.unload();
   }
   
   public int getId()
   {
      return id;
   }
   
   public Texture getTexture()
   {
      return texture;
   }
}
