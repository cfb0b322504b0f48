/*
 * Loads a fixed list of WAV files into Clips and plays them by index. loadAll must run before
 * playClip: it resolves each file through ResourceLoader via getClipByFilename, which decodes the
 * file, converts audio that isn't signed PCM, and opens a Clip stored in the shared static clips
 * array at the file's index. closeAll releases whichever clips are open.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class SoundPlayer {
	/**
	 * The position of each name in this array is the id passed to playClip, so reordering it
	 * changes which sound each id plays.
	 */
	private static final String[] soundFiles = { "roll.wav", "move.wav", "yourturn.wav", "chat.wav", "double.wav",
			"invitation.wav", "cannotmove.wav", "bye.wav", "newgame.wav", "pickup.wav", "disconnect.wav", "friend.wav",
			"watcher.wav", "resign.wav", "undo.wav", "finished.wav", "shakedice.wav", "welcome.wav" };

	static final Clip[] clips = new Clip[soundFiles.length];

	/**
	 * Stops at the first failure and returns false; clips loaded before it stay open and later
	 * slots keep whatever value they had.
	 */
	public static boolean loadAll() {
		try {
			for (int i = 0; i < soundFiles.length; i++) {
				clips[i] = getClipByFilename("sound/" + soundFiles[i], i);
			}
			return true;
		} catch (UnsupportedAudioFileException | IOException | LineUnavailableException | IllegalArgumentException e) {
			return false;
		}
	}

	public static void closeAll() {
		for (int i = 0; i < soundFiles.length; i++) {
			if (clips[i] != null && clips[i].isOpen()) {
				clips[i].close();
			}
		}
	}

	/**
	 * A negative id also throws the index exception, so it too plays the last clip, welcome.wav.
	 */
	public static void playClip(int id) {
		try {
			if (clips[id] != null && clips[id].isOpen()) {
				clips[id].start();
			}
		} catch (ArrayIndexOutOfBoundsException e1) {
			// Out-of-range ids fall back to the last clip
			if (clips[clips.length - 1] != null && clips[clips.length - 1].isOpen()) {
				clips[clips.length - 1].start();
			}
		}
	}

	static Clip getClipByFilename(String filename, int id)
			throws LineUnavailableException, IOException, UnsupportedAudioFileException {
		FileResource resource = ResourceLoader.getInstance().locate(filename);
		Clip clip = clips[id];
		// An already open clip at this index is returned unchanged, so calling loadAll again does
		// not reload it.
		if (clip == null || !clip.isOpen()) {
			InputStream stream = resource.openInputStream();
			try {
				AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
				AudioFormat format = in.getFormat();
				if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
					// Non-signed encodings get a target with doubled sample and frame size, so
					// 8-bit mono with 1-byte frames becomes 16-bit with 2-byte frames, big-endian.
					format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(),
							format.getSampleSizeInBits() * 2, format.getChannels(),
							format.getFrameSize() * 2, format.getFrameRate(), true);
					in = AudioSystem.getAudioInputStream(format, in);
				}
				// The buffer size is the frame count times the frame size of the converted format.
				clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, in.getFormat(),
						(int) in.getFrameLength() * format.getFrameSize()));
				clip.addLineListener(new SoundLineListener(id));
				clip.open(in);
			} finally {
				// The clip holds its own copy of the data
				stream.close();
			}
		}
		return clip;
	}
}
