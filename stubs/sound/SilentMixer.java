/*
 * A stand-in for an audio device, which these machines lack: a mixer that hands out clips
 * (SilentClip) and nothing else.
 */
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.Mixer;

class SilentMixer extends SilentLine implements Mixer
{
  private static final Line.Info CLIPS = new Line.Info(Clip.class);

  private final Mixer.Info info;

  /** The clips that are open, kept up by SilentClip. */
  final List<Line> lines = new CopyOnWriteArrayList<>();

  SilentMixer(Mixer.Info info)
  {
    this.info = info;
  }

  @Override
  public Mixer.Info getMixerInfo()
  {
    return info;
  }

  @Override
  public Line.Info getLineInfo()
  {
    return new Line.Info(Mixer.class);
  }

  @Override
  public Line.Info[] getSourceLineInfo()
  {
    return new Line.Info[] {CLIPS};
  }

  @Override
  public Line.Info[] getTargetLineInfo()
  {
    return new Line.Info[0];
  }

  @Override
  public Line.Info[] getSourceLineInfo(Line.Info wanted)
  {
    return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
  }

  @Override
  public Line.Info[] getTargetLineInfo(Line.Info wanted)
  {
    return new Line.Info[0];
  }

  @Override
  public boolean isLineSupported(Line.Info wanted)
  {
    return CLIPS.matches(wanted);
  }

  @Override
  public Line getLine(Line.Info wanted)
  {
    if (!isLineSupported(wanted))
    {
      throw new IllegalArgumentException("only clips: " + wanted);
    }
    return new SilentClip(this, wanted);
  }

  @Override
  public int getMaxLines(Line.Info wanted)
  {
    return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
  }

  @Override
  public Line[] getSourceLines()
  {
    return lines.toArray(new Line[0]);
  }

  @Override
  public Line[] getTargetLines()
  {
    return new Line[0];
  }

  @Override
  public void synchronize(Line[] toSync, boolean maintainSync)
  {
    throw new IllegalArgumentException("no synchronization");
  }

  @Override
  public void unsynchronize(Line[] toSync)
  {
    throw new IllegalArgumentException("no synchronization");
  }

  @Override
  public boolean isSynchronizationSupported(Line[] toSync, boolean maintainSync)
  {
    return false;
  }

  @Override
  public void open()
  {
    if (!open)
    {
      open = true;
      send(LineEvent.Type.OPEN, 0);
    }
  }

  @Override
  public void close()
  {
    for (Line line : lines)
    {
      line.close();
    }
    if (open)
    {
      open = false;
      send(LineEvent.Type.CLOSE, 0);
    }
  }
}
