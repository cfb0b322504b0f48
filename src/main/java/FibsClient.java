import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The main window of the client. It connects to a FIBS server, sends the typed and
 * clicked commands, and shows what the MessageParser makes of the server's lines.
 */
public final class FibsClient implements ActionListener
{
  /** The client name given in the CLIP login line. */
  private static final String CLIENT_NAME = "FibsClient";
  private static final String TITLE = "FIBS Client";

  public Settings settings;

  public JFrame frame;
  public JTabbedPane tabs;
  public StatusBar statusBar;
  public HistoryTextField commandLine;

  /** The text panes. They share one StyleContext, so each knows every style. */
  private StyleContext styles;
  public ChatPane console;
  public ChatPane messages;
  public ChatPane shouts;

  // The server's toggles
  public JCheckBox readyBox;
  public JCheckBox silentBox;
  public JCheckBox reportBox;
  public JCheckBox autoMoveBox;
  public JCheckBox notifyBox;
  public JCheckBoxMenuItem notifyItem;

  // Local options
  public JCheckBox mirrorBox;
  public JCheckBox hideShoutsBox;
  public JCheckBox tellResultBox;

  private JMenuItem serverItem;
  private JMenuItem exitItem;
  private JMenuItem connectItem;
  private JMenuItem disconnectItem;

  // The session's state
  public boolean loggedIn;
  public String userName = "";
  public PlayerState user = new PlayerState();
  /** The name of the opponent of the match we play, "" before the first. */
  public String opponent = "";
  public boolean playing;
  public boolean inGame;
  public boolean watching;
  public boolean whoComplete;
  /** The villains: their lines are dropped and their offers ignored. */
  public List<String> blocked = new Vector<String>();
  /** The friends whose whois block is awaited. */
  public List<String> pendingInfo = new Vector<String>();

  public MessageParser parser;
  public PlayerListPanel players;
  public MatchRequestPanel requests;
  public WatchList watchList;
  public ResultTableModel results;
  public PlayerPanel opponentPanel;
  public BoardPanel board;
  public ScoreRow playerRow;
  public ScoreRow opponentRow;
  /** The open chat dialog, or null. */
  public ChatDialog chatDialog;

  /** The command lines waiting for the WriterThread. */
  public final CommandQueue queue = new CommandQueue();
  private Socket socket;
  private WriterThread writer;

