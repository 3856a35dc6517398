/*
 * Builds a menu bar in three interchangeable layouts and shows one at a time: a weighted row with
 * icon buttons plus the deck cell, a flat row of seven buttons, and a two-row table. The
 * constructor builds all three up front. onMeasure picks one from the renderer's layout type and
 * the offered width, makes it the only child and records the redeal, undo and redo cells. onLayout
 * then calls refreshEnabledState, which enables those cells and the deck from the game state.
 * Clicks are forwarded to the game view's onMenuItemClicked.
 */
package com.obvora.spider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvora.common.widget.BaseView;
import com.obvora.common.widget.CardListener;
import com.obvora.common.widget.GradientBackground;
import com.obvora.common.widget.ShadowDrawable;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.ui.ScreenPoint;
import com.obvora.spider.text.ButtonLabels;

public final class DeckView extends BaseView implements View.OnClickListener {
	private final SpiderGameView helper;
	private final CardListener listener;
	/**
	 * Layout A, the only layout that holds the deck cell, so refreshEnabledState checks whether it
	 * is the current child.
	 */
	private LinearLayout row;
	/**
	 * Layout B, used when its natural width fits the offered width.
	 */
	private LinearLayout rowLayout;
	/**
	 * Layout C, used when layout B is too wide.
	 */
	private TableLayout tableLayout;
	private View deckView;
	/**
	 * Cells holding the redeal (108), undo (118) and redo (119) buttons, assigned in onMeasure;
	 * they stay null until then, hence the null checks in refreshEnabledState.
	 */
	private View firstButton;
	private View secondButton;
	private View thirdButton;
	/**
	 * paddingH pads whole cells in layouts B and C; paddingV pads each cell's icon and label
	 * column.
	 */
	private final int paddingH;
	private final int paddingV;

