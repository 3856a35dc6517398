/*
 * Keeps what a GL texture needs to be rebuilt (the source bitmap or a size, plus the filters)
 * together with its current GL id. load() generates and binds a texture, sets the filters and edge
 * clamping, uploads the pixels or allocates empty RGBA storage, then unbinds. unload() deletes the
 * texture and sets the id back to 0. The package-level size constructor marks the texture as
 * flipped. Width and height are taken from the bitmap once, at construction.
 */
package com.obvora.engine.graphics.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture, either uploaded from a bitmap or left empty as the colour target of a
 * FrameBuffer. The bitmap is kept, so the texture can be loaded again in a new GL context.
 */
public class Texture
{
   private Bitmap bitmap;
   private final int minFilter;
   private final int magFilter;
   private int width;
   private int height;
   /**
    * 0 while no GL texture exists; getId() hands this value out as it is.
    */
   private int id;
   /**
    * Rows run bottom-up, as in a texture rendered to through a FrameBuffer.
    */
   final boolean flipped;
   
   public Texture(Bitmap bitmap, int minFilter, int magFilter)
   {
      this.bitmap = bitmap;
      this.minFilter = minFilter;
      this.magFilter = magFilter;
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
      this.flipped = false;
   }
   
   Texture(int width, int height, int minFilter, int magFilter)
   {
      this.bitmap = null;
      this.minFilter = minFilter;
      this.magFilter = magFilter;
      this.width = width;
      this.height = height;
      this.flipped = true;
   }
   
   /**
    * Creates the GL texture and fills it from the bitmap, or allocates it empty.
    */
   public void load()
   {
      final int[] ids = new int[1];
      GLES20.glGenTextures(1, ids, 0);
      id = ids[0];
      // Binding makes the parameter and upload calls below act on this texture.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
      // Sizes need not be powers of two, which GLES20 allows only with clamped edges.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      
      if (bitmap != null)
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      else
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
      
      // Unbound so that later calls on GL_TEXTURE_2D cannot change this texture by accident.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
   }
   
   /**
    * Frees the GL copy only; load() builds it again.
    */
   public void unload()
   {
      if (id != 0)
         GLES20.glDeleteTextures(1, new int[] { id }, 0);
      
      id = 0;
   }
   
   /**
    * Frees the GL copy and lets go of the bitmap (which belongs to the caller and is not
    * recycled).
    */
   public void destroy()
   {
      unload();
      // After this, load() takes the empty path and allocates blank storage of the kept size.
      bitmap = null;
   }
   
   public int getId()
   {
      return id;
   }
   
   public int getWidth()
   {
      return width;
   }
   
   public int getHeight()
   {
      return height;
   }
}