  /**
   * Builds the main window and its parts. The window is not shown.
   *
   * @param settings the program's settings
   */
  public FibsClient(Settings settings)
  {
    this.settings = settings;
    this.parser = new MessageParser(this);

    // text panes and their styles
    styles = new StyleContext();
    addStyle("%message", Color.blue, true);
    addStyle("%shout", new Color(128, 0, 0), false);
    addStyle("%youshout", new Color(128, 0, 0), true);
    addStyle("%you", Color.darkGray, true);
    addStyle("%whisper", Color.gray, false);
    addStyle("%kibitz", new Color(0, 100, 100), false);
    // one style for each print type
    Color[] typeColors = { Color.black, new Color(0, 0, 140), new Color(0, 110, 0), Color.magenta.darker(),
                           Color.red, Color.orange.darker(), Color.black, Color.gray };
    for (int i = 0; i < typeColors.length; i++)
      addStyle("%" + i, typeColors[i], false);
    console = new ChatPane(styles);
    messages = new ChatPane(styles);
    shouts = new ChatPane(styles);

    // toggles and options
    readyBox = newBox("Ready");
    silentBox = newBox("Silent");
    reportBox = newBox("Report");
    autoMoveBox = newBox("Auto move");
    notifyBox = newBox("Notify");
    mirrorBox = newBox("Mirror");
    hideShoutsBox = newBox("Hide shouts");
    tellResultBox = newBox("Tell result");
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(readyBox);
    toolBar.add(silentBox);
    toolBar.add(reportBox);
    toolBar.add(autoMoveBox);
    toolBar.add(notifyBox);
    toolBar.addSeparator();
    toolBar.add(mirrorBox);
    toolBar.add(hideShoutsBox);
    toolBar.add(tellResultBox);

    // the parts
    players = new PlayerListPanel(this, settings);
    requests = new MatchRequestPanel(this);
    watchList = new WatchList();
    results = new ResultTableModel();
    opponentPanel = new PlayerPanel();
    board = new BoardPanel("standard", false, 255);
    board.ui = this;
    playerRow = new ScoreRow("You", 20);
    opponentRow = new ScoreRow("Opponent", 20);

    JPanel boardTab = new JPanel(new BorderLayout());
    Box rows = new Box(BoxLayout.Y_AXIS);
    rows.add(opponentRow.getComponent());
    rows.add(playerRow.getComponent());
    rows.setOpaque(true);
    rows.setBackground(Color.darkGray);
    boardTab.add(board, BorderLayout.CENTER);
    boardTab.add(rows, BorderLayout.SOUTH);
    boardTab.add(opponentPanel, BorderLayout.EAST);

    tabs = new JTabbedPane();
    tabs.addTab("Console", new JScrollPane(console));
    tabs.addTab("Messages", new JScrollPane(messages));
    tabs.addTab("Shouts", new JScrollPane(shouts));
    tabs.addTab("Players", players);
    tabs.addTab("Board", boardTab);
    tabs.addTab("Friends", watchList);
    tabs.addTab("Requests", requests);
    tabs.addTab("Results", new JScrollPane(new JTable(results)));

    // the command line: Enter sends its text
    commandLine = new HistoryTextField(60);
    commandLine.addActionListener(this);
    statusBar = new StatusBar();
    statusBar.setField(1, "Off-Line", IconFactory.iconFor(14));
    JPanel south = new JPanel(new BorderLayout());
    south.add(commandLine, BorderLayout.NORTH);
    south.add(statusBar, BorderLayout.SOUTH);

    // the menu
    serverItem = newItem("Server...");
    exitItem = newItem("Exit");
    connectItem = newItem("Connect...");
    disconnectItem = newItem("Disconnect");
    notifyItem = new JCheckBoxMenuItem("Notify");
    notifyItem.addActionListener(this);
    JMenu fileMenu = new JMenu("File");
    fileMenu.add(serverItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);
    JMenu connectionMenu = new JMenu("Connection");
    connectionMenu.add(connectItem);
    connectionMenu.add(disconnectItem);
    JMenu optionsMenu = new JMenu("Options");
    optionsMenu.add(notifyItem);
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(connectionMenu);
    menuBar.add(optionsMenu);

    frame = new JFrame(TITLE);
    frame.setJMenuBar(menuBar);
    frame.getContentPane().add(toolBar, BorderLayout.NORTH);
    frame.getContentPane().add(tabs, BorderLayout.CENTER);
    frame.getContentPane().add(south, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        exit();
      }
    });
    frame.pack();
  }

  /**
   * Starts the program: loads the settings of the last session and the sounds,
   * and shows the main window.
   */
  public static void main(String[] args) throws IOException
  {
    final Settings settings = Settings.load();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        FibsClient client = new FibsClient(settings);
        if (!SoundPlayer.loadAll())
          client.print("No sound device: the sounds are off.", 4);
        client.frame.setVisible(true);
        client.board.initialize();
      }
    });
  }

  /**
   * Saves the settings, frees the sounds and images, and quits.
   */
  public final void exit()
  {
    players.saveSettings();
    try
    {
      settings.save();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
    SoundPlayer.closeAll();
    board.releaseImages();
    disconnect();
    frame.dispose();
    System.exit(0);
  }

  private void addStyle(String name, Color color, boolean bold)
  {
    Style style = styles.addStyle(name, null);
    StyleConstants.setForeground(style, color);
    StyleConstants.setBold(style, bold);
  }

  private JCheckBox newBox(String text)
  {
    JCheckBox box = new JCheckBox(text);
    box.setRequestFocusEnabled(false);
    box.addActionListener(this);
    return box;
  }

  private JMenuItem newItem(String text)
  {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(this);
    return item;
  }

  // The connection

  /**
   * Connects to the server of the settings and logs in once the server's prompt arrives.
   *
   * @param name the user name
   * @param password the password
   */
  public final void connect(final String name, final String password)
  {
    disconnect();
    try
    {
      final Socket s = new Socket(settings.host, settings.port);
      socket = s;
      queue.clear();
      writer = new WriterThread(new DataOutputStream(s.getOutputStream()), queue);
      writer.start();
      statusBar.setField(1, "Connected to " + settings.host, IconFactory.iconFor(14));
      new Thread("Server Reader Thread")
      {
        public void run()
        {
          read(s, name, password);
        }
      }.start();
    } catch (IOException e)
    {
      print("Can't connect to " + settings.host + ":" + settings.port + ": " + e.getMessage(), 4);
    }
  }

  /**
   * Reads the server's lines and hands each to the parser on the Swing thread.
   */
  private void read(Socket s, String name, String password)
  {
    try
    {
      InputStream in = s.getInputStream();
      StringBuffer line = new StringBuffer();
      boolean loginSent = false;
      int c;
      while ((c = in.read()) != -1)
      {
        if (c == '\n')
        {
          final String str = line.toString();
          line.setLength(0);
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              parser.parse(str);
            }
          });
        }
        else if (c != '\r')
        {
          line.append((char) c);
          // The server's prompt has no line end
          if (!loginSent && line.toString().equals("login: "))
          {
            send("login " + CLIENT_NAME + " 1008 " + name + " " + password, true);
            loginSent = true;
            line.setLength(0);
          }
        }
      }
    } catch (IOException e)
    {
      // the socket was closed
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        loggedIn = false;
        statusBar.setField(1, "Off-Line", IconFactory.iconFor(14));
      }
    });
  }

  /**
   * Ends the session.
   */
  public final void disconnect()
  {
    if (socket != null)
    {
      try
      {
        socket.close();
      } catch (IOException e)
      {
        e.printStackTrace();
      }
      writer.interrupt();
      socket = null;
    }
    loggedIn = false;
    statusBar.setField(1, "Off-Line", IconFactory.iconFor(14));
  }

  /**
   * Sends a command line to the server.
   *
   * @param cmd the line, without its line end
   * @param flag true for every caller; the line is queued either way
   */
  public final void send(String cmd, boolean flag)
  {
    queue.add(cmd);
  }

  /**
   * Prints a line in the console.
   *
   * @param text the line
   * @param type 0 to 7, the kind of line, which gives its style
   */
  public final void print(String text, int type)
  {
    console.append(text + "\n", console.getStyle("%" + type));
  }

  public final void playSound(int id)
  {
    SoundPlayer.playClip(id);
  }

  /** @see ActionListener */
  public final void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == commandLine)
    {
      send(commandLine.getText(), true);
      commandLine.setText("");
    }
    else if (source == readyBox)
      send("toggle ready", true);
    else if (source == silentBox)
      send("toggle silent", true);
    else if (source == reportBox)
      send("toggle report", true);
    else if (source == autoMoveBox)
      send("toggle automove", true);
    else if (source == notifyBox || source == notifyItem)
      send("toggle notify", true);
    else if (source == serverItem)
      new ServerDialog(frame, settings);
    else if (source == exitItem)
      exit();
    else if (source == disconnectItem)
      disconnect();
    else if (source == connectItem)
    {
      JTextField nameField = new JTextField(userName);
      JPasswordField passwordField = new JPasswordField();
      if (JOptionPane.showConfirmDialog(frame, new Object[] { "Name", nameField, "Password", passwordField },
                                        "Connect to " + settings.host, JOptionPane.OK_CANCEL_OPTION)
          == JOptionPane.OK_OPTION)
        connect(nameField.getText(), new String(passwordField.getPassword()));
    }
  }

  // The server's toggles

  public final void setReady(boolean b)
  {
    readyBox.setSelected(b);
  }

  public final void setSilent(boolean b)
  {
    silentBox.setSelected(b);
  }

  public final void setReport(boolean b)
  {
    reportBox.setSelected(b);
  }

  public final void setAutoMove(boolean b)
  {
    autoMoveBox.setSelected(b);
  }

  // Notices and talk

  /**
   * Called when the server has welcomed us: the table is filled anew by the who lines that follow.
   */
  public final void afterLogin()
  {
    frame.setTitle(TITLE + " - " + userName);
    whoComplete = false;
    players.clearPlayers();
  }

  public final void showLogin(String name, String text)
  {
    print(text, 7);
    for (int i = 0; i < watchList.model.getRowCount(); i++)
      if (watchList.model.getValueAt(i, 0).equals(name))
        playSound(11);
  }

  public final void showLogout(String name, String text)
  {
    print(text, 7);
    players.removePlayer(name);
  }

  public final void showSay(String name, String text)
  {
    talk(name, name, " says: ", "", text);
  }

  public final void showWhisper(String name, String text)
  {
    talk(name, name, " whispers: ", "%whisper", text);
  }

  public final void showKibitz(String name, String text)
  {
    talk(name, name, " kibitzes: ", "%kibitz", text);
  }

  public final void showYouSay(String name, String text)
  {
    talk(name, "You", " say to " + name + ": ", "%you", text);
  }

  /**
   * Writes "SPEAKER VERB TEXT" into the messages pane, the console when mirrored, and the chat
   * dialog of the player when it is open.
   */
  private void talk(String player, String speaker, String verb, String verbStyle, String text)
  {
    ChatPane[] panes = { messages, mirrorBox.isSelected() ? console : null,
                         (chatDialog != null && chatDialog.isVisible() && chatDialog.player.equals(player))
                         ? chatDialog.pane : null };
    for (int i = 0; i < panes.length; i++)
    {
      if (panes[i] != null)
      {
        panes[i].append(speaker, messages.getStyle(speaker.equals("You") ? "%you" : speaker));
        panes[i].append(verb, messages.getStyle(verbStyle));
        panes[i].append(text + "\n", messages.getStyle(""));
      }
    }
  }

  /**
   * Opens a chat dialog for a player, closing the one open before.
   */
  public final void openChat(String name)
  {
    if (chatDialog != null)
      chatDialog.dispose();
    chatDialog = new ChatDialog(name);
    chatDialog.setVisible(true);
  }

  // Friends and villains

  /**
   * Adds a friend: a row in the friends list, the colour of the name in the panes, and a whois
   * for the rest of the row.
   */
  public final void addFriend(String name, Color colour, Double rating)
  {
    for (int i = 0; i < watchList.model.getRowCount(); i++)
      if (watchList.model.getValueAt(i, 0).equals(name))
        return;
    // A listed player's status is known at once; the who lines keep it up to date
    Object status = players.hasPlayer(name) ? players.getPlayerInfo(name)[4] : "Unknown";
    watchList.model.addRow(new Object[] { name, status, String.valueOf(rating), rating, new Double(0.0), "" });
    addStyle(name, colour, true);
    pendingInfo.add(name);
    send("whois " + name, true);
  }

  public final void addVillain(String name)
  {
    if (!blocked.contains(name))
      blocked.add(name);
  }

  // The game

  /**
   * @return the score as told to the opponent, e.g. "3-1"
   */
  public final String formatScore(IntPair score)
  {
    return score.first() + "-" + score.second();
  }

  /**
   * Shows a CLIP board line: the position on the board, the names, scores and pip counts in
   * the score rows. The user's match score is kept.
   */
  public final void updateBoard(String line)
  {
    BoardState state;
    try
    {
      state = new BoardState(line);
    } catch (IllegalArgumentException e)
    {
      print(line, 4);
      return;
    }
    board.setState(state);
    playerRow.setName(state.playerName);
    opponentRow.setName(state.opponentName);
    playerRow.setScore(state.playerScore);
    opponentRow.setScore(state.opponentScore);
    showTurn(state);
  }

  /**
   * Shows on the board and in the score rows what a line of the server tells, and plays its
   * sound.
   *
   * @param type the kind of line, 0 to 17 (see the calls in MessageParser)
   * @param a mostly the name of the player the line is about ("You" for the user)
   * @param b the line's values, e.g. the dice "3 5" or the points
   */
  public final void boardEvent(int type, String a, String b)
  {
    BoardState state = board.state.copy();
    boolean player = a.equals("You") || a.equals(playerRow.name);
    ScoreRow row = player ? playerRow : opponentRow;
    switch (type)
    {
    case 0: // a rolls the dice b
    case 11: // a has won the opening roll with the dice b
      IntPair dice = new IntPair(number(b), number(b.substring(b.indexOf(' ') + 1)));
      state.playerDice = player ? dice : new IntPair();
      state.opponentDice = player ? new IntPair() : dice;
      state.playerTurn = player;
      state.opponentTurn = !player;
      state.canRoll = false;
      playSound(0);
      break;
    case 1: // a has moved ("?" when the line doesn't tell)
    case 15: // a can't move
      if (player)
        state.playerDice = new IntPair();
      else if (!a.equals("?"))
        state.opponentDice = new IntPair();
      playSound(type == 1 ? 1 : 6);
      break;
    case 2: // a doubles
      state.showReject = !player;
      playSound(4);
      break;
    case 3: // a wants to resign, the other wins b points: normal, gammon or backgammon
      if (!player)
      {
        state.showResign = true;
        state.resignType = "ngb".charAt(Math.max(1, Math.min(3, number(b) / Math.max(state.cube, 1))) - 1);
      }
      playSound(13);
      break;
    case 4: // a accepts the double and owns the cube
      state.cube = Math.max(state.cube, 1) * 2;
      state.cubeCentered = player;
      state.cubeAtEdge = !player;
      state.showReject = false;
      playSound(9);
      break;
    case 12: // a rejects the offer
      state.showResign = false;
      state.showReject = false;
      playSound(13);
      break;
    case 5: // a gives up
    case 7: // a wins the game and b points
    case 9: // a wins the match of b points
      if (type == 7)
        row.setScore(row.score + number(b));
      else if (type == 9)
        row.setScore(Math.max(row.score, number(b)));
      state.playerDice = new IntPair();
      state.opponentDice = new IntPair();
      state.playerTurn = state.opponentTurn = state.canRoll = false;
      state.showResign = state.showReject = false;
      playSound(type == 5 ? 13 : 15);
      break;
    case 6: // a and b roll for the first move
      state.playerDice = new IntPair();
      state.opponentDice = new IntPair();
      playSound(16);
      break;
    case 8: // a match of b points ("9999": unlimited) against a begins
    case 10: // watching begins or ends
    case 13: // a new game against a begins
    case 16: // the match ends without a result
      state = new BoardState();
      if (type == 8 || type == 10)
      {
        playerRow.setName(type == 8 ? "You" : "");
        opponentRow.setName(type == 8 ? (a.endsWith(".") ? a.substring(0, a.length() - 1) : a) : "");
        playerRow.setScore(0);
        opponentRow.setScore(0);
      }
      playSound(type == 10 ? 12 : type == 16 ? 7 : 8);
      break;
    case 14: // the score: a and b are NAME-POINTS
      String[] scores = { a, b };
      for (int i = 0; i < scores.length; i++)
      {
        String name = scores[i].substring(0, Math.max(scores[i].lastIndexOf('-'), 0));
        (name.equals("You") || name.equals(playerRow.name) ? playerRow : opponentRow)
          .setScore(number(scores[i].substring(name.length() + 1)));
      }
      playSound(15);
      break;
    case 17: // the saved match against a goes on
      opponentRow.setName(a);
      playSound(17);
      break;
    }
    board.setState(state);
    showTurn(state);
  }

  /**
   * Shows the pip counts and who is on turn in the score rows, and keeps the user's match score.
   */
  private void showTurn(BoardState state)
  {
    playerRow.setPip(state.playerPip());
    opponentRow.setPip(state.opponentPip());
    playerRow.setHighlighted(state.playerTurn);
    opponentRow.setHighlighted(state.opponentTurn);
    if ("You".equals(playerRow.name))
      user.matchScore = new IntPair(playerRow.score, opponentRow.score);
  }

  /**
   * @return the number the text starts with, e.g. 5 for "5." or "5-3", 0 when there is none
   */
  private static int number(String text)
  {
    int n = 0;
    for (int i = 0; i < text.length() && Character.isDigit(text.charAt(i)); i++)
      n = n * 10 + text.charAt(i) - '0';
    return n;
  }

  /**
   * A text pane that lines are appended to.
   */
  public static final class ChatPane extends JTextPane
  {
    public ChatPane(StyleContext styles)
    {
      super(new DefaultStyledDocument(styles));
      setEditable(false);
    }

    /**
     * Appends text in a style; a null style is the plain one.
     */
    public final void append(String text, AttributeSet style)
    {
      try
      {
        getDocument().insertString(getDocument().getLength(), text, style);
      } catch (BadLocationException e)
      {
        throw new IllegalStateException(e);
      }
      setCaretPosition(getDocument().getLength());
    }
  }

  /**
   * The fields at the bottom of the window: 0 notices, 1 the connection, 2 the game.
   */
  public static final class StatusBar extends JPanel
  {
    private JLabel[] fields = new JLabel[3];

    public StatusBar()
    {
      super(new GridLayout(1, 3));
      for (int i = 0; i < fields.length; i++)
      {
        fields[i] = new JLabel(" ");
        fields[i].setBorder(BorderFactory.createLoweredBevelBorder());
        add(fields[i]);
      }
    }

    public final void setField(int index, String text, Icon icon)
    {
      fields[index].setText(text);
      fields[index].setIcon(icon);
    }
  }

  /**
   * Shows a player's rating, experience, e-mail, host and status.
   */
  public static final class PlayerPanel extends JPanel
  {
    private static final String[] names = { "Rating", "Experience", "E-Mail", "Host", "Status" };
    private JLabel[] values = new JLabel[names.length];

    public PlayerPanel()
    {
      super(new GridLayout(names.length * 2, 1));
      setBorder(BorderFactory.createTitledBorder("Player"));
      for (int i = 0; i < names.length; i++)
      {
        add(new JLabel(names[i] + ":"));
        values[i] = new JLabel("-");
        add(values[i]);
      }
    }

    /**
     * @param info the values of PlayerListPanel.getPlayerInfo
     * @param playing true for the opponent of a match that starts, false for the user
     */
    public final void setPlayer(Object[] info, boolean playing)
    {
      setBorder(BorderFactory.createTitledBorder(playing ? "Opponent" : "You"));
      for (int i = 0; i < values.length; i++)
        values[i].setText(String.valueOf(info[i]));
    }
  }

  /**
   * A dialog to talk with one player: its line sends "tell NAME text".
   */
  public final class ChatDialog extends JDialog implements ActionListener
  {
    public final String player;
    public final ChatPane pane;
    private JTextField line;

    ChatDialog(String player)
    {
      super(frame, "Chat with " + player, false);
      this.player = player;
      pane = new ChatPane(styles);
      line = new JTextField(40);
      line.addActionListener(this);
      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(new CloseOnClickListener(closeButton, this));
      JPanel south = new JPanel(new BorderLayout());
      south.add(line, BorderLayout.CENTER);
      south.add(closeButton, BorderLayout.EAST);
      getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
      getContentPane().add(south, BorderLayout.SOUTH);
      setSize(450, 300);
      setLocationRelativeTo(frame);
    }

    /** @see ActionListener */
    public final void actionPerformed(ActionEvent e)
    {
      send("tell " + player + " " + line.getText(), true);
      line.setText("");
    }
  }
}

// eof