	public DeckView(Context context, AppConfig config, CardListener listener,
			SpiderGameView helper) {
		super(context);

		this.listener = listener;
		this.helper = helper;

		paddingH = config.dpToPx(4);
		paddingV = config.dpToPx(4);

		// Must run after helper is assigned, because it reads helper.app.
		applyBackground();
		setGravity(Gravity.CENTER_VERTICAL);

		Bitmap image = config.iconBitmap;
		CardSize cardSize = config.iconSize;
		ButtonLabels labels = helper.app.strings;
		int[] ids;
		int[] largeGapAt = new int[2];
		String[] titles;

		// Screen class sets layout A's buttons: class 1 and classes 3 and up get undo and redo,
		// class 2 gets undo only, lower classes get neither. The deck (150) is always last with a
		// null title, which createButtonCell never receives.
		if (config.screenClass >= 3 || config.screenClass == 1) {
			ids = new int[] { 102, 118, 119, 108, 106, 107, 109, 150 };

			titles = new String[] { labels.newGameLabel(), labels.undoLabel(),
					labels.redoLabel(), labels.redealLabel(),
					labels.dropSuitsLabel(), labels.leaveDealLabel(),
					labels.optionsLabel(), null };

			// The two entries are tested differently in the loop: i + 1 == 4 fires at i = 3, after
			// redeal, and i + 2 == 8 fires at i = 6, just before the deck cell.
			largeGapAt[0] = 4;
			largeGapAt[1] = 8;
		} else if (config.screenClass >= 2) {
			ids = new int[] { 102, 118, 108, 106, 107, 109, 150 };

			titles = new String[] { labels.newGameLabel(), labels.undoLabel(),
					labels.redealLabel(), labels.dropSuitsLabel(),
					labels.leaveDealLabel(), labels.optionsLabel(), null };

			largeGapAt[0] = 3;
			largeGapAt[1] = 7;
		} else {
			ids = new int[] { 102, 108, 106, 107, 109, 150 };

			titles = new String[] { labels.newGameLabel(), labels.redealLabel(),
					labels.dropSuitsLabel(), labels.leaveDealLabel(),
					labels.optionsLabel(), null };

			largeGapAt[0] = 2;
			largeGapAt[1] = 6;
		}

		LinearLayout layoutA = new LinearLayout(context);
		layoutA.setGravity(16);

		View spacer = new View(context);
		// Spacers, small gaps and buttons all weigh 0.2, so leftover width is shared in proportion
		// to weight.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 0.2F));
		layoutA.addView(spacer);

		for (int i = 0; i < ids.length; i++) {
			View button;

			if (ids[i] == 150) {
				button = createDeckCell(context, 150);
				deckView = button;
			} else {
				button = createButtonCell(context, titles[i], image, cardSize,
						ids[i], false);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2, 0.2F);
			layoutA.addView(button, params);

			// findViewById reaches the clickable view, the inner Button of a cell or the deck view
			// itself, and its focus neighbours are set.
			View registered = layoutA.findViewById(ids[i]);
			// Focus wraps: right of the last id goes to ids[0], and left of the first goes to the
			// last. With six ids, left of 102 is 150. Down points at the view itself.
			registered.setNextFocusRightId(ids[i + 1 < ids.length ? i + 1 : 0]);
			registered.setNextFocusLeftId(ids[i - 1 >= 0 ? i - 1 : ids.length - 1]);
			registered.setNextFocusDownId(ids[i]);
			registered.setNextFocusUpId(65535);

			if (i < ids.length - 1) {
				View gap = new View(context);
				// A 1.0 gap takes five times the leftover width of a 0.2 gap, which splits the row
				// into groups.
				if (largeGapAt[0] == i + 1 || largeGapAt[1] == i + 2) {
					gap.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
				} else {
					gap.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 0.2F));
				}
				layoutA.addView(gap);
			}
		}

		row = layoutA;

		// ===== LAYOUT B (flat row) =====

		int[] idsB = { 102, 118, 119, 108, 106, 107, 109 };

		String[] titlesB = { labels.newGameLabel(), labels.undoLabel(),
				labels.redoLabel(), labels.redealLabel(),
				labels.dropSuitsLabel(), labels.leaveDealLabel(),
				labels.optionsLabel() };

		LinearLayout layoutB = new LinearLayout(context);
		layoutB.setGravity(16);

		for (int i = 0; i < idsB.length; i++) {
			// padEachSide true gives each cell paddingH on every side.
			View button = createButtonCell(context, titlesB[i], image, cardSize,
					idsB[i], true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2, 0.2F);
			layoutB.addView(button, params);

			View registered = layoutB.findViewById(idsB[i]);
			registered.setNextFocusRightId(idsB[i + 1 < idsB.length ? i + 1 : 0]);
			registered.setNextFocusLeftId(idsB[i - 1 >= 0 ? i - 1 : idsB.length - 1]);
			registered.setNextFocusDownId(idsB[i]);
			registered.setNextFocusUpId(65535);
		}

		View rightSpacer = new View(context);
		rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
		// Index 4 places it before idsB[4] = 106, pushing the last three buttons to the right
		// edge.
		layoutB.addView(rightSpacer, 4);

		rowLayout = layoutB;

		// ===== LAYOUT C (table / wrap-style) =====

		TableLayout layoutC = new TableLayout(context);
		layoutC.setStretchAllColumns(true);
		TableRow firstRow = new TableRow(context);
		TableRow secondRow = new TableRow(context);
		TableRow currentRow = firstRow;

		for (int i = 0; i < idsB.length; i++) {
			currentRow.addView(createButtonCell(context, titlesB[i], image,
					cardSize, idsB[i], true));
			// After the cell at i = 7 / 2 = 3, later cells go to the second row, so the first row
			// gets four cells and the second gets three.
			currentRow = i == idsB.length / 2 ? secondRow : currentRow;
		}

		View tableSpacer = new View(context);
		tableSpacer.setLayoutParams(new TableRow.LayoutParams(0, 0));
		// The zero-size cell after 106 and 107 gives the second row four cells, matching the first
		// row, so 109 lands in the fourth stretched column.
		secondRow.addView(tableSpacer, 2);

		layoutC.addView(firstRow);
		layoutC.addView(secondRow);

		tableLayout = layoutC;

		// Stays 102 until refreshEnabledState finds the deck usable.
		setDefaultView(102);
		setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		// Must come last, because it pads row, rowLayout and tableLayout, which must all exist by
		// then.
		applyPadding();
	}

	// ---- createDeckCell ----

	private View createDeckCell(Context context, int id) {
		// Unlike button cells, the deck cell is not wrapped; it is a BoardView built from the app
		// and the game view's renderer, then registered through attachView.
		View deckButton = new BoardView(context, helper.app, helper.renderer);
		helper.app.attachView(deckButton);
		deckButton.setId(id);
		deckButton.setOnClickListener(this);
		return deckButton;
	}

	// ---- createButtonCell ----

	private View createButtonCell(Context context, String title,
			Bitmap image, CardSize cardSize, int id, boolean padEachSide) {
		// Each cell is a MenuItemView frame: a full-size Button carrying the id and taking clicks
		// and focus, with a vertical icon and label column added after it, so the column draws on
		// top.
		AppConfig cfg = helper.app;

		GradientBackground bg = new GradientBackground(cfg, 0, 1593835520, 2130706432);

		Button clickTarget = new FocusResetButton(this, context);
		clickTarget.setFocusable(true);
		// Reachable by keys, but not focused by a tap in touch mode.
		clickTarget.setFocusableInTouchMode(false);
		clickTarget.setBackgroundDrawable(bg);
		clickTarget.setId(id);
		clickTarget.setOnClickListener(this);
		clickTarget.setSingleLine(false);

		MenuItemView menuItemView = new MenuItemView(context, clickTarget);
		if (padEachSide) {
			menuItemView.setPadding(paddingH, paddingH, paddingH, paddingH);
		}

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setPadding(paddingV, paddingV, paddingV, paddingV);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Icons are cut from a grid six cells wide. Id 118 gives offset 18, which is column 0 and
		// row 3, so the crop starts at (0, 3 × height).
		int iconCol = (id - 100) % 6;
		int iconRow = (id - 100) / 6;

		menuItemView.icon.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		menuItemView.icon.setImageBitmap(Bitmap.createBitmap(image, iconCol * cardSize.width,
				iconRow * cardSize.height, cardSize.width, cardSize.height));

		menuItemView.label.setTextColor(-1);
		// Unit 0 is raw pixels, so cfg.textSize is used as is.
		menuItemView.label.setTextSize(0, cfg.textSize);
		menuItemView.label.setText(title.subSequence(0, title.length()));
		menuItemView.label.setSingleLine();
		menuItemView.label.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));

		contentLayout.addView(menuItemView.icon);
		contentLayout.addView(menuItemView.label);

		// Both children fill the frame; the column is not clickable, so taps anywhere in the cell
		// reach the button.
		clickTarget.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		menuItemView.addView(clickTarget);

		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		menuItemView.addView(contentLayout);

		return menuItemView;
	}

	// ---- applyBackground ----

	public void applyBackground() {
		ShadowDrawable shadow = new ShadowDrawable(10, false, true);
		PaintDrawable fill = new PaintDrawable(helper.app.backgroundColor);
		// LayerDrawable draws in array order, so the shadow lies over the solid fill.
		setBackgroundDrawable(new LayerDrawable(new Drawable[] { fill, shadow }));
	}

	// ---- refreshEnabledState ----

	public void refreshEnabledState() {
		// A state of 0 disables every control here. The null checks also cover ids absent from the
		// shown layout.
		boolean hasCards = (helper.gameState.getState() != 0);
		// setEnabled is called only when the value actually changes.
		if (firstButton != null && firstButton.isEnabled() != hasCards) {
			firstButton.setEnabled(hasCards);
		}

		boolean canUndo = (helper.gameState.getState() != 0 && helper.gameState.getUndoMove() != null);
		if (secondButton != null && secondButton.isEnabled() != canUndo) {
			secondButton.setEnabled(canUndo);
		}

		boolean canRedo = (helper.gameState.getState() != 0 && helper.gameState.getRedoMove() != null);
		if (thirdButton != null && thirdButton.isEnabled() != canRedo) {
			thirdButton.setEnabled(canRedo);
		}

		// The deck needs a nonzero state, cards left in pile 0, and layout A on screen.
		boolean deckDisabled = (helper.gameState.getState() == 0
				|| helper.gameState.getPiles().getPile(0).size() <= 0 || getChildAt(0) != row);

		if (deckView.isEnabled() != !deckDisabled) {
			deckView.setEnabled(!deckDisabled);
		}

		// The default view follows the deck: 150 while it is usable, otherwise 102.
		if (!deckDisabled) {
			setDefaultView(150);
		} else {
			setDefaultView(102);
		}

		// Invalidated on every pass, so the deck redraws even when its enabled state did not
		// change.
		deckView.invalidate();
	}

	// ---- applyPadding ----

	public void applyPadding() {
		AppConfig cfg = helper.app;
		// All three layouts get the same padding, so whichever one is swapped in later already
		// carries it.
		if (cfg.hasSystemBar) {
			row.setPadding(cfg.systemBarWidth, 0, cfg.systemBarWidth, cfg.systemBarHeight);
			rowLayout.setPadding(cfg.systemBarWidth, 0, cfg.systemBarWidth, cfg.systemBarHeight);
			tableLayout.setPadding(cfg.systemBarWidth, 0, cfg.systemBarWidth, cfg.systemBarHeight);
		} else {
			row.setPadding(0, 0, 0, 0);
			rowLayout.setPadding(0, 0, 0, 0);
			tableLayout.setPadding(0, 0, 0, 0);
		}
	}

	// ---- getDeckLocation ----

	public ScreenPoint getDeckLocation() {
		int[] pos = new int[2];
		getLocationOnScreen(pos);
		// getLeft and getTop are relative to deckView's parent, row, and are added to this view's
		// screen origin.
		int x = pos[0] + deckView.getLeft();
		int y = pos[1] + deckView.getTop();
		return new ScreenPoint(x, y);
	}

	// ---- getDeckSize ----

	public CardSize getDeckSize() {
		// Width and height are 0 until deckView has been laid out.
		return new CardSize(deckView.getWidth(), deckView.getHeight());
	}

	// ---- onClick ----

	@Override
	public void onClick(View v) {
		// Every id reaches the game view; only undo (118) and redo (119) skip listener.onAction.
		int id = v.getId();
		helper.onMenuItemClicked(v.getId(), v);

		if (id != 118 && id != 119) {
			listener.onAction();
		}
	}

	// ---- onLayout ----

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// By this point onMeasure has chosen the layout and found the cells, so the enabled states
		// match what is shown.
		refreshEnabledState();
	}

	// ---- onMeasure ----

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Layout type 0 always uses layout A with the deck; other types choose between B and C by
		// width.
		if (helper.renderer.getLayoutType() == 0) {
			for (int i = 0; i < row.getChildCount(); i++) {
				View childAt = row.getChildAt(i);
				if (childAt.findViewById(108) != null) {
					firstButton = childAt;
				}
				if (childAt.findViewById(118) != null) {
					secondButton = childAt;
				}
				if (childAt.findViewById(119) != null) {
					thirdButton = childAt;
				}
			}

			// Swaps only when needed; removeAllViewsInLayout does not request another layout
			// during measurement.
			if (getChildAt(0) != row) {
				removeAllViewsInLayout();
				addView(row, new ViewGroup.LayoutParams(-1, -2));
			}

			super.onMeasure(widthSpec, heightSpec);
		} else {
			// Spec 0 (UNSPECIFIED) measures the flat row at its natural width. For example, 700 px
			// against an offered 600 px selects the table.
			rowLayout.measure(0, 0);

			if (rowLayout.getMeasuredWidth() <= MeasureSpec.getSize(widthSpec)) {
				for (int i = 0; i < rowLayout.getChildCount(); i++) {
					View childAt = rowLayout.getChildAt(i);
					if (childAt.findViewById(108) != null) {
						firstButton = childAt;
					}
					if (childAt.findViewById(118) != null) {
						secondButton = childAt;
					}
					if (childAt.findViewById(119) != null) {
						thirdButton = childAt;
					}
				}

				if (getChildAt(0) != rowLayout) {
					removeAllViewsInLayout();
					addView(rowLayout, new ViewGroup.LayoutParams(-1, -2));
				}
			} else {
				for (int i = 0; i < tableLayout.getChildCount(); i++) {
					TableRow tr = (TableRow) tableLayout.getChildAt(i);
					for (int j = 0; j < tr.getChildCount(); j++) {
						View childAt = tr.getChildAt(j);
						if (childAt.findViewById(108) != null) {
							firstButton = childAt;
						}
						if (childAt.findViewById(118) != null) {
							secondButton = childAt;
						}
						if (childAt.findViewById(119) != null) {
							thirdButton = childAt;
						}
					}
				}

				if (getChildAt(0) != tableLayout) {
					removeAllViewsInLayout();
					addView(tableLayout, new ViewGroup.LayoutParams(-1, -2));
				}
			}

			// Measures whichever layout is now the single child.
			super.onMeasure(widthSpec, heightSpec);
		}
	}
}
