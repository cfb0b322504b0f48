/*
 * A stand-in for an audio device, which these machines lack. Registered through
 * META-INF/services, it gives Java Sound one mixer whose clips play silently.
 */
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider
{
  private static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stand-in",
    "Plays clips silently, a stand-in for an audio device", "1.0") { };

  private static final SilentMixer MIXER = new SilentMixer(INFO);

  @Override
  public Mixer.Info[] getMixerInfo()
  {
    return new Mixer.Info[] {INFO};
  }

  @Override
  public Mixer getMixer(Mixer.Info info)
  {
    // null asks for this provider's default mixer, its only one.
    if (info == null || info.equals(INFO))
    {
      return MIXER;
    }
    throw new IllegalArgumentException("no mixer " + info);
  }
}
