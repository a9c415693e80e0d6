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
  private int counter = 0;
  private long startTime = 0L;
  private Image[] frames;
  
  public LoadingScreen()
  {
    setBackgroundColor(0);
    try
    {
      String str1 = AppConfig.getInstance().get("loadingmode");
      String str2 = AppConfig.getInstance().get("loadingpath");
      if ("mode5".equals(str1))
      {
        String[] arrayOfString = Midlet.instance.split(str2, ';');
        this.frames = new Image[arrayOfString.length];
        for (int i = 0; i < arrayOfString.length; i++)
        {
          URL localURL = new URL(Midlet.instance.processArg(arrayOfString[i]));
          Object localObject2 = null;
          try
          {
            localObject2 = localURL.openStream();
            if (localObject2 != null) {
              this.frames[(-1 + (arrayOfString.length - i))] = Image.createImage((InputStream)localObject2);
            } else {
              System.out.println("Loading file not found: " + localURL);
            }
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
          }
          finally
          {
            if (localObject2 != null) {
              try
              {
                ((InputStream)localObject2).close();
              }
              catch (Exception localException3) {}
            }
          }
        }
      }
      else if ("mode4".equals(str1))
      {
        ResourceArchive localResourceArchive3 = new ResourceArchive(new URL(str2), new ChecksumVerifier());
        int i = new Random().nextInt(-1 + localResourceArchive3.count());
        this.frames = new Image[] { Image.createImage(localResourceArchive3.openResource(i + ".png")), Image.createImage(localResourceArchive3.openResource("default.png")) };
      }
      else if ("mode3".equals(str1))
      {
        ResourceArchive localResourceArchive2 = new ResourceArchive(new URL("/loading/"), new ChecksumVerifier());
        int j = new Random().nextInt(localResourceArchive2.count());
        Enumeration localEnumeration = localResourceArchive2.keys();
        int n = 0;
        while (n < j)
        {
          localEnumeration.nextElement();
          n++;
        }
        Image localImage = Image.createImage(localResourceArchive2.openResource(localEnumeration.nextElement().toString()));
        Image[] arrayOfImage = new Image[1];
        arrayOfImage[0] = localImage;
        this.frames = arrayOfImage;
      }
      else if ("mode2".equals(str1))
      {
        Image[] arrayOfImage = new Image[2];
        arrayOfImage[0] = Image.createImage("/loading.png");
        arrayOfImage[1] = Image.createImage("/preloading.png");
        this.frames = arrayOfImage;
      }
      else
      {
        Image localObject1;
        try
        {
          localObject1 = Image.createImage("/loading_" + Midlet.instance.processAction("command:size")[0] + ".png");
        }
        catch (Exception localException2)
        {
          localObject1 = Image.createImage("/loading.png");
        }
        Image[] arrayOfImage1 = new Image[1];
        arrayOfImage1[0] = localObject1;
        this.frames = arrayOfImage1;
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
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
  
  protected final void startLoading(int paramInt)
  {
    Date localDate = new Date();
    long l = localDate.getTime();
    int i = 0;
    if (l - this.startTime < paramInt * 1000) {
      i = (int)(paramInt * 1000 - (l - this.startTime));
    }
    if ((this.frames != null) && (this.frames.length > 0))
    {
      this.counter = (-i / 100);
      this.animation = new TaskRunner(this, 0, 100);
      this.animation.setActive(true);
    }
    else
    {
      dismiss();
    }
    this.duration = (paramInt * 10);
  }
  
  @Override
  protected final void paintContent(Graphics paramGraphics)
  {
    if (this.frames != null)
    {
      if ((this.frames.length > 1) && (this.frames[(-2 + this.frames.length)] != null)) {
        paramGraphics.drawImage(this.frames[(-2 + this.frames.length)], getWidth() >> 1, getHeight() >> 1, 3);
      }
      if (this.frames.length > 0)
      {
        paramGraphics.translate(0, this.offset);
        int i = paramGraphics.getClipX();
        int j = paramGraphics.getClipY();
        int k = paramGraphics.getClipWidth();
        int m = paramGraphics.getClipHeight();
        paramGraphics.setClip(0, 0, getWidth(), getHeight() - this.offset);
        if (this.frames[(-1 + this.frames.length)] != null) {
          paramGraphics.drawImage(this.frames[(-1 + this.frames.length)], getWidth() >> 1, getHeight() >> 1, 3);
        }
        paramGraphics.setClip(i, j, k, m);
        paramGraphics.translate(0, -this.offset);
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
      this.offset = (16 - i);
      repaint();
      if (this.offset >= -getHeight()) {
        return;
      }
      if (this.frames.length > 1)
      {
        this.counter = (-this.duration);
        this.offset = 0;
        Image[] arrayOfImage = new Image[-1 + this.frames.length];
        System.arraycopy(this.frames, 0, arrayOfImage, 0, arrayOfImage.length);
        this.frames = arrayOfImage;
        return;
      }
      dismiss();
    }
  }
}
