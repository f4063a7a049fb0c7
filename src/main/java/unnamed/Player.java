package unnamed;

/**
 * The player as the server last sent it (the reply to command 2). Until the first reply it is an
 * empty player with no money and no gear.
 */
public final class Player
{
    /**
     * Stays empty until the first reply, so a non-empty name means a reply has been taken.
     */
    private String name = "";
    private int id;
    private int money;
    private int rank;
    private int score;
    private boolean sonar;
    private boolean moderator;
    private Rod[] rods = new Rod[0];
    private Reel[] reels = new Reel[0];
    private Line[] lines = new Line[0];
    private Hook[] hooks = new Hook[0];
    private Bait[] baits = new Bait[0];
    private Tackle equipped = new Tackle();
    private String[] keepnet = new String[0];
    private String[] usables = new String[0];
    private String[] travels = new String[0];

    /**
     * Takes the fields of the reply "2/name/id/money/rank/score/experience/sonar/moderator/rods/
     * reels/lines/hooks/baits/equipped/keepnet/usables/trips". Gear lists hold records split by
     * "|" with fields split by ","; equipped holds the five indices of the equipped gear, -1 for
     * none.
     */
    public final synchronized void update(String[] f)
    {
        // f[0] is the command "2". f[6], the experience, is not kept.
        this.name = f[1];
        this.id = Integer.parseInt(f[2]);
        this.money = Integer.parseInt(f[3]);
        this.rank = Integer.parseInt(f[4]);
        this.score = Integer.parseInt(f[5]);
        // Only "1" is true; any other text, "" included, is false.
        this.sonar = f[7].equals("1");
        this.moderator = f[8].equals("1");
        String[][] r = records(f[9]);
        this.rods = new Rod[r.length];
        for (int i = 0; i < r.length; i++)
        {
            // A rod record is name, weight, wear, type, factor, sound. A short record throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            this.rods[i] = new Rod(r[i][0], number(r[i][1]), number(r[i][2]), number(r[i][3]), number(r[i][4]), number(r[i][5]));
        }
        r = records(f[10]);
        this.reels = new Reel[r.length];
        for (int i = 0; i < r.length; i++)
        {
            this.reels[i] = new Reel(r[i][0], number(r[i][1]), number(r[i][2]));
        }
        r = records(f[11]);
        this.lines = new Line[r.length];
        for (int i = 0; i < r.length; i++)
        {
            this.lines[i] = new Line(r[i][0], number(r[i][1]), number(r[i][2]));
        }
        r = records(f[12]);
        this.hooks = new Hook[r.length];
        for (int i = 0; i < r.length; i++)
        {
            this.hooks[i] = new Hook(r[i][0], number(r[i][1]));
        }
        r = records(f[13]);
        this.baits = new Bait[r.length];
        for (int i = 0; i < r.length; i++)
        {
            this.baits[i] = new Bait(r[i][0], number(r[i][1]));
        }
        // Read after every list is rebuilt, since the indices point into the new arrays. An index
        // past a list's end throws.
        String[] e = StringUtils.split(f[14], ",", 0);
        Tackle tackle = new Tackle();
        tackle.rod = number(e[0]) < 0 ? null : this.rods[number(e[0])];
        tackle.reel = number(e[1]) < 0 ? null : this.reels[number(e[1])];
        tackle.line = number(e[2]) < 0 ? null : this.lines[number(e[2])];
        tackle.hook = number(e[3]) < 0 ? null : this.hooks[number(e[3])];
        tackle.bait = number(e[4]) < 0 ? null : this.baits[number(e[4])];
        // The old set stays in place until the new one is complete. If parsing throws earlier,
        // fields assigned before the failure keep their new values.
        this.equipped = tackle;
        this.keepnet = list(f[15]);
        this.usables = list(f[16]);
        this.travels = list(f[17]);
    }

    private static int number(String s)
    {
        return Integer.parseInt(s);
    }

    /** An empty field is an empty list. */
    private static String[] list(String field)
    {
        // Without this check, split would turn "" into one empty record.
        return field.length() == 0 ? new String[0] : StringUtils.split(field, "|", 0);
    }

    private static String[][] records(String field)
    {
        String[] items = list(field);
        String[][] result = new String[items.length][];
        for (int i = 0; i < items.length; i++)
        {
            result[i] = StringUtils.split(items[i], ",", 0);
        }
        return result;
    }

    public final int getMoney()
    {
        return this.money;
    }

    public final int getRank()
    {
        return this.rank;
    }

    public final int getScore()
    {
        return this.score;
    }

    public final String getName()
    {
        return this.name;
    }

    public final int getId()
    {
        return this.id;
    }

    public final boolean isModerator()
    {
        return this.moderator;
    }

    /** The trips held by the player with this id; another id holds none here. */
    public final int countItems(int playerId)
    {
        // Only the player's own id is counted; any other id gives 0.
        return playerId == this.id ? this.travels.length : 0;
    }

    /** The player has one keepnet, slot 0. */
    public final int getActiveSlot()
    {
        return 0;
    }

    public final int countFish(int slot)
    {
        return slot == 0 ? this.keepnet.length : 0;
    }

    public final boolean hasSonar()
    {
        return this.sonar;
    }

    /** The tackle is assembled when a rod, reel, line, hook and bait are all equipped. */
    public final synchronized boolean hasRod()
    {
        Tackle t = this.equipped;
        return t.rod != null & t.reel != null & t.line != null & t.hook != null & t.bait != null;
    }

    public final int getRodType()
    {
        // 0 means no rod is equipped, otherwise 1 for the bottom rod and 2 for the float rod.
        return this.equipped.rod == null ? 0 : this.equipped.rod.type;
    }

    public final Rod[] getRods()
    {
        // Returns the held array itself. update assigns new arrays, so a caller holding an old one
        // keeps the old list.
        return this.rods;
    }

    public final Reel[] getReels()
    {
        return this.reels;
    }

    public final Line[] getLines()
    {
        return this.lines;
    }

    public final Hook[] getHooks()
    {
        return this.hooks;
    }

    public final Bait[] getBaits()
    {
        return this.baits;
    }

    public final Tackle getEquipped()
    {
        return this.equipped;
    }

    /** Fish as "name.grams". */
    public final String[] getKeepnetItems()
    {
        return this.keepnet;
    }

    public final String[] getUsableItems()
    {
        return this.usables;
    }

    /** Trips as "location.minutes left". */
    public final String[] getTravelItems()
    {
        return this.travels;
    }
}
