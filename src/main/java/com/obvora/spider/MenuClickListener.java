/*
 * Routes the menu dialog buttons: 310 opens the stats dialog, 331 opens the input dialog, and 330
 * serializes the game stats to bytes and sends them. The menu dialog is dismissed after every
 * click.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

class MenuClickListener implements View.OnClickListener {
  final GameStatsDialog screen;
  private final Dialog dialog;

  MenuClickListener(GameStatsDialog screen1, Dialog dialog1) {
    this.screen = screen1;
    this.dialog = dialog1;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == 310) {
      screen.showStatsDialog().show();
    } else if (view.getId() == 331) {
      screen.showInputDialog().show();
    } else if (view.getId() == 330) {
      // This local shadows the field; the exporting dialog stays up, and the field is what gets
      // dismissed below.
      Dialog dialog = screen.showTextDialog(screen.config.strings.exportingMessage());
      screen.showDialog(dialog);
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        screen.gameView.gameState.writeStats(dos);
        // DataOutputStream does not buffer, so the byte array already holds every written byte
        // before the streams are closed.
        byte[] data = baos.toByteArray();
        dos.close();
        baos.close();
        screen.sendPayload(data);
      } catch (Exception e) {}
    }
    dialog.dismiss();
  }
}
