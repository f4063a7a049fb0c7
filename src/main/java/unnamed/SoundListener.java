package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Loops the reeling sound: when it ends it starts again, until SoundPlayer.stop closes it.
 */
public final class SoundListener implements PlayerListener
{
    public final void playerUpdate(Player player, String event, Object data)
    {
        if (event.equals(PlayerListener.END_OF_MEDIA))
        {
            try
            {
                // Restarting on END_OF_MEDIA loops the clip. If the restart fails, the loop simply
                // ends.
                player.start();
            }
            catch (Exception e)
            {
                e.toString();
            }
        }
    }
}
