/*
 * A stand-in for an audio device, which these machines lack: what the silent mixer and its
 * clips share as lines (the open state, listeners, no controls).
 */
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

abstract class SilentLine implements Line
{
  private final List<LineListener> listeners = new CopyOnWriteArrayList<>();

  protected volatile boolean open;

  @Override
  public boolean isOpen()
  {
    return open;
  }

  @Override
  public Control[] getControls()
  {
    return new Control[0];
  }

  @Override
  public boolean isControlSupported(Control.Type type)
  {
    return false;
  }

  @Override
  public Control getControl(Control.Type type)
  {
    throw new IllegalArgumentException("no control " + type);
  }

  @Override
  public void addLineListener(LineListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void removeLineListener(LineListener listener)
  {
    listeners.remove(listener);
  }

  /** Tells every listener of an event, on the calling thread. */
  protected void send(LineEvent.Type type, long position)
  {
    for (LineListener listener : listeners)
    {
      listener.update(new LineEvent(this, type, position));
    }
  }
}
