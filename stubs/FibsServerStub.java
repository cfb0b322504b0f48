/*
 * A stand-in for the FIBS server host, which these machines lack. It is not a game server and
 * plays no backgammon: it takes the CLIP login, answers with the CLIP welcome lines, then
 * forwards each line of its standard input to the client and prints each line the client sends
 * on its standard output. One client session at a time, on 127.0.0.1 only.
 *
 * Start: java stubs/FibsServerStub.java PORT
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FibsServerStub
{
  /** The writer of the client being served, null while none is. */
  private static volatile PrintWriter out;

  public static void main(String[] args) throws IOException
  {
    if (args.length != 1)
    {
      System.err.println("usage: java stubs/FibsServerStub.java PORT");
      System.exit(2);
    }
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1,
                                           InetAddress.getLoopbackAddress());
    System.err.println("FIBS stand-in listening on 127.0.0.1:" + args[0]);
    Thread console = new Thread(FibsServerStub::forwardInput);
    console.setDaemon(true);
    console.start();
    Map<String, Long> lastLogin = new HashMap<>();
    while (true)
    {
      try (Socket socket = server.accept())
      {
        BufferedReader in = new BufferedReader(
          new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        PrintWriter writer = new PrintWriter(socket.getOutputStream(), true,
                                             StandardCharsets.ISO_8859_1);
        String[] login = null;
        String line = "";
        // login <client name> 1008 <name> <password>; anything else gets the prompt again
        while (login == null && line != null)
        {
          writer.print("login: ");
          writer.flush();
          line = in.readLine();
          String[] words = line == null ? null : line.trim().split(" +");
          if (words != null && words.length >= 5 && words[0].equals("login"))
          {
            login = words;
          }
        }
        if (login == null)
        {
          continue;
        }
        String client = login[1];
        String name = login[3];
        long now = System.currentTimeMillis() / 1000;
        String host = socket.getInetAddress().getHostAddress();
        System.out.println("login " + client + " " + login[2] + " " + name + " ********");
        send(writer, "1 " + name + " " + lastLogin.getOrDefault(name, now) + " " + host);
        lastLogin.put(name, now);
        send(writer, "2 " + name + " 1 1 0 0 0 0 1 1 0 0 1 0 1 1500.00 0 0 0 0 0 UTC");
        send(writer, "3");
        send(writer, "+--------------------------------------------+");
        send(writer, "| A stand-in for the FIBS server: no games.  |");
        send(writer, "| Lines typed on its console reach you here. |");
        send(writer, "+--------------------------------------------+");
        send(writer, "4");
        send(writer, "5 " + name + " - - 0 0 1500.00 0 0 " + now + " " + host + " " + client
             + " -");
        send(writer, "6");
        out = writer;
        while ((line = in.readLine()) != null)
        {
          System.out.println(line);
        }
        out = null;
        System.err.println("client left");
      } catch (IOException e)
      {
        out = null;
        System.err.println("client lost: " + e.getMessage());
      }
    }
  }

  /** Sends one CLIP line, ended with CR LF. */
  private static void send(PrintWriter writer, String line)
  {
    writer.print(line + "\r\n");
    writer.flush();
  }

  /** Forwards each line of standard input to the client being served. */
  private static void forwardInput()
  {
    try
    {
      BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
      String line;
      while ((line = console.readLine()) != null)
      {
        PrintWriter writer = out;
        if (writer != null)
        {
          send(writer, line);
        } else
        {
          System.err.println("no client: line dropped");
        }
      }
    } catch (IOException e)
    {
      System.err.println("standard input lost: " + e.getMessage());
    }
  }
}
