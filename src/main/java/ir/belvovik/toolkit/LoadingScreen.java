/*
 * Splash widget that shows its images one at a time, holding each and then sliding it up off the
 * screen, and removes itself after the last. The constructor picks the images by the "loadingmode"
 * setting, markStart records when loading began, and startLoading starts the ticks that drive run.
 * The image array acts as a stack whose last element is on top.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ResourceArchive;
import unnamed.ChecksumVerifier;
import unnamed.TaskRunner;
import unnamed.Widget;

final class LoadingScreen
  extends Widget
  implements Runnable
{
  private TaskRunner animation;
  private int duration;
  private int offset = 0;
  /**
   * Counter counts ticks, negative while waiting and positive while sliding; offset is the top
   * image's vertical shift in pixels.
   */
  private int counter = 0;
  private long startTime = 0L;
  private Image[] frames;
  
  public LoadingScreen()
  {
    setBackgroundColor(0);
    try
    {
      String mode = AppConfig.getInstance().get("loadingmode");
      String path = AppConfig.getInstance().get("loadingpath");
      if ("mode5".equals(mode))
      {
        String[] paths = Midlet.instance.split(path, ';');
        this.frames = new Image[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
          URL url = new URL(Midlet.instance.processArg(paths[i]));
          InputStream is = null;
          try
          {
            is = url.openStream();
            if (is != null) {
              // Stored in reverse, so the first listed path ends up last, on top, and is shown
              // first.
              this.frames[paths.length - 1 - i] = Image.createImage(is);
            } else {
              System.out.println("Loading file not found: " + url);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          finally
          {
            if (is != null) {
              try
              {
                is.close();
              }
              catch (Exception ex) {}
            }
          }
        }
      }
      else if ("mode4".equals(mode))
      {
        ResourceArchive archive = new ResourceArchive(new URL(path), new ChecksumVerifier());
        // Picks one numbered image, 0 to count-2, and pairs it with default.png, which, being
        // last, is shown first.
        int i = new Random().nextInt(archive.count() - 1);
        this.frames = new Image[] { Image.createImage(archive.openResource(i + ".png")), Image.createImage(archive.openResource("default.png")) };
      }
      else if ("mode3".equals(mode))
      {
        ResourceArchive archive = new ResourceArchive(new URL("/loading/"), new ChecksumVerifier());
        int chosen = new Random().nextInt(archive.count());
        Enumeration keys = archive.keys();
        int n = 0;
        // Skips chosen keys so the next one is a random archive entry.
        while (n < chosen)
        {
          keys.nextElement();
          n++;
        }
        this.frames = new Image[] { Image.createImage(archive.openResource(keys.nextElement().toString())) };
      }
      else if ("mode2".equals(mode))
      {
        this.frames = new Image[] { Image.createImage("/loading.png"), Image.createImage("/preloading.png") };
      }
      else
      {
        Image image;
        try
        {
          // Tries an image named after the first value returned for "command:size" and falls back
          // to /loading.png on any failure.
          image = Image.createImage("/loading_" + Midlet.instance.processAction("command:size")[0] + ".png");
        }
        catch (Exception ex)
        {
          image = Image.createImage("/loading.png");
        }
        this.frames = new Image[] { image };
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
  
  private void dismiss()
  {
    if (this.animation != null) {
      this.animation.setActive(false);
    }
    this.animation = null;
    Midlet.instance.getCanvas().removeScreen(this);
    Midlet.instance.getPaging().repaint();
  }
  
  protected final void markStart()
  {
    this.startTime = new Date().getTime();
  }
  
  protected final void startLoading(int seconds)
  {
    long now = new Date().getTime();
    int remaining = 0;
    // Only the unspent part of the minimum time is waited: 3 seconds with 1200 ms elapsed leaves
    // 1800 ms, so counter starts at -18. Without markStart nothing is waited.
    if (now - this.startTime < seconds * 1000) {
      remaining = (int)(seconds * 1000 - (now - this.startTime));
    }
    if ((this.frames != null) && (this.frames.length > 0))
    {
      this.counter = (-remaining / 100);
      this.animation = new TaskRunner(this, 0, 100);
      this.animation.setActive(true);
    }
    else
    {
      dismiss();
    }
    // Later images wait this many ticks, ten per second, before sliding.
    this.duration = (seconds * 10);
  }
  
  @Override
  protected final void paintContent(Graphics g)
  {
    if (this.frames != null)
    {
      // The image beneath is drawn unshifted and shows through as the top one slides away.
      if ((this.frames.length > 1) && (this.frames[this.frames.length - 2] != null)) {
        g.drawImage(this.frames[this.frames.length - 2], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
      }
      if (this.frames.length > 0)
      {
        g.translate(0, this.offset);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Clipping to height minus offset keeps the shifted image above the widget's bottom edge;
        // the old clip is restored afterwards.
        g.setClip(0, 0, getWidth(), getHeight() - this.offset);
        if (this.frames[this.frames.length - 1] != null) {
          g.drawImage(this.frames[this.frames.length - 1], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.translate(0, -this.offset);
      }
    }
  }
  
  @Override
  public final void run()
  {
    this.counter = (1 + this.counter);
    if (this.counter > 0)
    {
      // the top frame slides up by the fourth power of the elapsed ticks
      int i = 1;
      for (int j = 0; j < 4; j++) {
        i *= (this.counter - 2);
      }
      // For counter 1 to 5 this gives 15, 16, 15, 0 and -65, so the image first nudges down, then
      // speeds up as it leaves.
      this.offset = (16 - i);
      repaint();
      // Keeps sliding until the image has moved its full height off the top.
      if (this.offset >= -getHeight()) {
        return;
      }
      if (this.frames.length > 1)
      {
        // Drops the top image, resets the shift and waits duration ticks before sliding the next
        // one.
        this.counter = (-this.duration);
        this.offset = 0;
        Image[] remaining = new Image[this.frames.length - 1];
        System.arraycopy(this.frames, 0, remaining, 0, remaining.length);
        this.frames = remaining;
        return;
      }
      dismiss();
    }
  }
}
