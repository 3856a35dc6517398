/*
 * Draws card-sized quads textured from cells of two sheet textures, or from any Texture, with one
 * shader program. Every draw fills the shared quad array, through setQuad or the projection loop,
 * and sets texture coordinates for the cell. draw then copies both into direct buffers and issues
 * one four-vertex triangle strip through the orthographic matrix from setSize, which maps x from 0
 * to width and y from 0 down to height. load must run in a current GL context before any drawing,
 * and again after that context is lost. All state is shared scratch, so calls belong on the GL
 * thread, one at a time.
 */
package com.obvora.engine.graphics.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws cards, card backs, shadows, markers and textures with GLES20 in screen pixels (origin top
 * left, y down) of the current target, whose size setSize gives.
 * <p>
 * The card art comes from two sheets in res/drawable-nodpi: "cards" holds the faces, one row per
 * suit and one column per rank (0 = ace .. 12 = king); "card_backs" holds the backs in its first
 * cells, then a plain white card used for shadows and a hollow frame used for markers. One art
 * set serves every tier.
 */
public class CardRenderer
{
   /**
    * Passes the texture coordinates on and maps pixel positions through uMatrix.
    */
   private static final String VERTEX =
      "uniform mat4 uMatrix;\n" +
      "attribute vec4 aPosition;\n" +
      "attribute vec2 aTexCoord;\n" +
      "varying vec2 vTexCoord;\n" +
      "void main() {\n" +
      "  vTexCoord = aTexCoord;\n" +
      "  gl_Position = uMatrix * aPosition;\n" +
      "}\n";
   
   /**
    * Tints the texel by uColor. With uPremultiply 1 the rgb is multiplied by the resulting alpha;
    * with 0 it stays straight. Example: a white texel and uColor (1, 1, 1, 0.5) give (0.5, 0.5,
    * 0.5, 0.5) premultiplied, or (1, 1, 1, 0.5) straight.
    */
   private static final String FRAGMENT =
      "precision mediump float;\n" +
      "uniform sampler2D uTexture;\n" +
      "uniform vec4 uColor;\n" +
      "uniform float uPremultiply;\n" +
      "varying vec2 vTexCoord;\n" +
      "void main() {\n" +
      "  vec4 c = texture2D(uTexture, vTexCoord) * uColor;\n" +
      "  c.rgb *= mix(1.0, c.a, uPremultiply);\n" +
      "  gl_FragColor = c;\n" +
      "}\n";
   
   /**
    * Cells of the art sheets, in pixels.
    */
   static final int CELL_WIDTH = 60;
   static final int CELL_HEIGHT = 92;
   /**
    * Cells 0 to 3 of the back sheet hold the backs, and back ids wrap modulo this count, so id 6
    * shows back 2.
    */
   static final int BACK_COUNT = 4;
   static final int BLANK_CELL = 4;
   static final int FRAME_CELL = 5;
   
   /**
    * Marker colours by kind.
    */
   private static final float[][] MARKER_COLORS = {
      { 1.0F, 1.0F, 1.0F },
      { 0.3F, 0.9F, 0.3F },
      { 1.0F, 0.85F, 0.1F },
   };
   
   private final Context context;
   private final ShaderProgram program;
   /**
    * Decoded once and kept, so a later load after a lost context only rebuilds the GL objects.
    */
   private Bitmap faceBitmap;
   private Bitmap backBitmap;
   private Texture faces;
   private Texture backs;
   private int cardWidth;
   private int cardHeight;
   /**
    * Pixel-to-clip matrix; it stays the identity until setSize is called.
    */
   private final float[] projection = new float[16];
   /**
    * Scratch arrays reused on every draw; quad holds the eight corner coordinates of the next
    * strip.
    */
   private final float[] corner = new float[4];
   private final float[] turned = new float[4];
   private final float[] quad = new float[8];
   /**
    * Direct, native-order buffers, as glVertexAttribPointer with a Buffer needs; 8 floats are 4
    * corners × 2 coordinates.
    */
   private final FloatBuffer positions = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
   private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
   
