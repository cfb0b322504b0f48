import java.util.concurrent.LinkedBlockingQueue;

/**
 * The command lines waiting for the WriterThread, first in first out.
 * take() waits for the next line.
 */
public final class CommandQueue extends LinkedBlockingQueue<String>
{
  private static final long serialVersionUID = 1L;
}

// eof
