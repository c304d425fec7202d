/*
 * Runs the game's application lifecycle and keeps a persistent best score. The first startApp
 * shows a splash screen, builds the game canvas and reads the saved best score; later startApp
 * calls show the canvas again and restart it, while pauseApp and destroyApp stop it. The best
 * score lives in memory behind a flag and is written as one long into record 1 of the "BESTSCORE"
 * record store each time a higher score is recorded. Static helpers load and crop images and
 * return null instead of throwing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class FatMouseMIDlet extends MIDlet
{

    private FatMouseCanvas gameCanvas;
    /**
     * Separates the first launch from a resume after pauseApp, since startApp runs on both.
     */
    private volatile boolean started = false;
    /**
     * Stays false until a score is loaded or recorded, so the first updateBestScore accepts any
     * value, even zero or negative.
     */
    private boolean hasBestScore = false;
    private long bestScore;

    public void startApp()
    {
        if (!started)
        {
            SplashCanvas canvas = new SplashCanvas(this, "/logo.png", 11, 125);
            Display.getDisplay(this).setCurrent(canvas);
            gameCanvas = new FatMouseCanvas(this);
            // The stored score is read only once, on the first start; later changes are kept in
            // memory and saved as they happen.
            loadBestScore();
            started = true;
            gameCanvas.setRightSoft(1, "Select");
        }
        else
        {
            // The canvas was stopped by pauseApp, so it is made current again and restarted.
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.start();
        }
    }

    public void pauseApp()
    {
        gameCanvas.stop();
    }

    public void destroyApp(boolean unconditional)
    {
        if (gameCanvas != null)
        {
            gameCanvas.stop();
        }
    }

    /**
     * destroyApp is called by hand here because the platform does not call it after
     * notifyDestroyed.
     */
    public final void quit()
    {
        destroyApp(false);
        notifyDestroyed();
    }

    public final void clearMessages()
    {
        gameCanvas.setLeftSoft(0, "");
        gameCanvas.setRightSoft(0, "");
    }

    /**
     * Returns null when the resource cannot be read, so callers must handle a missing image.
     */
    public static Image loadImage(String s)
    {
        Image image = null;
        try
        {
            image = Image.createImage(s);
        }
        catch (IOException e)
        {
            System.out.println("Create image " + s + " fail.");
        }
        return image;
    }

    /**
     * A null source passes through as null, so a failed loadImage can be chained here without
     * throwing; transform 0 means the region is copied untransformed.
     */
    public static Image cropImage(Image sourceImage, int x, int y, int width, int height)
    {
        if (sourceImage == null)
        {
            return null;
        }
        return Image.createImage(sourceImage, x, y, width, height, 0);
    }

    /**
     * Reports 0 while no score is known.
     */
    final long getBestScore()
    {
        if (hasBestScore)
        {
            return bestScore;
        }
        return 0;
    }

    /**
     * Only a strictly higher score wins: with a best of 120, a score of 150 is stored and returns
     * true, while 120 returns false and nothing is written.
     */
    final boolean updateBestScore(long score)
    {
        boolean changed = false;
        if (!hasBestScore || score > bestScore)
        {
            hasBestScore = true;
            bestScore = score;
            changed = true;
            saveBestScore();
        }
        return changed;
    }

    private void loadBestScore()
    {
        // Cleared first so any failure below leaves no best score.
        hasBestScore = false;
        RecordStore store = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try
        {
            // Opened without creating it, so on a first run the missing store raises a
            // RecordStoreException, which is swallowed and leaves hasBestScore false.
            store = RecordStore.openRecordStore("BESTSCORE", false);
            byte[] buf = store.getRecord(1);
            bais = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bais);
            bestScore = dis.readLong();
            hasBestScore = true;
        }
        catch (IOException ex)
        {
            System.out.println("read rs_name fail");
        }
        catch (RecordStoreException ex)
        {
        }
        finally
        {
            if (dis != null)
            {
                try
                {
                    dis.close();
                }
                catch (IOException ex1)
                {
                }
            }
            if (bais != null)
            {
                try
                {
                    bais.close();
                }
                catch (IOException ex1)
                {
                }
            }
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch (RecordStoreException ex1)
                {
                }
            }
        }
    }

    private void saveBestScore()
    {
        RecordStore store = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try
        {
            store = RecordStore.openRecordStore("BESTSCORE", true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeLong(bestScore);
            byte[] buf = baos.toByteArray();
            // The first save adds the record, which gets id 1 in a new store; later saves
            // overwrite id 1, the record loadBestScore reads.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(buf, 0, buf.length);
            }
            else
            {
                store.setRecord(1, buf, 0, buf.length);
            }
        }
        catch (IOException ex)
        {
        }
        catch (RecordStoreException ex)
        {
        }
        finally
        {
            // Every close failure is ignored so that the record store is still closed.
            if (dos != null)
            {
                try
                {
                    dos.close();
                }
                catch (IOException ex1)
                {
                }
            }
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException ex1)
                {
                }
            }
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch (RecordStoreException ex1)
                {
                }
            }
        }
    }
}
