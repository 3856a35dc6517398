package com.obvora.spider.text;

import android.content.res.Resources;

import com.obvora.spider.R;

/**
 * The app's texts, from res/values/strings.xml. Control characters \u0001..\u0006 in a text are
 * tokens that its caller replaces (each at most once).
 */
public class ButtonLabels {
    private final Resources res;

    public ButtonLabels(Resources res) {
        this.res = res;
    }

    public String commandWidth() {
        return res.getString(R.string.command_width);
    }

    public String commandHeight() {
        return res.getString(R.string.command_height);
    }

    public String menuTitle() {
        return res.getString(R.string.menu_title);
    }

    public String titleA() {
        return res.getString(R.string.title_a);
    }

    public String altLabel() {
        return res.getString(R.string.alt_label);
    }

    public String sectionLast() {
        return res.getString(R.string.section_last);
    }

    public String sectionBest() {
        return res.getString(R.string.section_best);
    }

    public String sectionWins() {
        return res.getString(R.string.section_wins);
    }

    public String sectionStreak() {
        return res.getString(R.string.section_streak);
    }

    public String scoreLabel() {
        return res.getString(R.string.score_label);
    }

    public String movesLabel() {
        return res.getString(R.string.moves_label);
    }

    public String timeLabel() {
        return res.getString(R.string.time_label);
    }

    public String winsLabel() {
        return res.getString(R.string.wins_label);
    }

    public String lossesLabel() {
        return res.getString(R.string.losses_label);
    }

    public String drawsLabel() {
        return res.getString(R.string.draws_label);
    }

    public String dialogMessage() {
        return res.getString(R.string.dialog_message);
    }

    public String restartLabel() {
        return res.getString(R.string.restart_label);
    }

    public String shareLabel() {
        return res.getString(R.string.share_label);
    }

    public String cancelLabel() {
        return res.getString(R.string.cancel_label);
    }

    public String menuLabel() {
        return res.getString(R.string.menu_label);
    }

    public String inputPrompt() {
        return res.getString(R.string.input_prompt);
    }

    public String exportingMessage() {
        return res.getString(R.string.exporting_message);
    }

    public String sendingMessage() {
        return res.getString(R.string.sending_message);
    }

    public String exportResultMessage() {
        return res.getString(R.string.export_result_message);
    }

    public String exportFailedMessage() {
        return res.getString(R.string.export_failed_message);
    }

    public String exportErrorMessage() {
        return res.getString(R.string.export_error_message);
    }

    public String notFoundMessage() {
        return res.getString(R.string.not_found_message);
    }

    public String serverErrorMessage() {
        return res.getString(R.string.server_error_message);
    }

    public String connectionErrorMessage() {
        return res.getString(R.string.connection_error_message);
    }

    public String scoreMessage() {
        return res.getString(R.string.score_message);
    }

    public String levelOne() {
        return res.getString(R.string.level_one);
    }

    public String levelTwo() {
        return res.getString(R.string.level_two);
    }

    public String levelThree() {
        return res.getString(R.string.level_three);
    }

    public String levelFour() {
        return res.getString(R.string.level_four);
    }

    public String levelFive() {
        return res.getString(R.string.level_five);
    }

    public String gameName0() {
        return res.getString(R.string.game_name0);
    }

    public String gameName1() {
        return res.getString(R.string.game_name1);
    }

    public String gameName2() {
        return res.getString(R.string.game_name2);
    }

    public String gameName3() {
        return res.getString(R.string.game_name3);
    }

    public String gameName4() {
        return res.getString(R.string.game_name4);
    }

