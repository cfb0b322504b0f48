/*
 * A stand-in for an audio device, which these machines lack: a clip that takes its data and
 * plays silently for as long as the data lasts (frames / frame rate), sending START and STOP.
 */
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;

class SilentClip extends SilentLine implements Clip
{
  private final SilentMixer mixer;
  private final Line.Info info;
  private AudioFormat format;
  private byte[] data;
  private int frames;
  /** The frame position while stopped, the one played from while running. */
  private int position;
  private boolean running;
  /** When the clip last started or was moved while running (System.nanoTime). */
  private long started;
  /** Times the loop is played again in this run, or LOOP_CONTINUOUSLY. */
  private int loops;
  private int loopStart;
  private int loopEnd = -1;
  /** Counts starts, stops and moves, so that a timer of an earlier run stops nothing. */
  private int runs;
  private int flushes;

  SilentClip(SilentMixer mixer, Line.Info info)
  {
    this.mixer = mixer;
    this.info = info;
    if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0)
    {
      format = ((DataLine.Info) info).getFormats()[0];
    }
  }

  @Override
  public Line.Info getLineInfo()
  {
    return info;
  }

  @Override
  public void open()
  {
    throw new IllegalStateException("a clip is opened with its data");
  }

  @Override
  public void open(AudioInputStream stream) throws IOException
  {
    byte[] bytes = stream.readAllBytes();
    open(stream.getFormat(), bytes, 0, bytes.length);
  }

  @Override
  public void open(AudioFormat format, byte[] data, int offset, int bufferSize)
  {
    synchronized (this)
    {
      if (open)
      {
        throw new IllegalStateException("clip is already open");
      }
      this.format = format;
      this.data = Arrays.copyOfRange(data, offset, offset + bufferSize);
      frames = bufferSize / format.getFrameSize();
      position = 0;
      loopStart = 0;
      loopEnd = -1;
      open = true;
    }
    mixer.lines.add(this);
    send(LineEvent.Type.OPEN, 0);
  }

  @Override
  public void close()
  {
    stop();
    synchronized (this)
    {
      if (!open)
      {
        return;
      }
      open = false;
      data = null;
    }
    mixer.lines.remove(this);
    send(LineEvent.Type.CLOSE, position);
  }

  @Override
  public void start()
  {
    play(0);
  }

  @Override
  public void loop(int count)
  {
    play(count);
  }

  private void play(int count)
  {
    int from;
    synchronized (this)
    {
      if (!open || running)
      {
        return;
      }
      running = true;
      loops = count;
      from = position;
      schedule();
    }
    send(LineEvent.Type.START, from);
  }

  /** Starts the clock of a run from position, with a timer for its end unless it loops on. */
  private void schedule()
  {
    started = System.nanoTime();
    final int run = ++runs;
    if (loops == LOOP_CONTINUOUSLY)
    {
      return;
    }
    long left = frames - position + (long) loops * (loopEnd() - loopStart + 1);
    long millis = (long) (left * 1000 / rate());
    Thread timer = new Thread(() -> finish(run, millis), "silent clip");
    timer.setDaemon(true);
    timer.start();
  }

  private void finish(int run, long millis)
  {
    try
    {
      Thread.sleep(millis);
    } catch (InterruptedException e)
    {
      return;
    }
    synchronized (this)
    {
      if (run != runs || !running)
      {
        return;
      }
      running = false;
      position = frames;
      notifyAll();
    }
    send(LineEvent.Type.STOP, frames);
  }

  @Override
  public void stop()
  {
    int at;
    synchronized (this)
    {
      if (!running)
      {
        return;
      }
      at = getFramePosition();
      position = at;
      running = false;
      runs++;
      notifyAll();
    }
    send(LineEvent.Type.STOP, at);
  }

  /** Waits until the run ends, is stopped or is flushed; a clip that loops on ends not. */
  @Override
  public synchronized void drain()
  {
    int flushed = flushes;
    while (running && loops != LOOP_CONTINUOUSLY && flushed == flushes)
    {
      try
      {
        wait();
      } catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /** Nothing is queued on the way to a device; a flush only ends a drain. */
  @Override
  public synchronized void flush()
  {
    flushes++;
    notifyAll();
  }

  @Override
  public synchronized boolean isRunning()
  {
    return running;
  }

  @Override
  public synchronized boolean isActive()
  {
    return running;
  }

  @Override
  public synchronized AudioFormat getFormat()
  {
    return format;
  }

  @Override
  public synchronized int getBufferSize()
  {
    return data == null ? 0 : data.length;
  }

  /** All data is given at open, none can be written. */
  @Override
  public int available()
  {
    return 0;
  }

  @Override
  public synchronized int getFramePosition()
  {
    if (!running)
    {
      return position;
    }
    long at = position + (long) ((System.nanoTime() - started) / 1e9 * rate());
    long end = loopEnd();
    long length = end - loopStart + 1;
    if (loops != 0 && at > end)
    {
      long over = at - end - 1;
      if (loops == LOOP_CONTINUOUSLY || over < loops * length)
      {
        return (int) (loopStart + over % length);
      }
      at -= loops * length;
    }
    return (int) Math.min(at, frames);
  }

  @Override
  public long getLongFramePosition()
  {
    return getFramePosition();
  }

  @Override
  public long getMicrosecondPosition()
  {
    return (long) (getFramePosition() * 1e6 / rate());
  }

  @Override
  public float getLevel()
  {
    return AudioSystem.NOT_SPECIFIED;
  }

  @Override
  public synchronized int getFrameLength()
  {
    return open ? frames : AudioSystem.NOT_SPECIFIED;
  }

  @Override
  public synchronized long getMicrosecondLength()
  {
    return open ? (long) (frames * 1e6 / rate()) : AudioSystem.NOT_SPECIFIED;
  }

  @Override
  public synchronized void setFramePosition(int frame)
  {
    position = Math.max(0, Math.min(frame, frames));
    if (running)
    {
      schedule();
    }
  }

  @Override
  public void setMicrosecondPosition(long microseconds)
  {
    setFramePosition((int) (microseconds * rate() / 1e6));
  }

  @Override
  public synchronized void setLoopPoints(int start, int end)
  {
    if (start < 0 || start >= frames || end >= frames || (end != -1 && end < start))
    {
      throw new IllegalArgumentException("bad loop points " + start + ", " + end);
    }
    loopStart = start;
    loopEnd = end;
  }

  private int loopEnd()
  {
    return loopEnd == -1 ? frames - 1 : loopEnd;
  }

  private float rate()
  {
    return format == null || format.getFrameRate() <= 0 ? 1 : format.getFrameRate();
  }
}
