package Main;

/**
 * What the server said about this session's player: whether it may kick and silence others.
 */
public final class session
{
    /**
     * Set from every player reply (command 2). It is false until the first reply arrives.
     */
    private static boolean moderator;

    public static boolean isModerator()
    {
        return moderator;
    }

    public static void setModerator(boolean value)
    {
        moderator = value;
    }
}
