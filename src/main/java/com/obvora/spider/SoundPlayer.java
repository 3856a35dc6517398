/*
 * Loads every sample once at construction and keeps the pool's ids by slot index. play and
 * playRepeated look those ids up, and release frees the pool for good, after which every call
 * returns quietly.
 */
package com.obvora.spider;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The game's sound effects: one short sample per id in res/raw, played through a SoundPool while
 * the sound option is on. Ids: 0 deal card, 1 pick up, 2 put down, 3 drag start, 4 and 7 move
 * steps, 6 win, 8 run to the completed sets, 9 flying card. Safe to call from any thread.
 */
public class SoundPlayer
{
  /**
   * Slot 5 has no resource, so it is never loaded, its soundId stays 0, and playing it does
   * nothing.
   */
  private static final int[] SOUND_RESOURCES = { R.raw.sound_0, R.raw.sound_1, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4, 0, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8, R.raw.sound_9 };
  private final GameOptions options;
  private final int[] soundIds = new int[SOUND_RESOURCES.length];
  private SoundPool soundPool;

  public SoundPlayer(Activity paramActivity, SpiderGameView paramView, GameOptions paramOptions)
  {
    this.options = paramOptions;
    AudioAttributes localAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
    // At most four samples sound at once; a further play can stop an older stream.
    this.soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(localAttributes).build();
    for (int i = 0; i < SOUND_RESOURCES.length; i++)
    {
      if (SOUND_RESOURCES[i] != 0)
        this.soundIds[i] = this.soundPool.load(paramActivity, SOUND_RESOURCES[i], 1);
    }
  }

  public void play(int paramInt)
  {
    playRepeated(paramInt, 0);
  }

  /**
   * Plays the sound once and then paramInt2 more times.
   */
  public synchronized void playRepeated(int paramInt1, int paramInt2)
  {
    if ((this.soundPool == null) || (!this.options.soundEnabled) || (this.soundIds[paramInt1] == 0))
      return;
    // Example: playRepeated(4, 2) passes a loop count of 2, so sample 4 sounds three times. A
    // negative count is raised to 0, because SoundPool takes -1 as an endless loop.
    this.soundPool.play(this.soundIds[paramInt1], 1.0F, 1.0F, 1, Math.max(paramInt2, 0), 1.0F);
  }

  public synchronized void release()
  {
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
  }
}
