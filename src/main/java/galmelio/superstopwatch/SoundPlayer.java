package galmelio.superstopwatch;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the short button sounds from res/raw.
 */
public class SoundPlayer {

  private SoundPool pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

  /** Returns the sound id that play takes. */
  public int load(Context context, int resId) {
    return pool.load(context, resId, 1);
  }

  public void play(int soundId) {
    pool.play(soundId, 1f, 1f, 1, 0, 1f);
  }

}
