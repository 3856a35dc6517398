package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusShare;
import com.obvora.android.opengl.view.GLGameView;
import com.obvora.engine.anim.AnimatorListener;
import com.obvora.common.widget.GradientBackground;
import com.obvora.common.widget.IconCell;
import com.obvora.common.widget.PaddedBox;
import com.obvora.common.widget.MenuDrawer;
import com.obvora.common.widget.MenuListener;
import com.obvora.common.widget.OptionRow;
import com.obvora.common.widget.FlipperView;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.ui.ScreenPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpiderGameView extends GLGameView implements MenuListener
{
  public final AppConfig app;
  TimerTask hintTask;
  int controlType;
  private int touchMode;
  private long pointerPressedTime;
  private LevelPickerDialog levelPicker;
  public final GameState renderer;
  public DeckView gameMenu;
  public final MenuDrawer drawer;
  Vector pendingTouches;
  private float pinchStartDistance;
  private boolean firstFrame = true;
  public final GameStatus gameState;
  private float pinchStartZoom;
  private ScreenPoint pressedPoint = new ScreenPoint(-1, -1);
  private volatile byte[] savedState;
  final SoundPlayer sound;
  final GameOptions options;
  public Dialog currentDialog;
  private boolean secondPointerDown;
  private long pinchStartTime;
  private int stateOnKeyDown;
  int pendingAction;

  public SpiderGameView(Context paramContext, AppConfig paramAppConfig, MenuDrawer paramDrawer, Bitmap paramBitmap, Bundle paramBundle)
  {
    super(paramContext);
    this.app = paramAppConfig;
    this.drawer = paramDrawer;
    setFocusable(true);
    setFocusableInTouchMode(true);
    setId(65535);
    this.controlType = 1;
    this.pendingTouches = new Vector(3);
    this.gameState = new GameStatus(paramContext.getResources());
    this.options = new GameOptions();
    switch (loadFromFile())
    {
    case 0:
    case 1:
      this.gameState.reset();
      break;
    default:
      break;
    }
    String str = Locale.getDefault().getLanguage();
    if ((str != null) && (str.length() > 0))
      this.options.language = str;
    this.options.applyTo(this);
    this.renderer = new SpiderRenderer(this, this.gameState, this.app, this.options, paramBitmap);
    this.drawer.setAnimationSequence(this.renderer.getAnimationSequence());
    this.sound = new SoundPlayer(this.app.activity, this, this.options);
    this.stateOnKeyDown = this.gameState.getState();
  }

  final Animation createFadeOutAnimation()
  {
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    localAlphaAnimation.setDuration(250L);
    localAlphaAnimation.setInterpolator(new DecelerateInterpolator());
    return localAlphaAnimation;
  }

  final Animation createSlideInFromRightAnimation()
  {
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.2F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    localTranslateAnimation.setDuration(500L);
    localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
    return localTranslateAnimation;
  }

  final Animation createSlideOutToLeftAnimation()
  {
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, -0.2F, 2, 0.0F, 2, 0.0F);
    localTranslateAnimation.setDuration(500L);
    localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
    return localTranslateAnimation;
  }

  final Animation createSlideInFromLeftAnimation()
  {
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, -0.2F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    localTranslateAnimation.setDuration(500L);
    localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
    return localTranslateAnimation;
  }

  final Animation createSlideOutToRightAnimation()
  {
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, 0.2F, 2, 0.0F, 2, 0.0F);
    localTranslateAnimation.setDuration(500L);
    localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
    return localTranslateAnimation;
  }

  private float getPointerDistance(MotionEvent paramMotionEvent)
  {
    float f2;
    if (paramMotionEvent.getPointerCount() < 2)
    {
      f2 = 0.0F;
    }
    else
    {
      float f3 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
      float f4 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
      f2 = (float) Math.sqrt(f3 * f3 + f4 * f4);
    }
    return f2;
  }

  // Piles 2..11 are the tableau columns; the face-down part of column i is kept at i - 2 + 12.
  private int findColumnWithCards(int start, int end, int step)
  {
    for (int i = start; i != end; i += step)
    {
      Pile localCard = this.gameState.getPiles().getPile(i);
      if ((localCard.size() > 0) || ((localCard.getType() == 1) && (this.gameState.getPiles().getPile(i - 2 + 12).size() > 0)))
        return i;
    }
    return 100;
  }

  View createIconButton(Context paramContext, String paramString, Bitmap paramBitmap, CardSize paramCardSize, int paramInt1, int paramInt2, View.OnClickListener paramOnClickListener, int paramInt3)
  {
    int i = this.app.dpToPx(4);
    int j = this.app.dpToPx(4);
    GradientBackground localDrawable = new GradientBackground(this.app, 0, 1593835520, 2130706432);
    IconCell localFrame = new IconCell(paramContext);
    localFrame.setPadding(i, i, i, i);
    Button localButton = new Button(paramContext);
    localButton.setFocusable(true);
    localButton.setFocusableInTouchMode(false);
    localButton.setBackgroundDrawable(localDrawable);
    localButton.setId(paramInt1);
    localButton.setOnClickListener(paramOnClickListener);
    localButton.setSingleLine(false);
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setPadding(j, j, j, j);
    localLinearLayout.setOrientation(0);
    localLinearLayout.setGravity(paramInt3);
    int k = (paramInt1 - paramInt2) % 6;
    int m = (paramInt1 - paramInt2) / 6;
    ImageView localImageView = new ImageView(paramContext);
    localImageView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    localImageView.setImageBitmap(Bitmap.createBitmap(paramBitmap, k * paramCardSize.width, m * paramCardSize.height, paramCardSize.width, paramCardSize.height));
    if (paramString != null)
    {
      TextView localTextView = new TextView(paramContext);
      localTextView.setTextColor(-1);
      localTextView.setTextSize(0, this.app.textSize);
      localTextView.setText(paramString.subSequence(0, paramString.length()));
      localTextView.setSingleLine();
      localTextView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
      localTextView.setPadding(j, 0, j, 0);
      localLinearLayout.addView(localImageView);
      localLinearLayout.addView(localTextView);
    }
    else
    {
      localLinearLayout.addView(localImageView);
    }
    localButton.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    localFrame.addView(localButton);
    localLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    localFrame.addView(localLinearLayout);
    return localFrame;
  }

  OptionRow createOptionRow(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt)
  {
    int i = this.app.dpToPx(8);
    int j = this.app.rowHeight;
    float f = this.app.cornerRadius - this.app.strokeWidth;
    OptionRow localOptionRow = new OptionRow(this.app.activity, this.app, paramBoolean2, paramBoolean3, f);
    localOptionRow.getCheckBox().setChecked(paramBoolean1);
    localOptionRow.setInnerPadding(i, 0, i, 0);
    LinearLayout localLinearLayout = new LinearLayout(this.app.activity);
    localLinearLayout.setOrientation(1);
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(0, this.app.textSize);
    localTextView.setText(paramString1.subSequence(0, paramString1.length()));
    localTextView.setTypeface(Typeface.DEFAULT);
    TextView localTextView2 = new TextView(this.app.activity);
    localTextView2.setTextColor(-1342177281);
    localTextView2.setTextSize(0, this.app.smallTextSize);
    localTextView2.setText(paramString2.subSequence(0, paramString2.length()));
    localTextView2.setTypeface(Typeface.DEFAULT);
    localLinearLayout.addView(localTextView);
    localLinearLayout.addView(localTextView2);
    localOptionRow.setName(localLinearLayout);
    localOptionRow.setLayoutParams(new LinearLayout.LayoutParams(-1, j, 1.0F));
    CheckBox localCheckBox = localOptionRow.getCheckBox();
    localCheckBox.setId(paramInt);
    localCheckBox.setNextFocusLeftId(paramInt);
    localCheckBox.setNextFocusRightId(paramInt);
    return localOptionRow;
  }

  public static String replaceToken(String paramString1, String paramString2, String paramString3)
  {
    int i = paramString1.indexOf(paramString2);
    if (i >= 0)
      paramString1 = paramString1.substring(0, i) + paramString3 + paramString1.substring(i + paramString2.length());
    return paramString1;
  }

  private void handleKey(int paramInt)
  {
    if ((paramInt == 8) || (paramInt == 97) || (paramInt == 102))
    {
      undo(false);
    }
    else if ((paramInt == 10) || (paramInt == 103))
    {
      redo(false, false);
    }
    else if (paramInt == 109)
    {
      if (!this.drawer.isDrawerOpen())
        this.drawer.openDrawer(true);
    }
    else if (paramInt == 108)
    {
      onMenuItemClicked(102, null);
    }
    else
    {
      if (this.renderer.setCursorHidden(false))
        this.renderer.refresh();
      switch (paramInt)
      {
      case KeyEvent.KEYCODE_DPAD_UP:
        moveCursorUp();
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        moveCursorDown();
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        moveCursorLeft();
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        moveCursorRight();
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_SPACE:
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_BUTTON_A:
      case KeyEvent.KEYCODE_BUTTON_THUMBL:
      case KeyEvent.KEYCODE_BUTTON_THUMBR:
      case KeyEvent.KEYCODE_NUMPAD_ENTER:
        onTapAction(false);
        break;
      case KeyEvent.KEYCODE_ZOOM_IN:
      {
        float f1 = this.renderer.getZoom() + 0.05F;
        if (f1 > 1.0F)
          f1 = 1.0F;
        this.renderer.scaleFor(f1);
        break;
      }
      case KeyEvent.KEYCODE_ZOOM_OUT:
      {
        float f2 = this.renderer.getZoom() - 0.05F;
        if (f2 < 0.0F)
          f2 = 0.0F;
        this.renderer.scaleFor(f2);
        break;
      }
      default:
        if (paramInt == KeyEvent.KEYCODE_0)
          onTapAction(true);
        break;
      }
    }
  }

  void collectSequence(int paramInt1, boolean paramBoolean, int paramInt2)
  {
    if (this.gameState.getState() == 7)
    {
      AnimatorListener localCallback = new CombineDealCallback(this, paramInt1, paramBoolean, paramInt2);
      if (this.options.animateMoves)
        this.renderer.animateStackMove(paramInt1, false, localCallback);
      else
        localCallback.onAnimationEnd(null);
    }
  }

  private void startNewGame(boolean paramBoolean, int paramInt)
  {
    this.gameState.startGame(paramBoolean, paramInt);
    this.renderer.setCursorColumn(0);
    this.renderer.onContentChanged();
    activateColumn(true);
    onGameStateChanged();
  }

  void redo(boolean paramBoolean1, boolean paramBoolean2)
  {
    switch (this.gameState.getState())
    {
    case 1:
      break;
    case 7:
      if (paramBoolean2)
        break;
      return;
    default:
      return;
    }
    IntTriple localIntTriple = this.gameState.getRedoMove();
    if (localIntTriple == null)
      return;
    if (localIntTriple.first == 0)
    {
      this.renderer.setCursorColumn(0);
      activateColumn(false);
    }
    else if (localIntTriple.second != 1)
    {
      int i = localIntTriple.first;
      int j = localIntTriple.second;
      this.renderer.setCursorColumn(i);
      this.gameState.pickUp(i, false, true);
      while (this.gameState.getSelection().topCardId() != localIntTriple.third)
        this.gameState.pickUp(i, false, true);
      this.renderer.queueColumnRedraw(i);
      AnimatorListener localCallback = new RedoMoveCallback(this, j, i, paramBoolean1);
      if (this.options.animateMoves)
      {
        this.renderer.animateCardMove(i, j, false, localCallback);
        return;
      }
      if (!((this.gameState.getState() == 5) && (i == j)))
        this.sound.play(2);
      localCallback.onAnimationEnd(null);
    }
    else
    {
      this.renderer.setCursorColumn(localIntTriple.first);
      collectSequence(localIntTriple.first, false, 0);
    }
  }

  int findNearestColumn(int paramInt)
  {
    int i = findColumnWithCards(paramInt, 12, 1);
    int j = findColumnWithCards(paramInt, 1, -1);
    if ((i != 100) && (j != 100))
    {
      if (i - paramInt > paramInt - j)
        i = j;
    }
    else if (i == 100)
    {
      if (j != 100)
        i = j;
      else
        i = 1;
    }
    return i;
  }

  private int findTargetColumn(int index, int size, int offset)
  {
    int result = index;
    int state = this.gameState.getState();
    if (state == 1)
      return findColumnWithCards(index, size, offset);
    if (state == 2)
    {
      IntTripleStack localIntTripleStack = this.gameState.getTargetMoves();
      for (; result != size; result += offset)
      {
        if (result == this.gameState.getSelectedColumn())
          return result;
        IntTriple localIntTriple = new IntTriple(0, 0, 0);
        for (int i = 0; i < localIntTripleStack.getSize(); i++)
        {
          localIntTripleStack.copyItem(i, localIntTriple);
          if (localIntTriple.second == result)
            return result;
        }
      }
    }
    return 100;
  }

  void flipUncoveredCards(int paramInt)
  {
    for (int column = 2; column < 12; column++)
    {
      if ((this.gameState.getPiles().getPile(column).size() != 0) || (this.gameState.getPiles().getPile(column - 2 + 12).size() <= 0))
        continue;
      this.renderer.setCursorColumn(column);
      this.gameState.pickUp(column, false, false);
      this.renderer.queueColumnRedraw(column);
      AnimatorListener localCallback = new OpenPageCallback(this, column, paramInt);
      if (this.options.animateMoves)
        this.renderer.animateCardMove(column, column, false, localCallback);
      else
        localCallback.onAnimationEnd(null);
      return;
    }
    if (paramInt == 0)
      this.renderer.setCursorColumn(findNearestColumn(7));
    else
      this.renderer.setCursorColumn(paramInt);
    this.renderer.setCursorHidden(this.controlType == 1);
    this.renderer.resetDragState();
    saveGameState();
    onGameStateChanged();
  }

  void dealToColumn(int paramInt)
  {
    this.gameState.pickUp(0, false, false);
    this.renderer.setCursorColumn(paramInt + 2);
    this.gameState.dropOn(paramInt + 2, false);
    this.renderer.queueColumnRedraw(paramInt + 2);
    if (this.gameState.getState() == 7)
    {
      collectSequence(paramInt + 2, true, paramInt + 1);
    }
    else if (this.gameState.getPiles().getPile(0).size() % 10 != 0)
    {
      dealToColumn(paramInt + 1);
    }
    else
    {
      if (this.drawer.isDrawerOpen())
        this.gameMenu.refreshEnabledState();
      this.renderer.queueColumnRedraw(0);
      flipUncoveredCards(0);
      if (!this.options.animateDeal)
        this.sound.play(2);
    }
  }

  private void onTapAction(boolean paramBoolean)
  {
    switch (this.gameState.getState())
    {
    case 0:
      if (!this.drawer.isDrawerOpen())
        this.drawer.openDrawer(true);
      break;
    case 1:
      activateColumn(paramBoolean);
      break;
    case 2:
    {
      int i = this.gameState.getSelectedColumn();
      if ((this.renderer.getCursorColumn() == i) && (this.gameState.getPiles().getPile(i).getType() == 1))
      {
        activateColumn(paramBoolean);
        break;
      }
      cancelSelection();
      break;
    }
    default:
      break;
    }
  }

  private void activateColumn(boolean paramBoolean)
  {
    boolean emptyColumnFound = false;
    int previousState = this.gameState.getState();
    int column = this.renderer.getCursorColumn();
    switch (this.gameState.getPiles().getPile(column).getType())
    {
    case 0:
    {
      int count = this.gameState.getPiles().getPile(column).size();
      if (count == 0)
      {
        moveCursorUp();
        onGameStateChanged();
        break;
      }
      PileSet localPileSet = this.gameState.getPiles();
      if ((count != 60) && (this.gameState.requiresFilledColumns()))
      {
        for (int i = 0; i < 10; i++)
        {
          if (localPileSet.getPile(i + 2).size() == 0)
          {
            emptyColumnFound = true;
            break;
          }
        }
      }
      if (emptyColumnFound)
      {
        getCannotDealDialog().show();
        break;
      }
      deal();
      break;
    }
    case 1:
    {
      boolean touch = this.controlType == 1;
      this.gameState.extendSelection(column, false, paramBoolean, touch);
      this.renderer.queueColumnRedraw(column);
      if (this.controlType == 0)
      {
        if (this.gameState.getState() == 2)
          this.sound.play(1);
        else if (previousState == 2)
          this.sound.play(2);
      }
      this.renderer.refresh();
      onGameStateChanged();
      break;
    }
    default:
      break;
    }
  }

  final void undo(boolean paramBoolean)
  {
    switch (this.gameState.getState())
    {
    case 1:
      break;
    case 2:
    {
      int m = this.gameState.getSelectedColumn();
      int v = this.renderer.getCursorColumn();
      AnimatorListener localCallback = new CancelPromptCallback(this, m, v);
      if ((this.options.animateMoves) && (v != m))
      {
        this.renderer.animateCardMove(v, m, false, localCallback);
        return;
      }
      this.sound.play(2);
      localCallback.onAnimationEnd(null);
      return;
    }
    case 6:
    case 7:
      if (paramBoolean)
        break;
      return;
    default:
      return;
    }
    IntTriple localIntTriple = this.gameState.getUndoMove();
    if (localIntTriple == null)
      return;
    int to = localIntTriple.second;
    int from = localIntTriple.first;
    this.renderer.setCursorColumn(to);
    this.gameState.pickUp(to, true, false);
    if ((this.options.animateDeal) && (this.gameState.getState() == 6))
    {
      this.gameState.dropOn(from, true);
      localIntTriple = this.gameState.getUndoMove();
      int dealt = 10 - (to - 2);
      while ((localIntTriple != null) && (localIntTriple.first == from) && (this.gameState.getState() == 6))
      {
        int nextTo = localIntTriple.second;
        this.gameState.pickUp(nextTo, true, false);
        this.gameState.dropOn(from, true);
        localIntTriple = this.gameState.getUndoMove();
        dealt++;
      }
      if ((dealt >= 10) || (localIntTriple == null) || (localIntTriple.second != 1))
      {
        UndoDealCallback localUndoDealCallback = new UndoDealCallback(this, from);
        this.renderer.animateDealFromStock(true, localUndoDealCallback);
        return;
      }
      to = localIntTriple.second;
      from = localIntTriple.first;
      this.gameState.pickUp(to, true, false);
    }
    if ((this.options.animateMoves) && (this.gameState.getState() == 7))
    {
      int sequenceTo = localIntTriple.second;
      int sequenceFrom = localIntTriple.first;
      this.gameState.dropOn(sequenceFrom, true);
      for (localIntTriple = this.gameState.getUndoMove(); (localIntTriple != null) && (localIntTriple.second == sequenceTo) && (localIntTriple.first == sequenceFrom); localIntTriple = this.gameState.getUndoMove())
      {
        this.gameState.pickUp(sequenceTo, true, false);
        this.gameState.dropOn(sequenceFrom, true);
      }
      UndoCombineCallback localUndoCombineCallback = new UndoCombineCallback(this, sequenceFrom);
      this.renderer.animateStackMove(sequenceFrom, true, localUndoCombineCallback);
    }
    else
    {
      this.renderer.queueColumnRedraw(to);
      boolean dealing = this.gameState.getState() == 5;
      AnimatorListener localCallback = new UndoMoveCallback(this, from, to, dealing);
      if (this.gameState.getState() == 6)
        localCallback.onAnimationEnd(null);
      else if (this.options.animateMoves)
        this.renderer.animateCardMove(to, from, true, localCallback);
      else
        localCallback.onAnimationEnd(null);
    }
  }

  private void startHintTimer(boolean paramBoolean)
  {
    ClockTickTask localTask = null;
    if ((this.gameState.isExtended()) && (this.gameState.getState() != 4))
    {
      if (paramBoolean)
      {
        this.hintTask = null;
      }
      else if (this.hintTask == null)
      {
        localTask = new ClockTickTask(this);
        this.hintTask = localTask;
      }
      if (localTask != null)
        this.app.timer.schedule(localTask, 1000L);
    }
  }

  private Intent getTwitterIntent()
  {
    String[] packagePrefixes = { "com.twitter.android", "com.twidroid", "com.handmark.tweetcaster", "com.levelup.touiteur", "com.thedeck.android", "com.seesmic", "jp.r246.twicca" };
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("text/plain");
    List<ResolveInfo> localList = this.app.activity.getPackageManager().queryIntentActivities(localIntent, 65536);
    for (int i = 0; i < packagePrefixes.length; i++)
    {
      for (ResolveInfo localResolveInfo : localList)
      {
        String packageName = localResolveInfo.activityInfo.packageName;
        if ((packageName != null) && (packageName.startsWith(packagePrefixes[i])))
        {
          localIntent.setPackage(packageName);
          return localIntent;
        }
      }
    }
    return null;
  }

  private void moveCursorLeft()
  {
    int state = this.gameState.getState();
    if (state != 0)
    {
      int column = this.renderer.getCursorColumn();
      if (column != 0)
      {
        int target = findTargetColumn(column - 1, 1, -1);
        if ((target == 100) && (state == 1))
          target = findTargetColumn(11, 1, -1);
        if (target != 100)
        {
          AnimatorListener localCallback = new PlayMoveRefreshCallback(this, target, state, column);
          if ((this.options.animateMoves) && (state == 2))
          {
            this.renderer.setCursorColumn(target);
            this.renderer.queueColumnRedraw(target);
            this.renderer.animateCardMove(column, target, false, localCallback);
          }
          else
          {
            if (state == 2)
              this.sound.play(1);
            localCallback.onAnimationEnd(null);
          }
        }
      }
    }
  }

  private void moveCursorRight()
  {
    int state = this.gameState.getState();
    if (state != 0)
    {
      int column = this.renderer.getCursorColumn();
      if (column != 0)
      {
        int target = findTargetColumn(column + 1, 12, 1);
        if ((target == 100) && (state == 1))
          target = findTargetColumn(2, 12, 1);
        if (target != 100)
        {
          AnimatorListener localCallback = new ReplayMoveRefreshCallback(this, target, state, column);
          if ((this.options.animateMoves) && (state == 2))
          {
            this.renderer.setCursorColumn(target);
            this.renderer.queueColumnRedraw(target);
            this.renderer.animateCardMove(column, target, false, localCallback);
          }
          else
          {
            if (state == 2)
              this.sound.play(1);
            localCallback.onAnimationEnd(null);
          }
        }
      }
    }
  }

  private void moveCursorUp()
  {
    if ((this.gameState.getState() != 0) && (this.renderer.getCursorColumn() == 0))
    {
      int column = findNearestColumn(7);
      this.renderer.setCursorColumn(column);
      this.renderer.refresh();
    }
  }

  private void moveCursorDown()
  {
    if (this.renderer.getLayoutType() == 1)
    {
      if ((this.gameState.getState() == 1) && (this.gameState.getPiles().getPile(0).size() != 0) && (this.renderer.getCursorColumn() != 0))
      {
        this.renderer.setCursorColumn(0);
        this.renderer.refresh();
        return;
      }
      if (this.renderer.getCursorColumn() == 0)
      {
        int column = findNearestColumn(7);
        this.renderer.setCursorColumn(column);
      }
    }
    if (!this.drawer.isDrawerOpen())
      this.drawer.openDrawer(true);
  }

  final void cancelSelection()
  {
    int state = this.gameState.getState();
    if ((state == 2) || (state == 7))
    {
      this.renderer.setCursorHidden(true);
      int column = this.renderer.getCursorColumn();
      if (state == 2)
      {
        this.gameState.dropOn(column, false);
        this.renderer.queueColumnRedraw(column);
        this.renderer.queueColumnRedraw(1);
        state = this.gameState.getState();
        this.stateOnKeyDown = 1;
        if ((this.gameState.getState() == 1) && (this.controlType == 0))
          this.sound.play(2);
      }
      if (state == 7)
        collectSequence(column, false, 0);
      else
        flipUncoveredCards(column);
    }
  }

  private void deal()
  {
    this.gameState.pickUp(0, false, false);
    this.renderer.setCursorColumn(2);
    AnimatorListener localCallback = new StartGameCallback(this);
    if (this.options.animateDeal)
      this.renderer.animateDealFromStock(false, localCallback);
    else
      localCallback.onAnimationEnd(null);
  }

  final void onGameStateChanged()
  {
    if (this.drawer.isDrawerOpen())
      this.gameMenu.refreshEnabledState();
    switch (this.gameState.getState())
    {
    case 1:
      if (this.pendingTouches.size() > 0)
        post(new PendingTouchesRunnable(this));
      // falls through
    case 2:
      startHintTimer(false);
      break;
    case 3:
    {
      AnimatorListener localCallback = new GameCompleteCallback(this);
      saveGameState();
      this.pendingTouches.removeAllElements();
      if (this.options.gamesSinceRatePrompt >= 0)
        this.options.gamesSinceRatePrompt++;
      if (isWon())
      {
        createWinDialog(true).show();
        this.options.gamesSinceRatePrompt = -1;
      }
      else
      {
        createWinDialog(false).show();
      }
      this.sound.play(6);
      if (this.options.animateWin)
      {
        this.renderer.animateDeal(localCallback);
        break;
      }
      localCallback.onAnimationEnd(null);
      break;
    }
    case 4:
      onGameOver();
      break;
    default:
      break;
    }
  }

  private void onMenuRequest()
  {
    int i = this.gameState.getState();
    switch (i)
    {
    case 3:
      this.gameState.reset();
      this.renderer.onContentChanged();
      onGameStateChanged();
      this.gameMenu.refreshEnabledState();
      break;
    default:
      break;
    }
    if ((this.renderer.getCursorColumn() == 0) && (i != 0))
      moveCursorUp();
  }

  final void saveGameState()
  {
    if ((this.gameState.getState() != 2) && (this.gameState.getState() != 5) && (this.gameState.getState() != 6) && (this.gameState.getState() != 7))
    {
      try
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
        this.gameState.save(localDataOutputStream);
        this.savedState = localByteArrayOutputStream.toByteArray();
      }
      catch (IOException localIOException)
      {
        this.savedState = null;
      }
    }
  }

  private boolean isWon()
  {
    boolean bool = true;
    boolean eligible = (this.options.gamesSinceRatePrompt >= 5) || (this.options.gamesSinceRatePrompt == -1);
    if (eligible)
    {
      int won0 = (int)this.gameState.getStatistics(0)[0];
      int won1 = (int)this.gameState.getStatistics(1)[0];
      int won2 = (int)this.gameState.getStatistics(2)[0];
      int lost0 = (int)this.gameState.getStatistics(0)[1];
      int lost1 = (int)this.gameState.getStatistics(1)[1];
      int lost2 = (int)this.gameState.getStatistics(2)[1];
      int played0 = won0 + lost0;
      int played1 = won1 + lost1;
      int played2 = won2 + lost2;
      if ((played0 + played1 + played2 < 20) || ((played0 >= 15) && (!((float)won0 / (won0 + lost0) >= 0.5D)))
        || ((played1 >= 15) && (!((float)won1 / (won1 + lost1) >= 0.25D)))
        || ((played2 >= 15) && (!((float)won2 / (won2 + lost2) >= 0.05D))))
        bool = false;
    }
    else
    {
      bool = eligible;
    }
    return bool;
  }

  private View createSeparator()
  {
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setBackgroundDrawable(new PaintDrawable(1090519039));
    localTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, this.app.dpToPx(1), 1.0F));
    return localTextView;
  }

  final Animation createFadeInAnimation()
  {
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setDuration(250L);
    localAlphaAnimation.setInterpolator(new LinearInterpolator());
    return localAlphaAnimation;
  }

  public View createSharePanel(FlipperView paramSwitcher)
  {
    LinearLayout localLinearLayout1 = new LinearLayout(this.app.activity);
    localLinearLayout1.setOrientation(1);
    Bitmap localBitmap = this.app.iconBitmap;
    CardSize localCardSize = this.app.iconSize;
    ShareClickListener localListener = new ShareClickListener(this, paramSwitcher);
    localLinearLayout1.addView(createIconButton(this.app.activity, this.app.activity.getString(R.string.button_back), localBitmap, localCardSize, 1, 0, localListener, 16));
    localLinearLayout1.addView(createIconButton(this.app.activity, this.app.strings.getGooglePlusLabel(), localBitmap, localCardSize, 29, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    localLinearLayout1.addView(createIconButton(this.app.activity, this.app.strings.getFacebookLabel(), localBitmap, localCardSize, 20, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    localLinearLayout1.addView(createIconButton(this.app.activity, this.app.strings.getTwitterLabel(), localBitmap, localCardSize, 21, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    localLinearLayout1.addView(createIconButton(this.app.activity, this.app.strings.getEmailLabel(), localBitmap, localCardSize, 33, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    PaddedBox localFrame = new TouchBlockingView(this, this.app.activity, this.app);
    localFrame.addView(localLinearLayout1);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout2 = new LinearLayout(this.app.activity);
    localLinearLayout2.setGravity(17);
    localLinearLayout2.addView(localFrame);
    return localLinearLayout2;
  }

  @Override
  public void onTick()
  {
    this.renderer.tick();
  }

  public void onPointerDragged(int paramInt1, int paramInt2)
  {
    int i = this.gameState.getState();
    if (((i == 0) || (i == 1) || (i == 2)) && (i == 1))
    {
      int j = this.renderer.findColumnAt(paramInt1, paramInt2, true);
      if (j == 100)
      {
        this.renderer.setCursorHidden(true);
        this.renderer.refresh();
      }
      else
      {
        int k = findTargetColumn(j, j + 1, 1);
        if (k != 100)
        {
          this.renderer.setCursorColumn(k);
          this.renderer.setCursorHidden(false);
          this.renderer.onPointerPressed(paramInt1, paramInt2);
          this.renderer.refresh();
        }
        else
        {
          this.renderer.setCursorHidden(true);
          this.renderer.refresh();
        }
      }
    }
  }

  @Override
  public void onMenuItemClicked(int id, View menuFrame)
  {
    if (this.renderer.getAnimationSequence().isRunning())
      return;
    if (id == -1)
    {
      onMenuRequest();
    }
    else if ((id == 1) || (id == 301))
    {
      if (id == 301)
        saveGameState();
      this.currentDialog = null;
    }
    else if (id == 2)
    {
      this.gameState.reset();
      this.options.applyTo(this);
      startNewGame(true, 0);
    }
    else if (id == 402)
    {
      if ((this.gameState.getState() != 0) && (!this.options.skipConfirmations))
      {
        getNewGameConfirmDialog().show();
      }
      else
      {
        this.gameState.reset();
        this.options.applyTo(this);
        startNewGame(true, 0);
      }
    }
    else if (id == 405)
    {
      this.levelPicker = new LevelPickerDialog(this.app.activity, this.app, this);
      this.levelPicker.show();
    }
    else if (id == 404)
    {
      startNewGame(false, 0);
    }
    else if ((id == 400) && (!this.options.skipConfirmations))
    {
      getQuitGameConfirmDialog().show();
    }
    else if ((id == 0) || (id == 400))
    {
      this.gameState.reset();
      this.options.applyTo(this);
      saveGameState();
      this.renderer.onContentChanged();
      onGameStateChanged();
    }
    else if (id == 401)
    {
      onGameStateChanged();
    }
    else if (id == 403)
    {
      String str = Build.MODEL;
      if ((str != null) && (str.equals("Nexus One")))
        this.app.activity.setRequestedOrientation(1);
      this.app.activity.finish();
    }
    else if (id == 502)
    {
      int i = this.levelPicker.getSelectedLevel();
      if (i == 0)
      {
        // No number: pick the random deal here, so that the deal checked is the deal played.
        this.options.chooseRandomLevel();
        i = this.options.level;
      }
      this.options.level = i;
      if ((this.options.solvableOnly) && (!this.gameState.isSolvable(i, this.options.suitCount)))
      {
        getNotSolvableDialog().show();
      }
      else
      {
        this.gameState.reset();
        this.options.applyTo(this);
        startNewGame(true, i);
      }
    }
    else if (id == -2)
    {
      this.gameState.reset();
      this.options.applyTo(this);
      startNewGame(true, this.options.level);
    }
    else if (id == -22)
    {
      this.options.chooseRandomLevel();
      if ((this.options.solvableOnly) && (!this.gameState.isSolvable(this.options.level, this.options.suitCount)))
      {
        getNotSolvableDialog().show();
      }
      else
      {
        this.gameState.reset();
        this.options.applyTo(this);
        startNewGame(true, this.options.level);
      }
    }
    else if (id == 102)
    {
      getNewGameDialog().show();
    }
    else if (id == 107)
    {
      GameStatsDialog localDialog3 = getStatisticsDialog();
      localDialog3.show();
      this.currentDialog = localDialog3;
    }
    else if (id == 106)
    {
      OptionsDialog localDialog2 = getOptionsDialog();
      localDialog2.show();
      this.currentDialog = localDialog2;
    }
    else if (id == 108)
    {
      IntTriple localIntTriple = new IntTriple(0, 0, 0);
      IntTripleStack localIntTripleStack = this.gameState.getHints();
      if (localIntTripleStack.getSize() > 0)
      {
        int[] arrayOfInt = new int[localIntTripleStack.getSize()];
        for (int m = 0; m < localIntTripleStack.getSize(); m++)
        {
          localIntTripleStack.copyItem(m, localIntTriple);
          if ((localIntTriple.first == localIntTriple.second) && (localIntTriple.first == 0))
            break;
          Pile localCard = this.gameState.getPiles().getPile(localIntTriple.first);
          for (int n = localCard.size() - 1; n >= 0; n--)
          {
            int i1 = localCard.get(n);
            if (localIntTriple.third == i1)
            {
              arrayOfInt[m] = localCard.size() - n;
              break;
            }
          }
        }
        HintCallback localHintCallback = new HintCallback(this);
        this.renderer.animateStackSteps(localIntTripleStack, arrayOfInt, localHintCallback);
        return;
      }
      getNoMovesDialog().show();
    }
    else if (id == 109)
    {
      Dialog localDialog4 = getHelpDialog();
      localDialog4.show();
      this.currentDialog = localDialog4;
    }
    else if (id == 103)
    {
      String str2 = Build.MODEL;
      if ((str2 != null) && (str2.equals("Nexus One")))
        this.app.activity.setRequestedOrientation(1);
      this.app.activity.finish();
    }
    else if (id == 118)
    {
      undo(false);
    }
    else if (id == 119)
    {
      redo(false, false);
    }
    else if (id == 150)
    {
      if (this.gameState.getState() == 1)
      {
        this.renderer.setCursorColumn(0);
        activateColumn(false);
      }
    }
    else if (id == 201)
    {
      this.options.applyTo(this);
      saveGameState();
      this.renderer.requestSurfaceRefresh();
      this.renderer.scaleFor(this.options.zoom);
      this.currentDialog = null;
      this.renderer.onContentChanged();
      onGameStateChanged();
    }
    else if (id == 11)
    {
      getAboutDialog().show();
    }
  }

  public void shareScore(int mode, String subject, String value)
  {
    switch (mode)
    {
    case 0:
      try
      {
        String str5 = "app_id=YOUR_FACEBOOK_APP_ID" + "&link=" + URLEncoder.encode(this.app.strings.getShareLink(mode));
        String str6 = str5 + "&picture=" + URLEncoder.encode(this.app.strings.getShareImageUrl());
        String str7 = str6 + "&name=" + URLEncoder.encode(subject);
        String str8 = str7 + "&description=" + URLEncoder.encode(value);
        String str9 = str8 + "&show_error=true";
        String str10 = "http://www.facebook.com/dialog/feed?" + (str9 + "&redirect_uri=" + URLEncoder.encode("http://www.facebook.com"));
        Intent localIntent3 = new Intent("android.intent.action.VIEW");
        localIntent3.setData(Uri.parse(str10));
        this.app.activity.startActivity(Intent.createChooser(localIntent3, this.app.strings.getShareChooserTitle()));
      }
      catch (Exception localException3)
      {
      }
      break;
    case 1:
      try
      {
        Intent localIntent2 = getTwitterIntent();
        if (localIntent2 == null)
        {
          String str3 = "text=" + URLEncoder.encode(value);
          String str4 = "http://twitter.com/intent/tweet?" + str3;
          localIntent2 = new Intent("android.intent.action.VIEW");
          localIntent2.setData(Uri.parse(str4));
        }
        else
        {
          localIntent2.putExtra("android.intent.extra.TEXT", value);
        }
        this.app.activity.startActivity(Intent.createChooser(localIntent2, this.app.strings.getShareChooserTitle()));
      }
      catch (Exception localException2)
      {
      }
      break;
    case 2:
      try
      {
        Intent localIntent1 = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        localIntent1.putExtra("android.intent.extra.SUBJECT", subject);
        localIntent1.putExtra("android.intent.extra.TEXT", Html.fromHtml(value));
        this.app.activity.startActivity(Intent.createChooser(localIntent1, this.app.strings.getShareChooserTitle()));
      }
      catch (Exception localException1)
      {
      }
      break;
    case 3:
      try
      {
        Intent localIntent4 = new PlusShare.Builder(this.app.activity).setType("text/plain").setText(value).setContentUrl(Uri.parse(this.app.strings.getShareLink(mode))).getIntent();
        this.app.activity.startActivity(localIntent4);
      }
      catch (Exception localException4)
      {
      }
      break;
    case 4:
      try
      {
        Intent localIntent5 = new Intent("android.intent.action.SEND");
        localIntent5.putExtra("android.intent.extra.SUBJECT", subject);
        localIntent5.putExtra("android.intent.extra.TEXT", value);
        localIntent5.setType("text/plain");
        this.app.activity.startActivity(Intent.createChooser(localIntent5, this.app.strings.getShareChooserTitle()));
      }
      catch (Exception localException5)
      {
      }
      break;
    default:
      break;
    }
  }

  public void stopTimers(boolean paramBoolean)
  {
    this.sound.release();
    this.renderer.stop();
    this.app.timer.cancel();
  }

  public void onPointerReleased(int x, int y)
  {
    this.renderer.clearDragActive();
    int state = this.gameState.getState();
    int movingFrom = this.gameState.getSelectedColumn();
    int cardType = this.gameState.getPiles().getPile(this.renderer.getCursorColumn()).getType();
    if (state == 0)
    {
      if (System.currentTimeMillis() - getPointerPressedTime() < 350L)
        onTapAction(false);
    }
    else if (state == 1)
    {
      int column = this.renderer.getCursorColumn();
      int targetColumn = this.renderer.findColumnAt(x, y, false);
      ScreenPoint localScreenPoint = getPointerPressedPoint();
      int startColumn = this.renderer.findColumnAt(localScreenPoint.x, localScreenPoint.y, true);
      if (startColumn != 100)
      {
        Pile localCard = this.gameState.getPiles().getPile(startColumn);
        if ((localCard.getType() != 1) && (localCard.size() == 0))
          startColumn = 100;
      }
      if (startColumn == 100)
      {
        int dx = x - localScreenPoint.x;
        int dy = y - localScreenPoint.y;
        int n = Math.min(this.renderer.getWidth(), this.renderer.getHeight());
        if ((Math.abs(dx) > n / 5) && (Math.abs(dy * 100 / dx) < 60))
        {
          if (System.currentTimeMillis() - getPointerPressedTime() < 500L)
          {
            if (dx > 0)
              redo(false, false);
            else
              undo(false);
          }
        }
        else if ((System.currentTimeMillis() - this.pointerPressedTime < 300L) && (Math.abs(y - this.pressedPoint.y) < 15) && (!this.drawer.isDrawerOpen()))
        {
          this.drawer.openDrawer(true);
        }
      }
      else if (targetColumn == 100)
      {
        this.renderer.setCursorHidden(true);
        this.renderer.onInputReset(localScreenPoint.x, localScreenPoint.y);
        this.renderer.refresh();
        this.sound.play(2);
      }
      else
      {
        if (startColumn != column)
        {
          this.renderer.setCursorColumn(startColumn);
          cardType = this.gameState.getPiles().getPile(startColumn).getType();
          column = startColumn;
        }
        if (column == targetColumn)
        {
          if ((targetColumn == this.renderer.findColumnAt(x, y, true)) && (System.currentTimeMillis() - getPointerPressedTime() < 300L))
          {
            if ((cardType != 1) || (this.gameState.getPiles().getPile(column).size() <= 0))
            {
              activateColumn(false);
              return;
            }
            Deal localDeal = this.gameState.getCardSet();
            boolean typesHit = false;
            do
            {
              this.gameState.extendSelection(column, false, true, true);
              Pile localSelection = this.gameState.getSelection();
              Card pressedCard = this.renderer.getHoverCard();
              for (int i = 0; i < localSelection.size(); i++)
              {
                if (localDeal.getCard(localSelection.get(i)).equals(pressedCard))
                {
                  typesHit = true;
                  break;
                }
              }
            }
            while ((this.gameState.getState() != 1) && (!typesHit));
            if (!typesHit)
              this.gameState.extendSelection(column, false, false, true);
            if (this.gameState.getState() != 1)
            {
              this.renderer.queueColumnRedraw(column);
              this.renderer.setCursorHidden(true);
              this.renderer.onInputReset(localScreenPoint.x, localScreenPoint.y);
              this.renderer.refresh();
              this.sound.play(1);
            }
          }
          if (this.gameState.getState() == 1)
          {
            this.renderer.setCursorHidden(true);
            this.renderer.onInputReset(localScreenPoint.x, localScreenPoint.y);
            this.renderer.refresh();
            if ((startColumn != 100) && (this.gameState.getPiles().getPile(startColumn).size() > 0))
              this.sound.play(2);
          }
        }
        else if (cardType != 0)
        {
          int target = 100;
          if ((this.gameState.getPiles().getPile(column).size() == 0) && (this.gameState.getSelection().size() == 0))
          {
            this.renderer.setCursorHidden(true);
            this.renderer.refresh();
          }
          else
          {
            if ((this.gameState.getPiles().getPile(targetColumn).size() != 0) || (this.gameState.getPiles().getPile(targetColumn - 2 + 12).size() != 0))
            {
              for (; target == 100; target = findTargetColumn(targetColumn, targetColumn + 1, 1))
              {
                this.gameState.extendSelection(column, false, true, true);
                if (this.gameState.getSelection().size() == 0)
                {
                  target = 100;
                  break;
                }
              }
            }
            else
            {
              int wanted = this.gameState.getSequenceStart(column) + 1;
              if (wanted != this.gameState.getPiles().getPile(column).size() + this.gameState.getPiles().getPile(column - 2 + 12).size())
              {
                while (wanted != this.gameState.getSelection().size())
                  this.gameState.extendSelection(column, false, true, true);
              }
              else
              {
                Deal localDeal = this.gameState.getCardSet();
                boolean typesHit = false;
                while (true)
                {
                  this.gameState.extendSelection(column, false, true, true);
                  Pile localSelection = this.gameState.getSelection();
                  Card pressedCard = this.renderer.getHoverCard();
                  for (int j = 0; j < localSelection.size(); j++)
                  {
                    if (localDeal.getCard(localSelection.get(j)).equals(pressedCard))
                    {
                      typesHit = true;
                      break;
                    }
                  }
                  if ((this.gameState.getState() == 1) || (typesHit))
                  {
                    if (!typesHit)
                      this.gameState.extendSelection(column, false, false, true);
                    if (this.gameState.getState() != 1)
                    {
                      this.renderer.queueColumnRedraw(column);
                      this.renderer.setCursorHidden(true);
                      this.renderer.onInputReset(localScreenPoint.x, localScreenPoint.y);
                      this.renderer.refresh();
                    }
                    break;
                  }
                }
              }
              target = findTargetColumn(targetColumn, targetColumn + 1, 1);
            }
            this.renderer.queueColumnRedraw(column);
            int currentState = this.gameState.getState();
            if (target != 100)
            {
              AnimatorListener localCallback = new PlayMoveReloadCallback(this, target, currentState, column);
              if (this.options.animateMoves)
              {
                this.renderer.animateCardMove(column, target, false, localCallback);
              }
              else
              {
                this.sound.play(2);
                localCallback.onAnimationEnd(null);
              }
            }
            else
            {
              this.renderer.setCursorHidden(true);
              this.renderer.onInputReset(localScreenPoint.x, localScreenPoint.y);
              this.renderer.refresh();
              this.sound.play(2);
            }
          }
        }
        else
        {
          this.renderer.setCursorHidden(true);
          this.renderer.refresh();
        }
      }
    }
    else if (state == 2)
    {
      if (this.renderer.findColumnAt(x, y, false) == movingFrom)
      {
        if (cardType == 1)
        {
          activateColumn(false);
          if (this.gameState.getState() == 2)
            this.sound.play(1);
          else
            this.sound.play(2);
          if (this.gameState.getState() == 1)
          {
            this.renderer.setCursorHidden(true);
            this.renderer.refresh();
          }
        }
        else
        {
          cancelSelection();
          this.sound.play(2);
        }
      }
      else
      {
        int column = this.renderer.findColumnAt(x, y, false);
        int target = findTargetColumn(column, column + 1, 1);
        if (target != 100)
        {
          AnimatorListener localCallback = new PlayMoveReloadCallback(this, target, state, movingFrom);
          if (this.options.animateMoves)
          {
            this.renderer.animateCardMove(movingFrom, target, false, localCallback);
          }
          else
          {
            this.sound.play(2);
            localCallback.onAnimationEnd(null);
          }
        }
        else if (this.renderer.findColumnAt(x, y, false) != 100)
        {
          undo(false);
        }
      }
    }
  }

  public void onWindowFocus(boolean hasFocus)
  {
    if (hasFocus)
    {
      if ((this.gameState.getState() != 4) && (this.gameState.getState() != 3))
        onGameStateChanged();
    }
    else
      startHintTimer(true);
    if (!this.renderer.isDragVisible())
      this.renderer.refresh();
  }

  public Dialog createWinDialog(boolean paramBoolean)
  {
    int i = this.app.dpToPx(10);
    FlipperView localSwitcher = new WinPanelSwitcher(this, this.app.activity);
    View localView = createSharePanel(localSwitcher);
    Button localButton1 = (Button)localView.findViewById(1);
    int j = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new WinDialog(this, this.app.activity, j, localSwitcher, localView, localButton1);
    LinearLayout localLinearLayout = new LinearLayout(this.app.activity);
    localLinearLayout.setOrientation(1);
    String str1 = this.app.strings.getGameWonTitle();
    TextView localTextView1 = new TextView(this.app.activity);
    localTextView1.setTextColor(-1);
    localTextView1.setTextSize(0, this.app.textSize);
    localTextView1.setText(str1.subSequence(0, str1.length()));
    localTextView1.setTypeface(Typeface.DEFAULT);
    localTextView1.setPadding(i, i, i, i);
    localTextView1.setGravity(17);
    localTextView1.setBackgroundDrawable(new PaintDrawable(0));
    localLinearLayout.addView(localTextView1);
    String str3 = this.gameState.isExtended() ? replaceToken(this.app.strings.getGameWonMessage(1), "\u0003", GameState.formatTime(this.gameState.getTime(), false)) : this.app.strings.getGameWonMessage(0);
    String str4 = replaceToken(str3, "\u0001", Integer.toString(this.gameState.getScore()));
    String str5 = replaceToken(str4, "\u0002", Integer.toString(this.gameState.getMoveCount()));
    TextView localTextView2 = new TextView(this.app.activity);
    localTextView2.setTextColor(-1);
    localTextView2.setTextSize(0, this.app.textSize);
    localTextView2.setText(str5.subSequence(0, str5.length()));
    localTextView2.setTypeface(Typeface.DEFAULT);
    localTextView2.setPadding(i, 0, i, i);
    localTextView2.setGravity(17);
    localTextView2.setBackgroundDrawable(new PaintDrawable(0));
    localLinearLayout.addView(localTextView2);
    Bitmap localBitmap = this.app.iconBitmap;
    CardSize localCardSize = this.app.iconSize;
    boolean bool = this.options.level != this.gameState.getCardSet().getLevel();
    WinClickListener localListener = new WinClickListener(this, localSwitcher, bool, localDialog);
    if (bool)
      localLinearLayout.addView(createIconButton(this.app.activity, this.app.strings.getNewDealText(), localBitmap, localCardSize, 2, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    else
      localLinearLayout.addView(createIconButton(this.app.activity, this.app.strings.getReplayDealText(), localBitmap, localCardSize, 2, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    if (!this.app.sharingDisabled)
    {
      localLinearLayout.addView(createIconButton(this.app.activity, this.app.strings.getShareText(), localBitmap, localCardSize, 17, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
      if (paramBoolean)
        localLinearLayout.addView(createIconButton(this.app.activity, this.app.strings.getRateText(), localBitmap, localCardSize, 23, 0, localListener, 16), new LinearLayout.LayoutParams(-1, -2, 0.2F));
    }
    PaddedBox localFrame = new TouchBlockingView(this, this.app.activity, this.app);
    localFrame.addView(localLinearLayout);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout3 = new LinearLayout(this.app.activity);
    localLinearLayout3.setGravity(17);
    localLinearLayout3.addView(localFrame);
    localSwitcher.addView(localLinearLayout3);
    localSwitcher.addView(localView);
    localDialog.setContentView(localSwitcher);
    this.pendingAction = -1;
    localDialog.setOnDismissListener(new WinDismissListener(this, localFrame));
    this.currentDialog = localDialog;
    return localDialog;
  }

  public void onPointerSwipe(int paramInt1, int paramInt2)
  {
    ScreenPoint localScreenPoint = getPointerPressedPoint();
    int i = this.renderer.findColumnAt(localScreenPoint.x, localScreenPoint.y, true);
    if (i != 100)
    {
      if ((this.gameState.getPiles().getPile(i).size() > 0) && (i >= 2) && ((Math.abs(paramInt1 - localScreenPoint.x) > this.app.density * 5.0F)
          || (Math.abs(paramInt2 - localScreenPoint.y) > this.app.density * 5.0F)))
      {
        this.renderer.onPointerDragged(paramInt1, paramInt2);
      }
      else
      {
        this.renderer.clearDragActive();
        this.renderer.refresh();
      }
    }
    else
    {
      this.renderer.clearDragActive();
    }
  }

  public void setupContent()
  {
    View localView = this.drawer.getContent();
    this.drawer.setContent(null);
    FrameLayout localFrameLayout = new FrameLayout(this.app.activity);
    localFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    localFrameLayout.addView(this);
    localFrameLayout.addView(localView, new ViewGroup.LayoutParams(-1, -1));
    this.gameMenu = getGameMenu();
    this.drawer.setContent(localFrameLayout);
    this.drawer.setDrawer(this.gameMenu);
    requestFocus();
    onResumeGame();
    onGameStateChanged();
  }

  public Dialog getAboutDialog()
  {
    int i = this.app.dpToPx(10);
    int j = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new AboutDialog(this, this.app.activity, j);
    String str1 = replaceToken(this.app.strings.getAboutText(), "\u0001", getVersion());
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(0, this.app.textSize);
    localTextView.setText(str1.subSequence(0, str1.length()));
    localTextView.setTypeface(Typeface.DEFAULT);
    localTextView.setPadding(i, i, i, i);
    localTextView.setGravity(17);
    localTextView.setBackgroundDrawable(new PaintDrawable(0));
    PaddedBox localFrame = new PaddedBox(this.app.activity, this.app);
    localFrame.addView(localTextView);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout = new AboutLayout(this, this.app.activity, localDialog);
    localLinearLayout.setGravity(17);
    localLinearLayout.addView(localFrame);
    localDialog.setContentView(localLinearLayout);
    localDialog.setOnDismissListener(new AboutDismissListener(this, localFrame));
    return localDialog;
  }

  public Dialog getCannotDealDialog()
  {
    int i = this.app.dpToPx(10);
    int j = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new CannotDealDialog(this, this.app.activity, j);
    String str1 = this.app.strings.getCannotDealText();
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(0, this.app.textSize);
    localTextView.setText(str1.subSequence(0, str1.length()));
    localTextView.setTypeface(Typeface.DEFAULT);
    localTextView.setPadding(i, i, i, i);
    localTextView.setGravity(17);
    localTextView.setBackgroundDrawable(new PaintDrawable(0));
    PaddedBox localFrame = new PaddedBox(this.app.activity, this.app);
    localFrame.addView(localTextView);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout = new CannotDealLayout(this, this.app.activity, localDialog);
    localLinearLayout.setGravity(17);
    localLinearLayout.addView(localFrame);
    localDialog.setContentView(localLinearLayout);
    localDialog.setOnDismissListener(new CannotDealDismissListener(this));
    return localDialog;
  }

  public int getControlType()
  {
    return this.controlType;
  }

  public DeckView getGameMenu()
  {
    System.gc();
    return new DeckView(this.app.activity, this.app, this.drawer, this);
  }

  public Dialog getHelpDialog()
  {
    return new PageDialog(this, this.app.activity);
  }

  public Dialog getNewGameConfirmDialog()
  {
    int i = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new NewGameConfirmDialog(this, this.app.activity, i);
    LinearLayout localLinearLayout1 = new LinearLayout(this.app.activity);
    localLinearLayout1.setOrientation(1);
    String str1 = this.app.strings.getNewGameConfirmText();
    TextView localTextView1 = new TextView(this.app.activity);
    localTextView1.setTextColor(-1);
    localTextView1.setTextSize(0, this.app.textSize);
    localTextView1.setText(str1.subSequence(0, str1.length()));
    localTextView1.setTypeface(Typeface.DEFAULT);
    localTextView1.setPadding(this.app.padding.width, this.app.padding.height, this.app.padding.width, this.app.padding.height);
    localTextView1.setGravity(17);
    localTextView1.setBackgroundDrawable(new PaintDrawable(0));
    localLinearLayout1.addView(localTextView1);
    LinearLayout localLinearLayout2 = new LinearLayout(this.app.activity);
    localLinearLayout2.setOrientation(0);
    Bitmap localBitmap = this.app.iconBitmap;
    CardSize localCardSize = this.app.iconSize;
    NewGameConfirmClickListener localListener = new NewGameConfirmClickListener(this, localDialog);
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getCancelText(), localBitmap, localCardSize, 1, 0, localListener, 17), new LinearLayout.LayoutParams(-2, -2, 0.5F));
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getNewGameButtonText(), localBitmap, localCardSize, 2, 0, localListener, 17), new LinearLayout.LayoutParams(-2, -2, 0.5F));
    localLinearLayout1.addView(localLinearLayout2, new ViewGroup.LayoutParams(-1, -2));
    LinearLayout localLinearLayout3 = new LinearLayout(this.app.activity);
    localLinearLayout3.setOrientation(1);
    localLinearLayout3.addView(createSeparator());
    OptionRow localOptionRow = createOptionRow(this.app.strings.getDontAskAgainText(), this.app.strings.getDontAskAgainHint(), false, false, true, 0);
    localLinearLayout3.addView(localOptionRow, new ViewGroup.LayoutParams(-1, -2));
    localOptionRow.getCheckBox().setOnCheckedChangeListener(new NewGameConfirmCheckListener(this));
    localLinearLayout3.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    localLinearLayout1.addView(localLinearLayout3);
    PaddedBox localFrame = new TouchBlockingView(this, this.app.activity, this.app);
    localFrame.addView(localLinearLayout1);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout4 = new NewGameConfirmLayout(this, this.app.activity, localDialog);
    localLinearLayout4.setGravity(17);
    localLinearLayout4.addView(localFrame);
    localDialog.setContentView(localLinearLayout4);
    return localDialog;
  }

  public Dialog getNewGameDialog()
  {
    return new CardMenuDialog(this.app.activity, this.app, this);
  }

  public Dialog getNoMovesDialog()
  {
    int i = this.app.dpToPx(10);
    int j = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new NoMovesDialog(this, this.app.activity, j);
    String str1 = this.app.strings.getNoMovesText();
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(0, this.app.textSize);
    localTextView.setText(str1.subSequence(0, str1.length()));
    localTextView.setTypeface(Typeface.DEFAULT);
    localTextView.setPadding(i, i, i, i);
    localTextView.setGravity(17);
    localTextView.setBackgroundDrawable(new PaintDrawable(0));
    PaddedBox localFrame = new PaddedBox(this.app.activity, this.app);
    localFrame.addView(localTextView);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout = new NoMovesLayout(this, this.app.activity, localDialog);
    localLinearLayout.setGravity(17);
    localLinearLayout.addView(localFrame);
    localDialog.setContentView(localLinearLayout);
    localDialog.setOnDismissListener(new NoMovesDismissListener(this));
    return localDialog;
  }

  public Dialog getNotSolvableDialog()
  {
    int i = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new NotSolvableDialog(this, this.app.activity, i);
    LinearLayout localLinearLayout1 = new LinearLayout(this.app.activity);
    localLinearLayout1.setOrientation(1);
    String str1 = this.app.strings.getNotSolvableText();
    TextView localTextView1 = new TextView(this.app.activity);
    localTextView1.setTextColor(-1);
    localTextView1.setTextSize(0, this.app.textSize);
    localTextView1.setText(str1.subSequence(0, str1.length()));
    localTextView1.setTypeface(Typeface.DEFAULT);
    localTextView1.setPadding(this.app.padding.width, this.app.padding.height, this.app.padding.width, this.app.padding.height);
    localTextView1.setGravity(17);
    localTextView1.setBackgroundDrawable(new PaintDrawable(0));
    localLinearLayout1.addView(localTextView1);
    LinearLayout localLinearLayout2 = new LinearLayout(this.app.activity);
    localLinearLayout2.setOrientation(0);
    Bitmap localBitmap = this.app.iconBitmap;
    CardSize localCardSize = this.app.iconSize;
    NotSolvableClickListener localListener = new NotSolvableClickListener(this, localDialog);
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getCancelText(), localBitmap, localCardSize, 1, 0, localListener, 17), new LinearLayout.LayoutParams(-1, -2, 0.5F));
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getPlayAnywayText(), localBitmap, localCardSize, 2, 0, localListener, 17), new LinearLayout.LayoutParams(-1, -2, 0.5F));
    localLinearLayout1.addView(localLinearLayout2, new ViewGroup.LayoutParams(-1, -2));
    PaddedBox localFrame = new TouchBlockingView(this, this.app.activity, this.app);
    localFrame.addView(localLinearLayout1);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout3 = new NotSolvableLayout(this, this.app.activity, localDialog);
    localLinearLayout3.setGravity(17);
    localLinearLayout3.addView(localFrame);
    localDialog.setContentView(localLinearLayout3);
    return localDialog;
  }

  public GameOptions getOptions()
  {
    return this.options;
  }

  public OptionsDialog getOptionsDialog()
  {
    return new OptionsDialog(this.app.activity, this);
  }

  public ScreenPoint getPointerPressedPoint()
  {
    return new ScreenPoint(this.pressedPoint.x, this.pressedPoint.y);
  }

  public long getPointerPressedTime()
  {
    return this.pointerPressedTime;
  }

  public Dialog getQuitGameConfirmDialog()
  {
    int i = (this.app.window.getAttributes().flags & 0x400) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
    Dialog localDialog = new QuitConfirmDialog(this, this.app.activity, i);
    LinearLayout localLinearLayout = new LinearLayout(this.app.activity);
    localLinearLayout.setOrientation(1);
    String str1 = this.app.strings.getQuitConfirmText();
    TextView localTextView = new TextView(this.app.activity);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(0, this.app.textSize);
    localTextView.setText(str1.subSequence(0, str1.length()));
    localTextView.setTypeface(Typeface.DEFAULT);
    localTextView.setPadding(this.app.padding.width, this.app.padding.height, this.app.padding.width, this.app.padding.height);
    localTextView.setGravity(17);
    localTextView.setBackgroundDrawable(new PaintDrawable(0));
    localLinearLayout.addView(localTextView);
    LinearLayout localLinearLayout2 = new LinearLayout(this.app.activity);
    localLinearLayout2.setOrientation(0);
    Bitmap localBitmap = this.app.iconBitmap;
    CardSize localCardSize = this.app.iconSize;
    QuitConfirmClickListener localListener = new QuitConfirmClickListener(this, localDialog);
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getCancelText(), localBitmap, localCardSize, 1, 0, localListener, 17), new LinearLayout.LayoutParams(-2, -2, 0.5F));
    localLinearLayout2.addView(createIconButton(this.app.activity, this.app.strings.getQuitText(), localBitmap, localCardSize, 0, 0, localListener, 17), new LinearLayout.LayoutParams(-2, -2, 0.5F));
    localLinearLayout.addView(localLinearLayout2, new ViewGroup.LayoutParams(-1, -2));
    LinearLayout localLinearLayout3 = new LinearLayout(this.app.activity);
    localLinearLayout3.setOrientation(1);
    localLinearLayout3.addView(createSeparator());
    OptionRow localOptionRow = createOptionRow(this.app.strings.getDontAskAgainText(), this.app.strings.getDontAskAgainHint(), false, false, true, 0);
    localLinearLayout3.addView(localOptionRow, new ViewGroup.LayoutParams(-1, -2));
    localOptionRow.getCheckBox().setOnCheckedChangeListener(new QuitConfirmCheckListener(this));
    localLinearLayout3.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    localLinearLayout.addView(localLinearLayout3);
    PaddedBox localFrame = new TouchBlockingView(this, this.app.activity, this.app);
    localFrame.addView(localLinearLayout);
    localFrame.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    LinearLayout localLinearLayout4 = new QuitConfirmLayout(this, this.app.activity, localDialog);
    localLinearLayout4.setGravity(17);
    localLinearLayout4.addView(localFrame);
    localDialog.setContentView(localLinearLayout4);
    return localDialog;
  }

  public SoundPlayer getSound()
  {
    return this.sound;
  }

  public int getStateOnKeyDown()
  {
    return this.stateOnKeyDown;
  }

  public GameStatsDialog getStatisticsDialog()
  {
    return new GameStatsDialog(this.app.activity, this);
  }

  public String getVersion()
  {
    String str = "";
    try
    {
      str = this.app.activity.getPackageManager().getPackageInfo(this.app.activity.getPackageName(), 0).versionName;
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public void onResumeGame()
  {
    resumeRendering();
    this.renderer.onResume();
    if (this.gameState.getState() == 0)
    {
      InitialMenuRunnable localRunnable = new InitialMenuRunnable(this);
      this.drawer.post(localRunnable);
    }
  }

  public void saveAndPause()
  {
    if (this.drawer.isDrawerOpen())
      this.drawer.setDrawerOpen(false);
    startHintTimer(true);
    this.renderer.cancelAnimations();
    saveToFile();
    pauseRendering();
    this.renderer.onPause();
  }

  public void release()
  {
    this.gameMenu.release();
    this.renderer.release();
  }

  public boolean onBackKey()
  {
    if (this.gameState.getState() == 0)
    {
      String str = Build.MODEL;
      if ((str != null) && (str.equals("Nexus One")))
        this.app.activity.setRequestedOrientation(1);
      this.app.activity.finish();
    }
    else
    {
      undo(false);
    }
    return true;
  }

  public void onGameOver()
  {
    this.gameState.endGame();
    this.renderer.setCursorHidden(this.controlType == 1);
    this.renderer.setCursorColumn(findNearestColumn(7));
    onGameStateChanged();
  }

  public int loadFromFile()
  {
    int i = 0;
    FileInputStream localFileInputStream;
    try
    {
      localFileInputStream = this.app.activity.openFileInput("SpiderStore");
    }
    catch (Exception localException1)
    {
      return i;
    }
    try
    {
      DataInputStream localDataInputStream = new DataInputStream(localFileInputStream);
      int j = localDataInputStream.readInt();
      if (j >= 4)
      {
        this.options.load(localDataInputStream, j);
        i = 1;
        if (localDataInputStream.readBoolean())
        {
          this.gameState.load(localDataInputStream, j);
          saveGameState();
          i = 2;
        }
        localDataInputStream.close();
      }
    }
    catch (Exception localException2)
    {
    }
    finally
    {
      try
      {
        localFileInputStream.close();
      }
      catch (Exception localException3)
      {
      }
    }
    return i;
  }

  public void saveToFile()
  {
    try
    {
      FileOutputStream localFileOutputStream = this.app.activity.openFileOutput("SpiderStore", 0);
      try
      {
        DataOutputStream localDataOutputStream = new DataOutputStream(localFileOutputStream);
        localDataOutputStream.writeInt(15);
        this.options.save(localDataOutputStream);
        byte[] localState = this.savedState;
        if (localState != null)
        {
          localDataOutputStream.writeBoolean(true);
          localDataOutputStream.write(localState);
        }
        else
        {
          localDataOutputStream.writeBoolean(false);
        }
      }
      finally
      {
        localFileOutputStream.close();
      }
    }
    catch (Exception localException1)
    {
    }
  }

  @Override
  public void onDrawFrame(GL10 paramGL10)
  {
    this.renderer.onDrawFrame(paramGL10);
    if (this.firstFrame)
    {
      post(new FirstFrameRunnable(this));
      this.firstFrame = false;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean eventConsumed = true;
    if (!this.renderer.getAnimationSequence().isRunning())
    {
      this.stateOnKeyDown = this.gameState.getState();
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
        onBackKey();
      }
      else if (keyCode == KeyEvent.KEYCODE_MENU)
      {
        eventConsumed = false;
      }
      else
      {
        this.controlType = 0;
        handleKey(keyCode);
      }
    }
    return eventConsumed;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean eventConsumed = true;
    if (this.renderer.getAnimationSequence().isRunning())
      this.renderer.markDirty();
    else if (keyCode == KeyEvent.KEYCODE_MENU)
      eventConsumed = false;
    return eventConsumed;
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    this.app.setScreenSize(width, height);
    this.renderer.setSize(width, height);

    if (this.currentDialog != null)
    {
      if ((this.currentDialog instanceof GameStatsDialog))
        ((GameStatsDialog)this.currentDialog).resetBackground();
      if ((this.currentDialog instanceof OptionsDialog))
        ((OptionsDialog)this.currentDialog).updateLayout();
      if ((this.currentDialog instanceof PageDialog))
        ((PageDialog)this.currentDialog).refreshBackground();
    }
    if (this.app.fullscreenMode == 0)
      this.app.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else if (this.app.fullscreenMode == 2)
      this.app.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else if ((this.app.fullscreenMode == 1) && (width < height))
      this.app.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
      this.app.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  public void onSurfaceChanged(GL10 paramGL10, int width, int height)
  {
    this.renderer.onSurfaceChanged(paramGL10, width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig)
  {
    this.renderer.onSurfaceCreated(paramGL10, paramEGLConfig);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    this.controlType = 1;
    int action = paramMotionEvent.getAction() & 0xFF;
    if (this.renderer.getAnimationSequence().isRunning())
    {
      this.renderer.markDirty();
      switch (action)
      {
      case 0:
        this.pendingTouches.setSize(0);
        this.pendingTouches.add(MotionEvent.obtain(paramMotionEvent));
        this.secondPointerDown = false;
        break;
      case 1:
        if (this.pendingTouches.size() > 0)
        {
          this.pendingTouches.setSize(1);
          this.pendingTouches.add(MotionEvent.obtain(paramMotionEvent));
        }
        this.secondPointerDown = false;
        break;
      case 2:
        if (this.pendingTouches.size() == 1)
        {
          this.pendingTouches.add(MotionEvent.obtain(paramMotionEvent));
        }
        else if (this.pendingTouches.size() == 2)
        {
          this.pendingTouches.setSize(1);
          this.pendingTouches.add(MotionEvent.obtain(paramMotionEvent));
        }
        break;
      case 3:
        this.pendingTouches.setSize(0);
        break;
      case 5:
        this.pendingTouches.setSize(0);
        this.secondPointerDown = true;
        break;
      case 6:
        this.pendingTouches.setSize(0);
        break;
      default:
        break;
      }
    }
    else
    {
      if (this.pendingTouches.size() > 0)
      {
        MotionEvent localMotionEvent1 = (MotionEvent)this.pendingTouches.lastElement();
        if (paramMotionEvent.getEventTime() > localMotionEvent1.getEventTime())
        {
          this.pendingTouches.add(MotionEvent.obtain(paramMotionEvent));
          return true;
        }
      }
      if (this.secondPointerDown)
      {
        if (action != 0)
        {
          if (action == 1)
            this.secondPointerDown = false;
          return true;
        }
        this.secondPointerDown = false;
      }
      int i = (int)paramMotionEvent.getX();
      int j = (int)paramMotionEvent.getY();
      switch (action)
      {
      case 0:
        this.pointerPressedTime = System.currentTimeMillis();
        this.pressedPoint.x = i;
        this.pressedPoint.y = j;
        onPointerDragged(i, j);
        this.touchMode = 0;
        break;
      case 1:
        if (this.touchMode == 0)
          onPointerReleased(i, j);
        this.touchMode = 0;
        break;
      case 2:
        if ((this.touchMode == 1) && (paramMotionEvent.getPointerCount() == 2))
        {
          if (System.currentTimeMillis() - this.pinchStartTime > 100L)
          {
            this.touchMode = 2;
            if (this.renderer.isDragActive())
              this.sound.play(2);
            this.renderer.clearDragActive();
            this.renderer.setCursorHidden(true);
            this.renderer.onInputReset(this.pressedPoint.x, this.pressedPoint.y);
            this.renderer.refresh();
          }
        }
        else if ((this.touchMode == 2) && (paramMotionEvent.getPointerCount() == 2))
        {
          float f1 = getPointerDistance(paramMotionEvent);
          if (f1 > 10.0F)
          {
            float f2 = (f1 - this.pinchStartDistance) / this.app.screenSize.width + this.pinchStartZoom;
            this.renderer.scaleFor(f2);
          }
        }
        else if (this.touchMode == 0)
        {
          onPointerSwipe(i, j);
        }
        break;
      case 3:
        if (this.renderer.isDragActive())
          this.sound.play(2);
        this.renderer.clearDragActive();
        this.renderer.setCursorHidden(true);
        this.renderer.onInputReset(this.pressedPoint.x, this.pressedPoint.y);
        this.renderer.refresh();
        break;
      case 5:
        if (paramMotionEvent.getPointerCount() == 2)
        {
          this.pinchStartDistance = getPointerDistance(paramMotionEvent);
          this.pinchStartTime = System.currentTimeMillis();
          if (this.pinchStartDistance > 10.0F)
          {
            this.touchMode = 1;
            this.pinchStartZoom = this.renderer.getZoom();
          }
        }
        break;
      case 6:
        if (this.touchMode == 2)
          this.touchMode = 3;
        else
          this.touchMode = 0;
        break;
      default:
        break;
      }
    }
    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    onWindowFocus(hasFocus);
  }
}
