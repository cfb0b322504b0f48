import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represent a writer thread for the connection
 * to the FIBS server. It sends lines asynchronously to the server.
 */
public final class WriterThread extends Thread
{
  private DataOutputStream out;
  private CommandQueue source;

  private boolean running;

  /**
   * Creates a new WriterThread.
   * @param out where to write the lines
   * @param s the required next lines for this thread
   */
  public WriterThread(DataOutputStream out,CommandQueue s)
  {
    this.out = out;
    this.source = s;
    this.running = true;
  }

  /**
   * @see Thread
   */
  public final void run()
  {
    // This runs in this thread when it is started with start(). Calling run() directly would
    // rename the caller.
    Thread.currentThread().setName("JavaFibs Server Writer Thread");

    try
    {
      this.setPriority(Thread.MIN_PRIORITY);
			while (this.running)
      {
        // Every command is sent with a CR LF ending.
        final String nextCommand = source.take() +'\r'+'\n';
        if (this.running)
        {
          final int length = nextCommand.length();

          // non-ASCII characters are replaced by 'X'
          for (int counter = 0; counter < length; counter++)
          {
            // Characters below 128 fit in one byte, so the server receives only 7-bit ASCII.
            if (nextCommand.charAt(counter)<128)
              this.out.write((byte)nextCommand.charAt(counter));
            else
              this.out.write('X');
          }

          this.out.flush();
          // The pause caps the rate at one command per 1.1 seconds. An interrupt during the pause
          // ends the loop.
          Thread.sleep(1100L);	
        }
      }
      // ending vorzeitig wenn running flag loed
    } catch (java.io.IOException e)
    {
      this.running=false;
    } catch (InterruptedException ie)
    {
      this.running=false;
    }
  }
}

// eof
