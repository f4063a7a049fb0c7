/*
 * Talks to the game server over one stream connection. The constructor opens it and starts a
 * reader thread. send writes each command as one UTF-8 line under a lock on the output stream, so
 * lines from the UI and reader threads never interleave. run collects bytes up to each newline,
 * splits the line on "/" and passes the fields to handle, which routes them by the leading code.
 * When the stream ends without close having been called, the game shows a fatal error.
 */
package unnamed;

import Main.MAIN;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Connection to the game server: sends commands as lines of "/"-separated fields and hands each
 * reply line, which starts with the number of the command it answers, to the screen that waits
 * for it.
 */
public final class Client implements Runnable
{
    private MAIN main;
    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    private boolean closed;

    public Client(MAIN main, String address) throws IOException
    {
        this.main = main;
        this.connection = (StreamConnection) Connector.open(address);
        this.in = this.connection.openInputStream();
        this.out = this.connection.openOutputStream();
        new Thread(this).start();
    }

    public final void send(String message)
    {
        try
        {
            synchronized (this.out)
            {
                this.out.write((message + "\n").getBytes("UTF-8"));
                this.out.flush();
            }
        }
        catch (IOException e)
        {
            // A failed write is dropped here; a broken connection shows up when the reader
            // thread's read ends or fails.
            e.toString();
        }
    }

    public final void close()
    {
        // closed is set before the streams are closed, so the read that fails because of close
        // does not raise the lost-connection error.
        this.closed = true;
        try
        {
            this.in.close();
            this.out.close();
            this.connection.close();
        }
        catch (IOException e)
        {
            e.toString();
        }
    }

    public final void run()
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try
        {
            int b;
            while ((b = this.in.read()) != -1)
            {
                if (b != '\n')
                {
                    line.write(b);
                    continue;
                }
                // The whole line is decoded at once, so multi-byte UTF-8 characters such as
                // Cyrillic are never split between reads; reset reuses the buffer for the next
                // line.
                String reply = new String(line.toByteArray(), "UTF-8");
                line.reset();
                try
                {
                    // Under the menu's lock, so a screen built in its draw pass is in place before
                    // the reply to its own request is handed to it.
                    synchronized (this.main.getMenu())
                    {
                        handle(StringUtils.split(reply, "/", 0), reply);
                    }
                }
                catch (RuntimeException e)
                {
                    // A malformed line, such as a non-numeric code or a missing field, throws here
                    // and is skipped without stopping the reader.
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            e.toString();
        }
        if (!this.closed)
        {
            this.main.showError("Связь с сервером потеряна");
        }
    }

    private void handle(String[] f, String reply)
    {
        int code = Integer.parseInt(f[0]);
        GameCanvasScreen menu = this.main.getMenu();
        FishingCanvas pond = this.main.getPond();
        // Chat lines carry sender and text: "42/name/hi" becomes "name: hi". Code 43 passes true
        // to the ticker, and at the pond the chat is enabled.
        if (code == 42 | code == 43)
        {
            String text = f[1] + ": " + f[2];
            this.main.getChat().addMessage(text);
            Ticker.showMessage(text, code == 43);
            if (pond != null)
            {
                pond.enableChat();
            }
            return;
        }
        if (code == 32)
        {
            // The whole field array, code included, goes to the chat.
            this.main.getChat().setPlayers(f);
            return;
        }
        // Chat and player-list lines can arrive at any time, so only replies to requests hide the
        // loading overlay shown for them.
        MessageOverlay.hideLoading();
        switch (code)
        {
            case 2:
                this.main.GetPlayer().update(f);
                // The moderator flag is copied into the session each time the player arrives.
                Main.session.setModerator(this.main.GetPlayer().isModerator());
                menu.refreshBackpack();
                if (pond != null)
                {
                    pond.requestReload();
                    pond.refreshBackpack();
                }
                break;
            case 3:
                menu.setLocationReply(reply);
                break;
            case 12:
                menu.setExclusiveItems(tail(f));
                break;
            case 13:
                menu.setRealBalance(Integer.parseInt(f[1]));
                break;
            case 17:
                menu.setSaleReport(f);
                break;
            case 18:
                menu.setExperienceLeft(f[1]);
                break;
            case 20:
                menu.setTournaments(tail(f));
                break;
            case 21:
                menu.setAutoTour(f);
                break;
            case 29:
                // Codes 29 and 30 use pond without a null check, so they are handled correctly
                // only while a pond is open. The second field of 29 is the fish, and the third,
                // when present, is an integer that defaults to 0.
                pond.onCatch(f[1], f.length > 2 ? Integer.parseInt(f[2]) : 0);
                break;
            case 30:
                if (f[1].equals("1"))
                {
                    pond.sendCatchReport();
                }
                else
                {
                    FishingCanvas.triggerLineBroke(pond);
                }
                break;
            case 31:
                this.main.leavePond();
                break;
            // Only "33/1" refreshes the market and the player. Any other 33 falls through to
            // default and its third field is shown as the answer.
            case 33:
                if (f[1].equals("1"))
                {
                    menu.refreshMarket();
                    refresh();
                    break;
                }
                // a refusal is shown like any other answer
            default:
                // Answers to purchases, sales and sign-ups: show the text and fetch the changed
                // player; at the pond its info popup does both.
                if (pond != null)
                {
                    pond.showInfo(f[2]);
                    break;
                }
                MessageOverlay.addMessage(f[2]);
                refresh();
                // Code 14 answers an exclusive purchase, so the real balance is asked for again
                // with 13; its reply reaches setRealBalance.
                if (code == 14)
                {
                    send(CommandCodes.code(13));
                }
        }
    }

    private void refresh()
    {
        // The overlay shown here stays until the reply to 2 arrives and handle hides it.
        MessageOverlay.showLoading();
        send(CommandCodes.code(2));
    }

    private static String[] tail(String[] f)
    {
        // Drops the code field, so "12/a/b" gives ["a", "b"].
        String[] rest = new String[f.length - 1];
        System.arraycopy(f, 1, rest, 0, rest.length);
        return rest;
    }
}
