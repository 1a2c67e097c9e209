/*
 * Starts the first MediaPlayer it is given on the executor's background thread.
 */
package app.docs;

import android.media.MediaPlayer;
import android.os.AsyncTask;

public final class SoundTask extends AsyncTask<MediaPlayer, MediaPlayer, Void> {
    @Override
    public Void doInBackground(MediaPlayer... player) { player[0].start(); return null; }
}
