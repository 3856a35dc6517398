/*
 * Holds the player's preferences as public fields that other code reads and writes directly. save
 * and load stream the fields in one fixed order through DataOutputStream and DataInputStream, so
 * the two methods must change together. applyTo derives gameType from suitCount and hands the rule
 * fields to GameStatus, which keeps them pending until the next new deal or an idle moment adopts
 * them. chooseRandomLevel draws a deal number from the same range Deal uses for level 0.
 */
package com.obvora.spider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The player's settings. applyTo hands the rule settings to the game model for the next deal;
 * save/load keep them in the "SpiderStore" file ahead of the saved game.
 */
public class GameOptions
{
  /** Deal numbers run from 1 to LEVEL_COUNT; 0 is a random shuffle. */
  public static final int LEVEL_COUNT = 32000;
  public String language = "en";
  public boolean animateMoves = true;
  public boolean animateDeal = true;
  public boolean animateWin = true;
  public boolean soundEnabled = true;
  public int gamesSinceRatePrompt = 0;
  public boolean skipConfirmations = false;
  public int level = 0;
  public boolean solvableOnly = false;
  public int suitCount = 1;
  public boolean timed = true;
  public boolean requireFilledColumns = true;
  public float zoom = 1.0F;
  public float landscapeScale = -1.0F;
  public float portraitScale = -1.0F;
  public int backId = 0;
  public int gameType = 0;
  /**
   * Unseeded, so random level choices differ between runs, unlike Deal's seeded shuffle.
   */
  private final Random random = new Random();

  /**
   * Pushes the rule settings into the view's game model; the model adopts them at the next new
   * deal. The game type (statistics key) follows the suit count: 1, 2, 4 suits are types 0, 1, 2.
   */
  public void applyTo(SpiderGameView paramView)
  {
    // Example: 1 suit gives type 0, 2 suits type 1, and 4 suits type 2; a count of 3 also gives
    // type 2.
    this.gameType = this.suitCount >= 4 ? 2 : this.suitCount - 1;
    GameStatus localGameStatus = paramView.gameState;
    // While a game is running, GameStatus only stores these values as pending. In state 0 it
    // adopts them at once.
    localGameStatus.setSuitCount(this.suitCount);
    localGameStatus.setGameType(this.gameType);
    localGameStatus.setTimed(this.timed);
    localGameStatus.setRequireFilledColumns(this.requireFilledColumns);
  }

  public void chooseRandomLevel()
  {
    // nextInt gives 0..LEVEL_COUNT-1, and adding 1 shifts that to 1..LEVEL_COUNT, so 0 (random) is
    // never chosen here.
    this.level = 1 + this.random.nextInt(LEVEL_COUNT);
  }

  /**
   * Reads the fields in exactly the order and types that save writes them. Moving or adding a
   * field in one method but not the other misaligns every later value. A stream that ends early
   * throws EOFException after the earlier fields have already been overwritten.
   */
  public void load(DataInputStream paramDataInputStream, int paramInt) throws IOException
  {
    this.language = paramDataInputStream.readUTF();
    this.animateMoves = paramDataInputStream.readBoolean();
    this.animateDeal = paramDataInputStream.readBoolean();
    this.animateWin = paramDataInputStream.readBoolean();
    this.soundEnabled = paramDataInputStream.readBoolean();
    this.gamesSinceRatePrompt = paramDataInputStream.readInt();
    this.skipConfirmations = paramDataInputStream.readBoolean();
    this.level = paramDataInputStream.readInt();
    this.solvableOnly = paramDataInputStream.readBoolean();
    this.suitCount = paramDataInputStream.readInt();
    this.timed = paramDataInputStream.readBoolean();
    this.requireFilledColumns = paramDataInputStream.readBoolean();
    this.zoom = paramDataInputStream.readFloat();
    this.landscapeScale = paramDataInputStream.readFloat();
    this.portraitScale = paramDataInputStream.readFloat();
    this.backId = paramDataInputStream.readInt();
    this.gameType = paramDataInputStream.readInt();
  }

  public void save(DataOutputStream paramDataOutputStream) throws IOException
  {
    // writeUTF stores a length prefix followed by the modified UTF-8 bytes, which readUTF in load
    // expects.
    paramDataOutputStream.writeUTF(this.language);
    paramDataOutputStream.writeBoolean(this.animateMoves);
    paramDataOutputStream.writeBoolean(this.animateDeal);
    paramDataOutputStream.writeBoolean(this.animateWin);
    paramDataOutputStream.writeBoolean(this.soundEnabled);
    paramDataOutputStream.writeInt(this.gamesSinceRatePrompt);
    paramDataOutputStream.writeBoolean(this.skipConfirmations);
    paramDataOutputStream.writeInt(this.level);
    paramDataOutputStream.writeBoolean(this.solvableOnly);
    paramDataOutputStream.writeInt(this.suitCount);
    paramDataOutputStream.writeBoolean(this.timed);
    paramDataOutputStream.writeBoolean(this.requireFilledColumns);
    paramDataOutputStream.writeFloat(this.zoom);
    paramDataOutputStream.writeFloat(this.landscapeScale);
    paramDataOutputStream.writeFloat(this.portraitScale);
    paramDataOutputStream.writeInt(this.backId);
    paramDataOutputStream.writeInt(this.gameType);
  }
}
