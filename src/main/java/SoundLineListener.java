import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Rewinds a clip of the SoundPlayer when it stops, so the next
 * playClip plays it again from the start.
 */
final class SoundLineListener implements LineListener
{
  private int id;

  /**
   * @param id the SoundPlayer id of the clip
   */
  SoundLineListener(int id)
  {
    this.id = id;
  }

  /** @see LineListener */
  public final void update(LineEvent event)
  {
    if (event.getType() == LineEvent.Type.STOP && SoundPlayer.clips[id] != null)
    {
      SoundPlayer.clips[id].setFramePosition(0);
    }
  }
}

// eof