   public CardRenderer(Context context, int dpi)
   {
      // One art set serves every screen density, so dpi picks nothing here.
      this.context = context;
      program = new ShaderProgram(context, VERTEX, FRAGMENT);
      Matrix.setIdentityM(projection, 0);
   }
   
   /**
    * Builds the program and the art textures in the current GL context.
    */
   public void load()
   {
      if (faceBitmap == null)
         faceBitmap = decode("cards");
      
      if (backBitmap == null)
         backBitmap = decode("card_backs");
      
      program.load();
      // New textures on every load, replacing the objects from any earlier context.
      faces = new Texture(faceBitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
      faces.load();
      backs = new Texture(backBitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
      backs.load();
   }
   
   public void unload()
   {
      program.unload();
      
      if (faces != null)
         faces.unload();
      
      if (backs != null)
         backs.unload();
   }
   
   private Bitmap decode(String name)
   {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // Unscaled, the sheets keep their file size, so the 60 × 92 pixel cell offsets line up at
      // every density.
      options.inScaled = false;
      final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
      
      return BitmapFactory.decodeResource(context.getResources(), id, options);
   }
   
   /**
    * Size of the target drawn to, in pixels.
    */
   public void setSize(int width, int height)
   {
      // Flying cards are projected by hand (drawCard with a rotation), so a flat projection serves.
      Matrix.orthoM(projection, 0, 0, width, height, 0, -1, 1);
   }
   
   public void setCardSize(int width, int height)
   {
      cardWidth = width;
      cardHeight = height;
   }
   
   /**
    * The room a card needs on each side for its shadow at the current card size.
    */
   public int getBorder()
   {
      // Example: a card 100 pixels wide needs 10 + 1 = 11 pixels on each side.
      return Math.round(cardWidth * 0.1F) + 1;
   }
   
   /**
    * A face. mode 1 blends straight onto the target (table); mode 0 writes premultiplied colour
    * as it is, for offscreen buffers that are later composited with a GL_ONE source factor.
    * shade darkens the colour (0.7 = pressed), alpha fades it.
    */
   public void drawCard(int x, int y, int suit, int rank, int tier, int mode, float shade, float alpha)
   {
      // The rank picks the column and the suit picks the row of the face sheet; shade goes to r, g
      // and b alike.
      drawCell(faces, rank, suit, x, y, cardWidth, cardHeight, mode, shade, shade, shade, alpha);
   }
   
   /**
    * A card turning in 3D during a flight: centre x, y, raised by z, turned by rotation (a 4x4
    * matrix). The face shows while the card's front points at the viewer, the back otherwise.
    * shadowScale and light size and darken the shadow the raised card throws.
    */
   public void drawCard(float x, float y, float z, float[] rotation, int suit, int rank, int tier, int mode, int backId, float shadowScale, float light)
   {
      final float halfW = cardWidth * 0.5F;
      final float halfH = cardHeight * 0.5F;
      // The shadow is scaled by shadowScale, and its centre moves right by offset and down by
      // twice offset, with offset growing with z. A 100-pixel card raised by 40 gives 5 + 10 = 15,
      // so the shadow moves 15 right and 30 down.
      final float sw = cardWidth * shadowScale;
      final float sh = cardHeight * shadowScale;
      final float offset = cardWidth * 0.05F + z * 0.25F;
      setQuad(x - sw * 0.5F + offset, y - sh * 0.5F + offset * 2, sw, sh);
      // The shadow is drawn here, in mode 1 and black at 0.4 × light, because the loop below
      // overwrites quad.
      drawQuad(backs, BLANK_CELL, 0, 1, 0, 0, 0, 0.4F * light);
      // Corners in strip order, turned, then seen from 8 card heights above the table.
      final float eye = cardHeight * 8.0F;
      final float[] xs = { -halfW, -halfW, halfW, halfW };
      // xs and ys give top left, bottom left, top right and bottom right, the order setQuad and
      // setTexCoords use.
      final float[] ys = { -halfH, halfH, -halfH, halfH };
      
      for (int i = 0; i < 4; i++)
      {
         corner[0] = xs[i];
         corner[1] = ys[i];
         corner[2] = 0;
         corner[3] = 1;
         Matrix.multiplyMV(turned, 0, rotation, 0, corner, 0);
         // A perspective divide from an eye 8 card heights up. The denominator is held to at least
         // a tenth of that, so the scale stays at most 10. Example: with card height 100 the eye
         // is at 800, and a corner with z plus turned depth of 80 scales by 800 / 720 ≈ 1.11.
         final float scale = eye / Math.max(eye * 0.1F, eye - z - turned[2]);
         quad[i * 2] = x + turned[0] * scale;
         quad[i * 2 + 1] = y + turned[1] * scale;
      }
      
      // rotation[10] is the z of the turned front normal.
      if (rotation[10] >= 0)
         drawQuad(faces, rank, suit, mode, 1, 1, 1, 1);
      else
         drawQuad(backs, backId % BACK_COUNT, 0, mode, 1, 1, 1, 1);
   }
   
   public void drawCardBack(int x, int y, int backId, int mode, float shade, float alpha)
   {
      drawCell(backs, backId % BACK_COUNT, 0, x, y, cardWidth, cardHeight, mode, shade, shade, shade, alpha);
   }
   
   /**
    * The soft shadow of a card whose shadow starts at x, y, made taller by extraHeight to lie
    * under a fan of cards.
    */
   public void drawShadow(int x, int y, int extraHeight)
   {
      // The blank cell, tinted black at 0.3 alpha; extraHeight stretches it downwards from y.
      drawCell(backs, BLANK_CELL, 0, x, y, cardWidth, cardHeight + extraHeight, 1, 0, 0, 0, 0.3F);
   }
   
   /**
    * A card turning about its vertical middle: angle 180 shows the back, 360 (or 0) the face,
    * 270 the edge.
    */
   public void drawFlippingCard(int x, int y, float angle, int suit, int rank, int tier, int backId, float shade, float alpha)
   {
      final float cos = (float)Math.cos(Math.toRadians(angle));
      // The width follows |cos angle| and stays centred on the card. At 60° the cosine is 0.5,
      // giving half the width with the face; at 120° it is −0.5, giving half the width with the
      // back.
      final float width = cardWidth * Math.abs(cos);
      setQuad(x + (cardWidth - width) * 0.5F, y, width, cardHeight);
      
      // Always drawn in mode 1, with straight alpha blending.
      if (cos > 0)
         drawQuad(faces, rank, suit, 1, shade, shade, shade, alpha);
      else
         drawQuad(backs, backId % BACK_COUNT, 0, 1, shade, shade, shade, alpha);
   }
   
   /**
    * A card-sized frame: the cursor, or the stock marker; kind picks its colour.
    */
   public void drawMarker(int x, int y, int kind, float alpha)
   {
      // kind wraps over the three colours, so kind 4 takes the second one.
      final float[] color = MARKER_COLORS[kind % MARKER_COLORS.length];
      drawCell(backs, FRAME_CELL, 0, x, y, cardWidth, cardHeight, 1, color[0], color[1], color[2], alpha);
   }
   
   /**
    * The whole texture stretched over x, y, width, height, with the caller's blending.
    */
   public void drawTexture(Texture texture, int x, int y, int width, int height, float alpha)
   {
      setQuad(x, y, width, height);
      setTexCoords(texture, 0, 0, texture.getWidth(), texture.getHeight());
      // Straight alpha, with no premultiply and no change to the blending.
      draw(texture, 1, 1, 1, alpha, false);
   }
   
   /**
    * A width x height region of the texture from srcX, srcY copied 1:1 to x, y, with the
    * caller's blending.
    */
   public void drawTextureRegion(int x, int y, Texture texture, int srcX, int srcY, int width, int height, float alpha)
   {
      setQuad(x, y, width, height);
      // The region and the quad are the same size, so texels map one to one.
      setTexCoords(texture, srcX, srcY, width, height);
      draw(texture, 1, 1, 1, alpha, false);
   }
   
   private void drawCell(Texture sheet, int column, int row, float x, float y, float width, float height, int mode, float r, float g, float b, float a)
   {
      setQuad(x, y, width, height);
      drawQuad(sheet, column, row, mode, r, g, b, a);
   }
   
   /**
    * Draws the quad already set with one cell of an art sheet. mode 1 blends with straight alpha
    * and then restores the blend switch; mode 0 keeps the caller's blending and writes
    * premultiplied colour.
    */
   private void drawQuad(Texture sheet, int column, int row, int mode, float r, float g, float b, float a)
   {
      // Cell offsets in sheet pixels: rank 2 of suit 1 starts at 120, 92.
      setTexCoords(sheet, column * CELL_WIDTH, row * CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
      
      if (mode == 0)
      {
         draw(sheet, r, g, b, a, true);
         return;
      }
      
      // Only the enable switch is saved and restored; the blend function stays SRC_ALPHA,
      // ONE_MINUS_SRC_ALPHA afterwards.
      final boolean blending = GLES20.glIsEnabled(GLES20.GL_BLEND);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      draw(sheet, r, g, b, a, false);
      
      if (!blending)
         GLES20.glDisable(GLES20.GL_BLEND);
   }
   
   private void setQuad(float x, float y, float width, float height)
   {
      // Triangle strip: top left, bottom left, top right, bottom right.
      quad[0] = x;
      quad[1] = y;
      quad[2] = x;
      quad[3] = y + height;
      quad[4] = x + width;
      quad[5] = y;
      quad[6] = x + width;
      quad[7] = y + height;
   }
   
   private void setTexCoords(Texture texture, float srcX, float srcY, float width, float height)
   {
      // Pixel offsets become 0 to 1 coordinates: in a 600-pixel-wide texture, cell column 2 spans
      // u from 120 / 600 = 0.2 to 180 / 600 = 0.3.
      final float u0 = srcX / texture.getWidth();
      final float u1 = (srcX + width) / texture.getWidth();
      float v0 = srcY / texture.getHeight();
      float v1 = (srcY + height) / texture.getHeight();
      
      // A framebuffer's texture holds its rows bottom-up.
      if (texture.flipped)
      {
         v0 = 1.0F - v0;
         v1 = 1.0F - v1;
      }
      
      texCoords.clear();
      // The same corner order as quad: u0 goes with the left corners and v0 with the top ones.
      texCoords.put(u0).put(v0).put(u0).put(v1).put(u1).put(v0).put(u1).put(v1);
      texCoords.position(0);
   }
   
   private void draw(Texture texture, float r, float g, float b, float a, boolean premultiply)
   {
      positions.clear();
      // quad is copied in on every draw, so it must be fully set before draw is called.
      positions.put(quad);
      positions.position(0);
      program.use();
      final int position = program.attribute("aPosition");
      final int texCoord = program.attribute("aTexCoord");
      // false means no transpose; android.opengl.Matrix builds the projection in column-major
      // order.
      GLES20.glUniformMatrix4fv(program.uniform("uMatrix"), 1, false, projection, 0);
      GLES20.glUniform4f(program.uniform("uColor"), r, g, b, a);
      GLES20.glUniform1f(program.uniform("uPremultiply"), premultiply ? 1.0F : 0.0F);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
      // The sampler reads texture unit 0, where the texture was just bound.
      GLES20.glUniform1i(program.uniform("uTexture"), 0);
      GLES20.glEnableVertexAttribArray(position);
      GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
      GLES20.glEnableVertexAttribArray(texCoord);
      GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      // The arrays are disabled again so they aren't left on for other GL code.
      GLES20.glDisableVertexAttribArray(position);
      GLES20.glDisableVertexAttribArray(texCoord);
   }
}
