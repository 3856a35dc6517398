/*
 * Sends the payload to the statistics import endpoint as one POST. On a 200 reply it reads the new
 * statistics from the response straight into the game state with readStats, on this thread. Each
 * outcome posts its own task to the dialog's flipper view: success, 404, any other HTTP error, a
 * read failure, or a connection failure. owner.worker marks the current request, and a thread that
 * has been replaced returns without posting.
 */
package com.obvora.spider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class StatsImportThread
extends Thread {
    final GameStatsDialog owner;
    private final byte[] payload;

    StatsImportThread(GameStatsDialog gameStatsDialog, byte[] payload) {
        this.owner = gameStatsDialog;
        this.payload = payload;
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        DataInputStream dataInputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            try {
                // As with export, statsServer replaces the default host when it is set.
                httpURLConnection = (HttpURLConnection)new URL((GameStatsDialog.statsServer == null ? "http://m.cardgames.example" : GameStatsDialog.statsServer) + "/stats/import/").openConnection();
                // A newer upload has replaced this one
                if (this.owner.worker != this) return;
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(this.payload.length));
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(this.payload);
                outputStream.flush();
                int responseCode = httpURLConnection.getResponseCode();
                // The check is repeated after the blocking round trip, because the request may
                // have been replaced while it waited.
                if (this.owner.worker != this) return;
                if (responseCode != 200) {
                    if (responseCode == 404) {
                        this.owner.flipper.post(new ImportNotFoundTask(this));
                        return;
                    }
                    this.owner.flipper.post(new ImportServerErrorTask(this));
                    return;
                }
                try {
                    dataInputStream = new DataInputStream(httpURLConnection.getInputStream());
                    // readStats changes the game state here on the worker thread, before the
                    // success task reaches the UI thread.
                    this.owner.gameView.gameState.readStats(dataInputStream);
                    this.owner.flipper.post(new ImportSuccessTask(this));
                }
                catch (IOException iOException) {
                    this.owner.flipper.post(new ImportReadErrorTask(this));
                }
            }
            catch (Exception exception) {
                if (this.owner.worker != this) return;
                this.owner.flipper.post(new ImportConnectionErrorTask(this));
            }
        }
        finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (Exception exception) {}
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (Exception exception) {}
            }
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                }
                catch (Exception exception) {}
            }
        }
    }
}
