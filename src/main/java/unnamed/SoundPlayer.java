package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the rod's reeling sound (/sounds/id.wav) while a fish is hooked, louder for a heavier
 * fish. A phone without sound goes on without it.
 */
public final class SoundPlayer
{
    private static SoundListener listener;
    private static Player player;

    public static synchronized void play(SoundListener loop)
    {
        // The listener is only stored here. It reaches players created by later play(id, weight)
        // calls.
        listener = loop;
    }

    public static synchronized void play(int id, int weight)
    {
        // The previous clip is closed first, so at most one plays at a time.
        stop();
        try
        {
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/sounds/" + id + ".wav"), "audio/x-wav");
            player.addPlayerListener(listener);
            player.realize();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null)
            {
                // Volume is 30 plus one point per 100 of weight, capped at 100. Weight 2500 gives
                // 55; 7000 or more gives 100.
                volume.setLevel(Math.min(100, 30 + weight / 100));
            }
            player.start();
        }
        catch (Throwable e)
        {
            // Any failure, a missing file included, leaves no player, so stop has nothing to
            // close.
            player = null;
        }
    }

    public static synchronized void stop()
    {
        if (player != null)
        {
            player.close();
            player = null;
        }
    }
}
