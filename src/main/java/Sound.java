import java.io.BufferedInputStream;
import java.util.Hashtable;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the clips snd/ID.wav: the music channel loops its clip, the effects channel plays each
 * once. Where the machine has no audio device it carries on silently.
 */
public final class Sound {
    public boolean enabled = true;
    public boolean musicOn = true;
    /** The music track to resume. */
    public int track;
    private final boolean music;
    private final Hashtable clips = new Hashtable();
    private Clip playing;

    public Sound(final boolean music) {
        this.music = music;
    }

    public void play(final int id) {
        // effects follow the one sound setting, which the menus keep on Game.sound
        if (!Game.sound.enabled || (this.music && !this.musicOn)) {
            return;
        }
        try {
            Clip clip = (Clip) this.clips.get(id);
            if (clip == null) {
                clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(Game.openStream("snd/" + id + ".wav"))));
                this.clips.put(id, clip);
            }
            if (this.music) {
                this.stop();
                this.playing = clip;
            }
            clip.setFramePosition(0);
            if (this.music) {
                clip.loop(Clip.LOOP_CONTINUOUSLY);
            } else {
                clip.start();
            }
        } catch (Exception ex) {
            // no audio device or no such clip: stay silent
        }
    }

    /** Stops the music once the sound has been switched off. */
    public void apply() {
        if (!this.enabled || !this.musicOn) {
            this.stop();
        }
    }

    private void stop() {
        if (this.playing != null) {
            this.playing.stop();
            this.playing = null;
        }
    }
}
