import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music, which follows Constants.musicOn, and sound effects, which play while Constants.sfxOn is
 * set. A missing or silent audio device is caught and the game goes on without sound.
 */
public final class Sound {
    private static Player music;

    public static void pause() {
        try {
            // Stop failures are ignored, so pausing never throws.
            if (music != null) {
                music.stop();
            }
        } catch (Exception e) {
        }
    }

    public static void refresh() {
        if (!Constants.musicOn) {
            pause();
            return;
        }
        try {
            if (music == null) {
                music = create("music");
                // A loop count of -1 repeats the music without end.
                music.setLoopCount(-1);
            }
            music.start();
        } catch (Exception e) {
            // A failed create leaves music null, so the next refresh tries again.
            music = null;
        }
    }

    /**
     * Plays effect "/" + id + ".wav".
     */
    public static void play(int id) {
        if (!Constants.sfxOn) {
            return;
        }
        try {
            // Each effect gets a new Player, and any failure is dropped.
            create(String.valueOf(id)).start();
        } catch (Exception e) {
        }
    }

    private static Player create(String name) throws Exception {
        return Manager.createPlayer(Sound.class.getResourceAsStream(new StringBuffer().append("/").append(name).append(".wav").toString()), "audio/x-wav");
    }
}
