/*
 * Prepares one MediaPlayer per Sound when constructed and plays them on request. The players list
 * is filled in Sound.values() order, so playSound finds a sound's player at its ordinal. A new
 * Sound constant needs its own case in the constructor, or construction throws.
 */
package app.docs;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.selribex.dct.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class SoundPlayer {
    public final List<MediaPlayer> players;

    public SoundPlayer(Context context) {
        players = new ArrayList<>();
        for (Sound sound : Sound.values()) {
            int resId;
            switch (sound) {
                case errSound:            resId = R.raw.usb; break;
                case forbiddenSound:      resId = R.raw.din; break;
                case alreadyScannedSound: resId = R.raw.hi_error; break;
                case bcNotFoundSound:     resId = R.raw.bad; break;
                case beepSound:           resId = R.raw.beep; break;
                default: throw new NoWhenBranchMatchedException();
            }
            MediaPlayer mp = MediaPlayer.create(context, resId);
            // Routes playback through the music stream at full volume on both channels.
            mp.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
            mp.setVolume(1f, 1f);
            players.add(mp);
        }
    }

    public enum Sound {
        errSound,
        forbiddenSound,
        alreadyScannedSound,
        bcNotFoundSound,
        beepSound
    }

    public final void playSound(Sound sound) {
        // Starts playback through a new SoundTask on the shared thread pool, so the caller does
        // not wait.
        new SoundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, players.get(sound.ordinal()));
    }
}