    /** compact: the short form (index 1). */
    public String summaryHeader(boolean compact) {
        return res.getStringArray(R.array.summary_header)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String scoreEndText(boolean compact) {
        return res.getStringArray(R.array.score_end_text)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String scoreEndTextAlt(boolean compact) {
        return res.getStringArray(R.array.score_end_text_alt)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String bestEndText(boolean compact) {
        return res.getStringArray(R.array.best_end_text)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String lastEndText(boolean compact) {
        return res.getStringArray(R.array.last_end_text)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String winsEndText(boolean compact) {
        return res.getStringArray(R.array.wins_end_text)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String streakEndText(boolean compact) {
        return res.getStringArray(R.array.streak_end_text)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String scoreWord(boolean compact) {
        return res.getStringArray(R.array.score_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String movesWord(boolean compact) {
        return res.getStringArray(R.array.moves_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String timeWord(boolean compact) {
        return res.getStringArray(R.array.time_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String winsWord(boolean compact) {
        return res.getStringArray(R.array.wins_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String lossesWord(boolean compact) {
        return res.getStringArray(R.array.losses_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String drawsWord(boolean compact) {
        return res.getStringArray(R.array.draws_word)[compact ? 1 : 0];
    }

    /** compact: the short form (index 1). */
    public String streakDrawsWord(boolean compact) {
        return res.getStringArray(R.array.streak_draws_word)[compact ? 1 : 0];
    }

    public String winsSuffix() {
        return res.getString(R.string.wins_suffix);
    }

    public String lossesSuffix() {
        return res.getString(R.string.losses_suffix);
    }

    public String messageFormat(int n) {
        return res.getStringArray(R.array.message_format)[n];
    }

    public String newGameLabel() {
        return res.getString(R.string.new_game_label);
    }

    public String undoLabel() {
        return res.getString(R.string.undo_label);
    }

    public String redoLabel() {
        return res.getString(R.string.redo_label);
    }

    public String redealLabel() {
        return res.getString(R.string.redeal_label);
    }

    public String dropSuitsLabel() {
        return res.getString(R.string.drop_suits_label);
    }

    public String leaveDealLabel() {
        return res.getString(R.string.leave_deal_label);
    }

    public String optionsLabel() {
        return res.getString(R.string.options_label);
    }

    public String getNewGameText() {
        return res.getString(R.string.new_game_text);
    }

    public String getAutoPlayText() {
        return res.getString(R.string.auto_play_text);
    }

    public String getRestartText() {
        return res.getString(R.string.restart_text);
    }

    public String getUndoText() {
        return res.getString(R.string.undo_text);
    }

    public String getOptionsText() {
        return res.getString(R.string.options_text);
    }

    public String getGameWonTitle() {
        return res.getString(R.string.game_won_title);
    }

    public String getGameWonMessage(int n) {
        return res.getStringArray(R.array.game_won_message)[n];
    }

    public String getNewDealText() {
        return res.getString(R.string.new_deal_text);
    }

    public String getReplayDealText() {
        return res.getString(R.string.replay_deal_text);
    }

    public String getShareText() {
        return res.getString(R.string.share_text);
    }

    public String getRateText() {
        return res.getString(R.string.rate_text);
    }

    public String getAboutText() {
        return res.getString(R.string.about_text);
    }

    public String getCannotDealText() {
        return res.getString(R.string.cannot_deal_text);
    }

    public String getNoMovesText() {
        return res.getString(R.string.no_moves_text);
    }

    public String getNewGameConfirmText() {
        return res.getString(R.string.new_game_confirm_text);
    }

    public String getNewGameButtonText() {
        return res.getString(R.string.new_game_button_text);
    }

    public String getCancelText() {
        return res.getString(R.string.cancel_text);
    }

    public String getDontAskAgainText() {
        return res.getString(R.string.dont_ask_again_text);
    }

    public String getDontAskAgainHint() {
        return res.getString(R.string.dont_ask_again_hint);
    }

    public String getNotSolvableText() {
        return res.getString(R.string.not_solvable_text);
    }

    public String getPlayAnywayText() {
        return res.getString(R.string.play_anyway_text);
    }

    public String getQuitConfirmText() {
        return res.getString(R.string.quit_confirm_text);
    }

    public String getQuitText() {
        return res.getString(R.string.quit_text);
    }

    public String getGooglePlusLabel() {
        return res.getString(R.string.google_plus_label);
    }

    public String getFacebookLabel() {
        return res.getString(R.string.facebook_label);
    }

    public String getTwitterLabel() {
        return res.getString(R.string.twitter_label);
    }

    public String getEmailLabel() {
        return res.getString(R.string.email_label);
    }

    public String getShareChooserTitle() {
        return res.getString(R.string.share_chooser_title);
    }

    public String getShareLink(int n) {
        return res.getStringArray(R.array.share_link)[n];
    }

    public String getShareImageUrl() {
        return res.getString(R.string.share_image_url);
    }

    public String title() {
        return res.getString(R.string.title);
    }

    public String helpUrl() {
        return res.getString(R.string.help_url);
    }

    public String feedbackSubject() {
        return res.getString(R.string.feedback_subject);
    }

    public String sendEmailTitle() {
        return res.getString(R.string.send_email_title);
    }
}
