package unnamed;

/**
 * Wire tokens of the game protocol: command n is sent as its decimal number.
 */
public final class CommandCodes
{
    public static String code(int n)
    {
        // code(2) is "2". Arguments follow after "/", as in "14/3".
        return String.valueOf(n);
    }
}
