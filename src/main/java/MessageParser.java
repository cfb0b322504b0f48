/*
 * Turns each line of server text into updates on a FibsClient: its flags and fields, printed text,
 * board events, sounds, the player and watch tables, match requests and commands sent back. parse
 * routes each line by its first token. Board lines go to handleBoardLine, any other line goes to
 * handleInfo while a player-info block is open, one-digit codes and two-digit codes starting with
 * '1' have their own branches, and the rest go to handleText, a word-by-word state machine.
 * Several handlers cut a line at a period or a fixed offset and feed the remainder back into
 * parse. The collecting/pending pair and playerInfo carry state from one line to the next.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * MessageParser parses input FIBS sends to the client. It uses
 * quite a lot of magic numbers.
 */
public final class MessageParser {
    /**
     * Target of every side effect; the parser holds no other view or model of its own.
     */
    private FibsClient client;


    /**
     * Set by code 3 and cleared by code 4; while true, lines that match no code are buffered in
     * pending instead of going to handleText.
     */
    private boolean collecting;
    /**
     * Lines gathered while collecting, each followed by '\n'; printed as one block and replaced by
     * a fresh buffer when code 4 arrives.
     */
    private StringBuffer pending;

    /**
     * Player-info block being assembled; non-null from its first line until an email line marks it
     * complete, and while set parse sends it every line that is not a board line.
     */
    private PlayerInfo playerInfo;


    /**
     * Create a MessageParser that operates on a FibsClient.
     * @param client The FibsClient on which the MessageParser works.
     * It is quite tightly coupled with the FibsClient in question.
     */
    public MessageParser(FibsClient client) {
        this.client = client;
        collecting = false;
        pending = new StringBuffer();
    }
    
    
    /**
     * Parse a single line of input.
     * @param str The line to parse.
     */
    public final void parse(String str) {
    // Delimiters are returned as tokens, so a line that starts with a space yields " " as its
    // first token and falls through to the text handling.
    StringTokenizer tokens = new StringTokenizer(str, " ", true);
    String first;
    // Empty lines are dropped before any state changes, so they are neither printed nor added to
    // pending.
    if (!tokens.hasMoreTokens() || str.length()  == 0) {
        return;
    }
    first = tokens.nextToken();
        
    // Board lines are checked before playerInfo, so they still reach the board while an info block
    // is open.
    if(first.startsWith("board:")) {
        handleBoardLine(str);
        } else if (playerInfo != null) {
        // Once an info block has started, every following line goes to handleInfo, including lines
        // that would otherwise match a numeric code.
        handleInfo(str);
        } else if (first.length() == 1) {
        // A single-character first token selects a numeric code; for each case, str.substring(2)
        // drops that digit and the space after it.
        switch (first.charAt(0)) {
            case '1': {
            // own login: <name> <last login seconds> <host>
            String name;
            String host;
            long seconds;
            Date date;
            StringTokenizer loginTokenizer;

            // The tokenizer needs three words after the code; a shorter line throws
            // NoSuchElementException out of parse.
            loginTokenizer = new StringTokenizer(str.substring(2),
                             " ", false);
            name = loginTokenizer.nextToken();
            seconds = Long.valueOf(loginTokenizer.nextToken());
            host = loginTokenizer.nextToken();
            date = Calendar.getInstance().getTime();
            // The server value is in seconds and Date counts milliseconds; for example 1000000
            // seconds becomes 1000000000 ms.
            date.setTime(seconds * 1000);
            // Login flags and names are set before afterLogin runs, so code called from there sees
            // the new user.
            client.loggedIn = true;
            client.userName = name;
            client.user.name = name;
            client.print("Welcome " + name + "!", 6);
            client.print("Your last login was " + date.toString() + " from " + host, 6);
            client.send("set boardstyle 3", true);
            client.playSound(17);
            client.statusBar.setField(1, "On-Line", IconFactory.iconFor(30));
            client.afterLogin();
            break;
            }
            case '2': {
            // toggles, 1 token for each toggle
            boolean[] toggles = new boolean[16];
            StringTokenizer toggleTokenizer;
            // Reads 21 words in total: 16 flags and 5 skipped positions, so a shorter line throws
            // NoSuchElementException; each flag is true only for the exact text "1".
            toggleTokenizer = new StringTokenizer(str.substring(2), " ", false);
            toggleTokenizer.nextToken();                       // skipped
            toggles[0] = "1".equals(toggleTokenizer.nextToken());
            toggles[1] = "1".equals(toggleTokenizer.nextToken());
            toggles[2] = "1".equals(toggleTokenizer.nextToken());
            toggles[3] = "1".equals(toggleTokenizer.nextToken());
            toggles[4] = "1".equals(toggleTokenizer.nextToken());
            toggles[5] = "1".equals(toggleTokenizer.nextToken());
            toggles[6] = "1".equals(toggleTokenizer.nextToken());
            toggles[7] = "1".equals(toggleTokenizer.nextToken());
            toggleTokenizer.nextToken();                       // skipped
            toggles[8] = "1".equals(toggleTokenizer.nextToken());
            toggles[9] = "1".equals(toggleTokenizer.nextToken());
            toggles[10] = "1".equals(toggleTokenizer.nextToken());
            toggles[11] = "1".equals(toggleTokenizer.nextToken());
            toggleTokenizer.nextToken();                       // skipped
            toggles[12] = "1".equals(toggleTokenizer.nextToken());
            toggles[13] = "1".equals(toggleTokenizer.nextToken());
            toggleTokenizer.nextToken();                       // skipped
            toggles[14] = "1".equals(toggleTokenizer.nextToken());
            toggles[15] = "1".equals(toggleTokenizer.nextToken());
            toggleTokenizer.nextToken();                       // skipped
            // Only flags 3, 13, 14 and 15 are pushed to the client; 1, 9 and 11 are checked below
            // and the rest are read but not used.
            client.setReady(toggles[13]);
            client.setSilent(toggles[15]);
            client.setReport(toggles[14]);
            client.setAutoMove(toggles[3]);
            // Sends one toggle command that names only the settings that are off; for example,
            // with flag 1 false and flags 9 and 11 true, it sends "toggle autoboard " with a
            // trailing space.
            if (!toggles[9] || !toggles[1] || !toggles[11]) {
                client.send("toggle " +
                        (toggles[9] ? "" : "moreboards ") +
                        (toggles[1] ? "" : "autoboard ") +
                        (toggles[11] ? "" : "notify "),
                        true);
            }
            break;
            }
            case '3':
            collecting = true;
            break;
            case '4':
            collecting = false;
            // The buffered text is printed once as one block, trailing newline included, and the
            // buffer is replaced so the next block starts empty.
            client.print(pending.toString(), 6);
            pending = new StringBuffer();
            break;
            case '5':
            // Each who line updates one player entry; code 6 then marks the list complete, which
            // handleWhoLine uses to update rows in place instead of adding them.
            handleWhoLine(str.substring(2));
            break;
            case '6':
            client.whoComplete = true;
            break;
            case '7':
            // firstWord gives the name and restAfterSpace the remaining text; a payload with no
            // space gives an empty name and the whole payload as text.
            client.showLogin(firstWord(str.substring(2)),
                     restAfterSpace(str.substring(2)));
            break;
            case '8':
            client.showLogout(firstWord(str.substring(2)),
                     restAfterSpace(str.substring(2)));
            break;
            case '9':
            handleMessage(str.substring(2));
            break;
            default:
            // Codes not handled here, such as 0, fall back to the same buffering or text handling
            // as a line with no code.
            if (collecting) {
                pending.append(str).append('\n');
            } else {
                handleText(str);
            }
        }
        } else if (first.length() == 2 && first.charAt(0) == '1') {
        // Two-character codes 10 to 19; substring(3) drops both digits and the space after them.
        switch (first.charAt(1)) {
            case '0': {
            // Message delivered to <name>
            String recipient = str.substring(3);
            // Each part is appended with its own style; the recipient's name uses the style looked
            // up under that name.
            client.messages.append("Message", client.messages.getStyle("%message"));
            client.messages.append(" delivered to ", client.messages.getStyle(""));
            client.messages.append(recipient, client.messages.getStyle(recipient));
            client.messages.append(".\n", client.messages.getStyle(""));
            // When the mirror box is selected, the same styled text is also written to the
            // console, still using the message pane's styles.
            if (client.mirrorBox.isSelected()) {
                client.console.append("Message", client.messages.getStyle("%message"));
                client.console.append(" delivered to ", client.messages.getStyle(""));
                client.console.append(recipient, client.messages.getStyle(recipient));
                client.console.append(".\n", client.messages.getStyle(""));
            }
            break;
            }
            case '1': {
            // Message to <name> was saved
            String recipient = str.substring(3);
            client.messages.append("Message", client.messages.getStyle("%message"));
            client.messages.append(" to ", client.messages.getStyle(""));
            client.messages.append(recipient, client.messages.getStyle(recipient));
            client.messages.append(" was saved.\n", client.messages.getStyle(""));
            if (client.mirrorBox.isSelected()) {
                client.console.append("Message", client.messages.getStyle("%message"));
                client.console.append(" to ", client.messages.getStyle(""));
                client.console.append(recipient, client.messages.getStyle(recipient));
                client.console.append(" was saved.\n", client.messages.getStyle(""));
            }
            break;
            }
            case '2':
            // Codes 12, 14, 15 and 16 pass the first word and the rest of the payload to the
            // client's show methods; codes 10, 11, 13 and 17 to 19 format their own output.
            client.showSay(firstWord(str.substring(3)),
                      restAfterSpace(str.substring(3)));
            break;
            case '3': {
            // <name> shouts: <msg>
            String shouter = firstWord(str.substring(3));
            String text = restAfterSpace(str.substring(3));
            if (!client.blocked.contains(shouter) &&
                (!client.hideShoutsBox.isSelected() || shouter.equals("JavaFIBS"))) {
                client.shouts.append(shouter, client.shouts.getStyle(shouter));
                client.shouts.append(" shouts: ", client.shouts.getStyle("%shout"));
                client.shouts.append(text + "\n", client.shouts.getStyle(""));
                if (client.mirrorBox.isSelected()) {
                    client.console.append(shouter, client.shouts.getStyle(shouter));
                    client.console.append(" shouts: ", client.shouts.getStyle("%shout"));
                    client.console.append(text + "\n", client.shouts.getStyle(""));
                }
            }
            break;
            }
            case '4':
            client.showWhisper(firstWord(str.substring(3)),
                      restAfterSpace(str.substring(3)));
            break;
            case '5':
            client.showKibitz(firstWord(str.substring(3)),
                      restAfterSpace(str.substring(3)));
            break;
            case '6':
            client.showYouSay(firstWord(str.substring(3)),
                      restAfterSpace(str.substring(3)));
            break;
            case '7': {
            // You shout: <msg>
            String text = str.substring(3);
            // The user's own shouts are shown without the blocked or hide-shouts checks applied to
            // other senders.
            client.shouts.append("You", client.shouts.getStyle("%youshout"));
            client.shouts.append(" shout: ", client.shouts.getStyle("%shout"));
            client.shouts.append(text + "\n", client.shouts.getStyle(""));
            if (client.mirrorBox.isSelected()) {
                client.console.append("You", client.shouts.getStyle("%youshout"));
                client.console.append(" shout: ", client.shouts.getStyle("%shout"));
                client.console.append(text + "\n", client.shouts.getStyle(""));
            }
            break;
            }
            case '8': {
            // You whisper: <msg>
            String text = str.substring(3);
            client.messages.append("You", client.messages.getStyle("%you"));
            client.messages.append(" whisper: ", client.messages.getStyle("%whisper"));
            client.messages.append(text + "\n", client.messages.getStyle(""));
            if (client.mirrorBox.isSelected()) {
                client.console.append("You", client.messages.getStyle("%you"));
                client.console.append(" whisper: ", client.messages.getStyle("%whisper"));
                client.console.append(text + "\n", client.messages.getStyle(""));
            }
            break;
            }
            case '9': {
            // You kibitz: <msg>
            String text = str.substring(3);
            client.messages.append("You", client.messages.getStyle("%you"));
            client.messages.append(" kibitz: ", client.messages.getStyle("%kibitz"));
            client.messages.append(text + "\n", client.messages.getStyle(""));
            if (client.mirrorBox.isSelected()) {
                client.console.append("You", client.messages.getStyle("%you"));
                client.console.append(" kibitz: ", client.messages.getStyle("%kibitz"));
                client.console.append(text + "\n", client.messages.getStyle(""));
            }
            break;
            }
            default:
            if (collecting) {
                pending.append(str).append('\n');
            } else {
                handleText(str);
            }
        }
        } else {
        if (collecting) {
            pending.append(str).append('\n');
        } else {
            handleText(str);
        }
        }
    }

    /**
     * Passes a board line to the client; an over-long line is split so that the board gets a
     * fixed-length line and the rest is parsed again.
     */
    private void handleBoardLine(String str) {
    // Both ':' and ' ' split the line, so a space inside the line also counts as a token boundary.
    StringTokenizer boardTokenizer = new StringTokenizer(str, ": ", false);
    if (boardTokenizer.countTokens() > 53) {
        int tokens = 1;
        // Capacity is only a size hint: twice the input length plus one.
        StringBuffer buf = new StringBuffer((str.length() + 1) << 1);
        // Make sure there are at most 52 tokens, the rest is parsed again
        while (tokens < 53 && boardTokenizer.hasMoreTokens()) {
            buf.append(boardTokenizer.nextToken()).append(':');
            tokens++;
        }
        // The rebuilt board line ends with a '0' token after the last copied token.
        buf.append('0');
        client.updateBoard(buf.toString());
        // The offset equals the rebuilt length, so the remainder lines up with str only if each
        // copied token was followed by exactly one delimiter character.
        parse(str.substring(buf.length()));
        return;
    }
    // Pass the lot
    client.updateBoard(str);
    }

    /**
     * Applies one who entry: first to the user's own game, watch and ready state if the entry is
     * the user's, then to auto-invite, the player table, the watch list and the request panel.
     */
    private void handleWhoLine(String str) {
    StringTokenizer whoTokenizer;
    WhoEntry whoEntry;
    String[] properties = new String[11];
    String name = null;

    whoTokenizer = new StringTokenizer(str, " ", false);
    // A payload with no tokens throws NoSuchElementException here; the count check below guards
    // only the 11 fields after the name.
    name = whoTokenizer.nextToken();
    // Entries without exactly 11 fields after the name are ignored completely, so no table or
    // state is touched.
    if (whoTokenizer.countTokens() != 11) {
        return;
    }
    for (int i=0; i < 11 && whoTokenizer.hasMoreTokens(); i++) {
        properties[i] = whoTokenizer.nextToken();
    }
    // Look if this who entry is related to us
    if (name.equals(client.userName)) {
        // Ready is shown only when field 2 is "1" and field 0, the opponent, is "-", meaning no
        // opponent.
        client.setReady(
            properties[2].equals("1") && properties[0].equals("-"));
        // Whenever an opponent is listed it is recorded first, whether or not a game is already
        // known to be running.
        if (!"-".equals(properties[0]))
        client.opponent = properties[0];
        // When not yet playing, a listed opponent starts the game: the opponent panel, flags,
        // board request and Board tab are set up at once.
        if (!client.playing) {
        if (!properties[0].equals("-")) {
            client.opponent = properties[0];
            client.opponentPanel.setPlayer(client.players.getPlayerInfo(client.opponent), true);
            client.playing = true;
            client.inGame = true;
            client.send("board", true);
            client.tabs.setSelectedIndex(client.tabs.indexOfTab("Board"));
            PlayerUpdater.update(client.user, properties[4], properties[5]);
            client.playSound(8);
        }
        // The board is requested only on the change from not watching to watching; the watching
        // flag is then recomputed from field 1 on every own entry.
        if (!client.watching && !properties[1].equals("-")) {
            client.send("board", true);
            client.tabs.setSelectedIndex(client.tabs.indexOfTab("Board"));
            client.boardEvent(10, " ", " ");
        }
        client.watching = !properties[1].equals("-");
        } else {
        // While playing, an opponent field of "-" ends the game; the opponent panel goes back to
        // the user's own info and both game flags clear.
        if (properties[0].equals("-")) {
            if (client.playing) {
            client.opponentPanel.setPlayer(client.players.getPlayerInfo(client.userName), false);
            PlayerUpdater.update(client.user, properties[4], properties[5]);
            }
            client.playing = false;
            client.inGame = false;
        }
        }
        // Until the initial who list is complete, every own entry refreshes the user from fields 4
        // and 5.
        if (!client.whoComplete)
        PlayerUpdater.update(client.user, properties[4], properties[5]);
    }

    // WhoEntry supplies the named fields used below, such as status, rating, ready and away.
    whoEntry = new WhoEntry(name, properties);
    PlayerListPanel players = client.players;
    players.changed = true;
    // Auto-invite fires either when the invited player's own entry shows them ready and not away
    // while we are not playing, or when our entry arrives and the table already lists the invitee
    // with status "Ready".
    if (players.autoInviteToggle.isSelected()) {
        // Send the pending invitation once the invited player or we are available
        boolean invite = whoEntry.name.equals(players.autoInviteName)
            && !players.client.playing && whoEntry.ready && !whoEntry.away;
        if (!invite && whoEntry.name.equals(players.client.user.name)) {
            boolean inviteeReady = false;
            for (int i = 0; i < players.tableModel.getRowCount(); i++) {
                if (players.tableModel.getValueAt(i, players.tableModel.findColumn("Name")).equals(players.autoInviteName)) {
                    inviteeReady = players.tableModel.getValueAt(i, players.tableModel.findColumn("Status")).equals("Ready");
                    break;
                }
            }
            // Here only our own away flag and the invitee's table status decide; the playing check
            // of the first case is not applied.
            invite = inviteeReady && !whoEntry.away;
        }
        if (invite) {
            players.client.send("invite " + players.autoInviteName + " " + players.autoInviteLimit, true);
        }
    }
    // After the initial list, an existing row for this name is overwritten column by column, and
    // clearing changed stops a duplicate row being added below.
    if (players.client.whoComplete) {
        for (int i = 0; i < players.tableModel.getRowCount(); i++) {
            if (players.tableModel.getValueAt(i, players.tableModel.findColumn("Name")).equals(whoEntry.name)) {
                players.tableModel.setValueAt(whoEntry.status, i, players.tableModel.findColumn("Status"));
                players.tableModel.setValueAt(whoEntry.rating, i, players.tableModel.findColumn("Rating"));
                players.tableModel.setValueAt(whoEntry.experience, i, players.tableModel.findColumn("Exp"));
                players.tableModel.setValueAt(whoEntry.idle, i, players.tableModel.findColumn("Idle"));
                players.tableModel.setValueAt(whoEntry.email, i, players.tableModel.findColumn("E-Mail"));
                players.tableModel.setValueAt(whoEntry.host, i, players.tableModel.findColumn("Host"));
                players.tableModel.setValueAt(whoEntry.opponent, i, players.tableModel.findColumn("Opponent"));
                players.tableModel.fireTableRowsUpdated(i, i);
                players.changed = false;
                break;
            }
        }
    }
    // A new row is added while the initial list is still being built, or later when no existing
    // row matched.
    if (!players.client.whoComplete || players.changed) {
        String clientName = whoEntry.client;
        // A 20 character client field with a marker in its first character carries encoded client details
        if (clientName != null && clientName.length() == 20 && (clientName.charAt(0) & 0x7c) == 60) {
            // PlayerName supplies the team, level icon, first and last name and a code that
            // CountryCodes turns into the country column.
            PlayerName clientId = new PlayerName(whoEntry.client);
            whoEntry.country = CountryCodes.lookup(clientId.code);
            players.tableModel.addRow(new Object[] { whoEntry.name, whoEntry.status, whoEntry.rating,
                whoEntry.experience, whoEntry.idle, whoEntry.country, whoEntry.email, whoEntry.host,
                clientId.team.getName(), whoEntry.opponent, clientId.level.getIcon(),
                clientId.firstName, clientId.lastName });
        } else {
            // Other clients keep their raw client string, a default icon and empty name columns,
            // so every row has the same 13 columns.
            players.tableModel.addRow(new Object[] { whoEntry.name, whoEntry.status, whoEntry.rating,
                whoEntry.experience, whoEntry.idle, whoEntry.country, whoEntry.email, whoEntry.host,
                whoEntry.client, whoEntry.opponent, IconFactory.iconFor(100), "", "" });
        }
        players.tableModel.fireTableRowsInserted(players.tableModel.getRowCount(), players.tableModel.getRowCount());
        players.updateCount();
    }
    // Every accepted who entry refreshes the watch list and drops any pending request from that
    // player.
    client.watchList.update(name, whoEntry.status, whoEntry.rating);
    client.requests.remove(name);
    }

    /**
     * Shows a stored message from the payload of code 9, unless its sender is blocked.
     */
    private void handleMessage(String str) {
    StringTokenizer messageTokenizer;
    String from;
    StringBuffer buf;

    // Spaces come back as tokens, so the text is rebuilt with its original spacing.
    messageTokenizer = new StringTokenizer(str, " ", true);
    from = messageTokenizer.nextToken();
    // Skips the space, the second word and the next space; for "bob w hi  there", from is "bob"
    // and text is "hi  there".
    messageTokenizer.nextToken();
    messageTokenizer.nextToken();
    messageTokenizer.nextToken();
    buf = new StringBuffer();
    while (messageTokenizer.hasMoreTokens()) {
        buf.append(messageTokenizer.nextToken());
    }
    String text = buf.toString();
    // Blocked senders' messages are dropped without output or sound.
    if (!client.blocked.contains(from)) {
        client.messages.append("Message", client.messages.getStyle("%message"));
        client.messages.append(" from ", client.messages.getStyle(""));
        client.messages.append(from, client.messages.getStyle(from));
        client.messages.append(": " + text + "\n", client.messages.getStyle(""));
        if (client.mirrorBox.isSelected()) {
            client.console.append("Message", client.messages.getStyle("%message"));
            client.console.append(" from ", client.messages.getStyle(""));
            client.console.append(from, client.messages.getStyle(from));
            client.console.append(": " + text + "\n", client.messages.getStyle(""));
        }
        client.playSound(3);
    }
    }

    /**
     * Classifies a line with no numeric code by walking its words through a state machine: state 0
     * looks at the first word, later states at following words, until one marks the line handled.
     * If the words run out first, the whole line is printed at the end.
     */
    private void handleText(String str) {
    StringTokenizer tokens;
    // State 100 is a catch-all: the next word prints the whole line, with a save notice getting
    // its own board event.
    int state = 0;
    boolean handled = false;

    tokens = new StringTokenizer(str, " ", false);
    while (tokens.hasMoreTokens() && !handled) {
        String current;

        current = tokens.nextToken();
        switch (state) {
        // The first word picks a path: "**" notices go to state 1, "You're" to 3, "It's" to 5,
        // board text to direct output, and any other word, usually a player name, to state 8.
        case 0:
        if (current.equals("**")) {
            // Drops "** " and compares the rest with exact notice texts to keep the client's
            // toggles in step; other notices continue in state 1.
            String notice = str.substring(3);
            if (notice.equals("You're now ready to invite or join someone.")) {
            client.setReady(true);
            } else if (notice.equals("You're now refusing to play with someone.")) {
            client.setReady(false);
            } else if (notice.equals("You won't hear what other players shout.")) {
            client.setSilent(true);
            } else if (notice.equals("You will hear what other players shout.")) {
            client.setSilent(false);
            } else if (notice.equals("You won't be notified when new users log in.")) {
            client.send("toggle notify", true);
            } else if (notice.equals("You'll be notified when new users log in.")) {
            client.notifyItem.setSelected(true);
            client.notifyBox.setSelected(true);
            } else if (notice.equals("You will be informed about starting and ending matches.")) {
            client.setReport(true);
            } else if (notice.equals("You won't be informed about starting and ending matches.")) {
            client.setReport(false);
            } else if (notice.equals("Forced moves won't be done automatically.")) {
            client.setAutoMove(false);
            } else if (notice.equals("Forced moves will be done automatically.")) {
            client.setAutoMove(true);
            }
            state = 1;
        }
        else if (current.equals("You're"))
            state = 3;
        else if (current.equals("It's"))
            state = 5;
        else if (current.equals("O:") ||
             current.equals("X:") ||
             current.equals("turn:")) {
            // Board related text of the watch command
            client.print(str, 1);
            handled = true;
        }
        else
            state = 8;
        break;
        // Second word of a "**" line: "Player" skips the name and looks for "has", "There" and
        // "You" start further checks, and "Unknown" or "'say'" print at once.
        case 1:
        if (current.equals("Player")) {
            // Extra token reads like this one, and those in states 6 and 11, throw
            // NoSuchElementException out of parse if the line ends there.
            tokens.nextToken();
            state = 7;
        }
        else if (current.equals("There"))
            state = 50;
        else if (current.equals("Unknown") || current.equals("'say'")) {
            client.print(str, 5);
            handled = true;
        } else if (current.equals("You")) {
            state = 52;
        } else if (current.equals("You're")) {
            state = 53;
        } else {
            client.print(str, 0);
            handled = true;
        }
        break;
        // Reached after "You're now" or "<name> stop"; "watching" sends the board event and
        // prints.
        case 2:
        if (current.equals("watching")) {
            client.boardEvent(10, " ", " ");
            client.print(str, 0);
            handled = true;
        } else {
            state = 100;
        }
        break;
        // After "You're": "now" goes to state 2, and any other word, "away." included, goes to the
        // catch-all.
        case 3:
        if (current.equals("away."))
            state = 100;
        else if (current.equals("now"))
            state = 2;
        else
            state = 100;
        break;
        // After "<name> starts": "watching" makes handleWatch check for a blocked watcher.
        case 4:
        if (current.equals("watching")) {
            handleWatch(str, false);
            client.print(str, 7);
            handled = true;
        } else if (current.equals("X") ||
                current.equals("O")) {
            client.print(str, 2);
            handled = true;
        } else {
            state = 100;
        }
        break;
        // "It's your ..." lines are resolved in state 14.
        case 5:
        if (current.equals("your"))
            state = 14;
        else
            state = 100;
        break;
        // After "wins" or "win": "a" only prints, "the" reads a game or match result, and anything
        // else is read by handleWin.
        case 6:
        if (current.equals("a")) {
            client.print(str, 0);
            handled = true;
        } else if (current.equals("the")) {
            client.print(str, 2);
            // Reads one more word; for "game" the winner is the first word and the event also
            // carries the seventh word.
            current = tokens.nextToken();
            if (current.equals("game")) {
            StringTokenizer players;
            players = new StringTokenizer(str, " ", false);
            String winner = players.nextToken();
            skipTokens(players, 5);
            client.boardEvent(7, winner, players.nextToken());
            } else {
            // For a match result: winner is the first word, youWon is true when the second word is
            // "win", length is the fourth word and score the seventh.
            StringTokenizer players;
            String winner, length, score;
            boolean youWon;
            players = new StringTokenizer(str, " ", false);
            winner = players.nextToken();
            youWon = players.nextToken().equals("win");
            players.nextToken();
            length = players.nextToken();
            skipTokens(players, 2);
            score = players.nextToken();
            // The result is recorded, and optionally told to the opponent, only while the client
            // believes a game is being played.
            if (client.playing)
            {
                client.results.add(client.user, client.opponent, score, length, youWon);
                if (client.tellResultBox.isSelected())
                    client.send("tell " +  client.opponent + " " + client.formatScore(client.user.matchScore), true);
            }
            client.boardEvent(9, winner, length);
            }
            handled = true;
        } else {
            // Text after the first period is parsed again as a separate line; handleWin gets only
            // the part up to and including the period.
            if (str.length() > (str.indexOf(".") + 1)) {
            handleWin(str.substring(0, str.indexOf(".") + 1));
            parse(str.substring(str.indexOf(".") + 1));
            } else {
            handleWin(str);
            }
            handled = true;
        }
        break;
        // After "Player <name>": "has" goes to state 9 for joined or left.
        case 7:
        if (current.equals("has"))
            state = 9;
        else
            state = 100;
        break;
        // Second word after an unrecognised first word, usually a player name; most game actions
        // branch from here.
        case 8:
        if (current.equals("has"))
            state = 57;
        else if (current.equals("are"))
            state = 58;
        else if (current.equals("waves") || current.equals("wave")) {
            // The first word is the waver and the rest of the line is shown after it; one specific
            // waver name gets a fixed action text instead.
            StringTokenizer waveTokenizer = new StringTokenizer(str, " ", false);
            String waver = waveTokenizer.nextToken();
            String action = str.substring(waver.length() + 1);
            if (waver.equals("Cthulhu"))
            action = "waves its tentacles.";
            if (!client.blocked.contains(waver)) {
            client.shouts.append(waver, client.shouts.getStyle(waver));
            client.shouts.append(" " + action + "\n", client.shouts.getStyle(""));
            if (client.mirrorBox.isSelected()) {
                client.console.append(waver, client.shouts.getStyle(waver));
                client.console.append(" " + action + "\n", client.shouts.getStyle(""));
            }
            }
            handled = true;
        } else if (current.equals("about")) {
            // Lines such as "Information about <name>:" start a new info block, which then
            // captures the following lines through parse.
            handleInfo(str);
            handled = true;
        } else if (current.equals("stop")) {
            state = 2;
        }
        else if (current.equals("stops"))
            state = 19;
        else if (current.equals("starts"))
            state = 4;
        else if (current.equals("is"))
            state = 11;
        else if (current.equals("can't"))
            state = 15;
        else if (current.equals("wants") || current.equals("want"))
            state = 12;
        else if (current.equals("roll") || current.equals("rolls")) {
            handleDice(str, false);
            handled = true;
        } else if (current.equals("rolled")) {
            handleDice(str, true);
            handled = true;
        } else if (current.equals("moves")) {
            handleMove(str, false, false);
            handled = true;
        } else if (current.equals("move")) {
            client.print(str, 1);
            handled = true;
        } else if (current.startsWith("doubles.") ||
               current.startsWith("double.")) {
            // The line is split only when text follows the first period and it does not end with
            // the accept/reject prompt.
            if (str.length() > str.indexOf('.') + 1 &&
            !str.endsWith(" Type 'accept' or 'reject'.")) {
            // A space after the first period means the first sentence continues, so the cut moves
            // to the second period.
            if (str.charAt(str.indexOf('.') + 1 ) == ' ') {
                client.print(str.substring(0, str.indexOf('.', str.indexOf('.') + 1) + 1), 1);
                parse(str.substring(str.indexOf('.', str.indexOf('.') + 1) + 1));
            } else {
                client.print(str.substring(0, str.indexOf('.') + 1), 1);
                parse(str.substring(str.indexOf('.') + 1));
            }
            } else {
            client.print(str, 1);
            }
            // The double event carries the first word of the line, whichever split was used.
            client.boardEvent(2, str.substring(0, str.indexOf(" ")), " ");
            handled = true;
        } else if (current.equals("accepts") || current.equals("accept")) {
            state = 10;
        } else if (current.equals("reject") ||
               current.equals("reject.") ||
               current.equals("makes") ||
               current.equals("make") ||
               current.equals("score") ||
               current.equals("length:") ||
               current.equals("matchlength")) {
            client.print(str, 1);
            handled = true;
        } else if (current.equals("for")) {
            if (str.startsWith("points"))
            client.print(str, 1);
            else
            client.print(str, 6);
            handled = true;
        } else if (current.equals("give") || current.equals("gives")) {
            // The event always carries the first word. The printed part is split at the first
            // period.
            client.boardEvent(5, str.substring(0, str.indexOf(" ")), "");
            // Text after the first period is printed separately and parsed again as its own line.
            if (str.length() > (str.indexOf(".") + 1)) {
            client.print(str.substring(0, str.indexOf(".") + 1), 1);
            parse(str.substring(str.indexOf(".") + 1));
            } else {
            client.print(str, 1);
            }
            handled = true;
        } else if (current.equals("rejects") ||
               current.equals("rejects.")) {
            client.print(str, 1);
            // The reject event carries the first word of the line.
            client.boardEvent(12, str.substring(0, str.indexOf(" ")), " ");
            handled = true;
        } else if (current.equals("wins") || current.equals("win")) {
            state = 6;
        } else if (current.equals("back.")) {
            state = 100;
        } else if (current.equals("off:")) {
            // A second word of "off:" makes handleMove read the rest as pairs of points, with
            // mover set to "?".
            handleMove(str, false, true);
            handled = true;
        } else if (current.equals("a")) {
            state = 20;
        } else if (current.equals("in")) {
            state = 16;
        } else if (current.equals("only")) {
            // The move part up to the first period goes to handleMove as an assisted move and the
            // rest is parsed again.
            if (str.length() > (str.indexOf(".") + 1)) {
            handleMove(str.substring(0, str.indexOf(".") + 1),
                   true, false);
            parse(str.substring(str.indexOf(".") + 1));
            } else {
            handleMove(str, true, false);
            }
            handled = true;
        } else if (current.equals("cube")) {
            // When the line ends at its first period it is consumed without printing.
            if (str.length() > (str.indexOf(".") + 1)) {
            client.print(str.substring(0, str.indexOf(".") + 1), 1);
            parse(str.substring(str.indexOf(".") + 1));
            }
            handled = true;
        } else if (current.equals("'join'")) {
            // The line is printed and a "join" command is sent back at once.
            client.print(str, 2);
            client.send("join", true);
            handled = true;
        } else if (current.equals("'join")) {
            // This variant is consumed without output.
            handled = true;
        } else {
            // An unmatched second word still allows "<x> <y> has joined you" through states 61 to
            // 63.
            state = 61;
        }
        break;
        // After "Player <name> has": "joined" passes the third and ninth words in the event;
        // "left" sends the leave event.
        case 9:
        if (current.equals("joined")) {
            StringTokenizer playerNames;
            client.print(str, 3);
            playerNames = new StringTokenizer(str, " ", false);
            skipTokens(playerNames, 2);
            current = playerNames.nextToken();
            skipTokens(playerNames, 5);
            client.boardEvent(8, current, playerNames.nextToken());
            handled = true;
        } else if (current.equals("left")) {
            client.boardEvent(16, " ", " ");
            client.print(str, 4);
            handled = true;
        } else {
            state = 100;
        }
        break;
        case 10:
        // After "accepts": "and" passes the first and fifth words in event 7, and "the" passes the
        // first word in event 4.
        if (current.equals("and")) {
            // <player> accepts and wins the match.
            StringTokenizer playerNames;
            playerNames = new StringTokenizer(str, " ", false);
            current = playerNames.nextToken();
            skipTokens(playerNames, 3);
            client.boardEvent(7, current, playerNames.nextToken());
        } else if (current.equals("the"))
            client.boardEvent(4, str.substring(0, str.indexOf(" ")), "");
        // Every "accepts" line is printed up to its first period, with the remainder parsed again.
        if (str.length() > (str.indexOf(".") + 1)) {
            client.print(str.substring(0, str.indexOf(".") + 1), 1);
            parse(str.substring(str.indexOf(".") + 1));
        } else {
            client.print(str, 1);
        }
        handled = true;
        break;
        // After "<name> is": "X" or "O" print, "watching you." calls handleWatch for a watcher of
        // the user, and other words go to state 18.
        case 11:
        if (current.equals("X") || current.equals("O")) {
            client.print(str, 2);
            handled = true;
        }
        else if (current.equals("watching")) {
            current = tokens.nextToken();
            if (current.equals("you.")) {
            handleWatch(str, true);
            client.print(str, 7);
            handled = true;
            }
            else {
            state = 100;
            }
        } else {
            state = 18;
        }
        break;
        case 12:
            if (current.equals("to"))
            state = 13;
        else
            state = 100;
        break;
        case 13:
        // After "wants to": "play" or "resume" is a match request and "resign." is a resign offer.
        if (current.equals("play") || current.equals("resume")) {
            handleMatchOffer(str);
            handled = true;
        } else if (current.equals("resign.")) {
            handleResign(str);
            handled = true;
        } else {
            state = 100;
        }
        break;
        case 14:
        // "turn." means the line is exactly "It's your turn." plus anything else; text past a
        // fixed 38-character offset is parsed again as its own line.
        if (current.equals("turn.")) {
            if (str.length() > 38) {
            client.print(str.substring(0, 38), 2);
            parse(str.substring(38));
            } else {
            client.print(str, 2);
            }
            client.playSound(2);
            handled = true;
        } else if (current.equals("turn")) {
            // "turn" without a period splits at the first period instead.
            if (str.length() > (str.indexOf(".") + 1)) {
            client.print(str.substring(0, str.indexOf(".") + 1), 2);
            parse(str.substring(str.indexOf(".") + 1));
            } else {
            client.print(str, 2);
            }
            client.playSound(2);
            handled = true;
        } else
            state = 100;
        break;
        case 15:
        // After "<name> can't": "move." sends the no-move event with the first word.
        if (current.equals("move.")) {
            client.boardEvent(15, str.substring(0, str.indexOf(' ')), " ");
            client.print(str, 1);
            handled = true;
        } else
            state = 100;
        break;
        // Any third word is accepted so that state 17 checks the fourth word.
        case 16:
        state = 17;
        break;
        case 17:
        if (current.equals("point")) {
            StringTokenizer matchPoints;
            matchPoints = new StringTokenizer(str, " ", false);
            // Skips five words and passes the sixth and seventh words in the event.
            skipTokens(matchPoints, 5);
            client.boardEvent(14, matchPoints.nextToken(), matchPoints.nextToken());
            handled = true;
        } else
            state = 100;
        break;
        case 18:
        if (current.equals("in")) {
            client.print(str, 1);
            handled = true;
        } else
            state = 100;
        break;
        case 19:
        // Only "watching" is handled; other words keep state 19, so an unmatched line is printed
        // at the end.
        if (current.equals("watching")) {
            client.print(str, 7);
            handled = true;
        }
        break;
        case 20:
        if (current.equals("new"))
            state = 21;
        else
            state = 100;
        break;
        case 21:
        if (current.equals("game")) {
            StringTokenizer opponentNames;

            // '.' is also a delimiter so that the sixth word comes without a trailing period.
            opponentNames = new StringTokenizer(str, " .", false);
            skipTokens(opponentNames, 5);
            client.boardEvent(13, opponentNames.nextToken(), " ");
            client.print(str, 2);
            handled = true;
        } else
            state = 100;
        break;
        // "** There is ..." lines: "is no" prints with one style and any other wording with
        // another.
        case 50:
        if (current.equals("is"))
            state = 51;
        else {
            client.print(str, 0);
            handled = true;
        }
        break;
        case 51:
        if (current.equals("no")) {
            client.print(str, 4);
            handled = true;
        } else {
            client.print(str, 0);
            handled = true;
        }
            break;
        // "** You ..." lines: "can't" and "terminated" print at once, "terminated" also ending the
        // board, and "are" checks for "now playing".
        case 52:
        if (current.equals("can't")) {
                //You can't be ....
            client.print(str, 4);
            handled = true;
        } else if (current.equals("are")) {
            state=54;   
        } else if (current.equals("terminated")) {
            client.boardEvent(16, " ", " ");
            client.print(str, 4);
            handled = true;
        } else {
            client.print(str, 0);
            handled = true;
        }
        break;
        // "** You're ..." lines: "not" selects one style and anything else another.
        case 53:
        if (current.equals("not")) {
                        //You're not ...
            client.print(str, 4);
            handled = true;
        } else {
            client.print(str, 0);
            handled = true;
        }
        break;
        case 54:
        if (current.equals("now")) {
            state = 55;
        } else {
            state = 100;
        }
        break;
        case 55:
        if (current.equals("playing")) {
            state=56;
        } else {
            state = 100;
        }
        break;
        case 56:
            if (current.equals("a")) {
            // ** You are now playing a <n> point match against <name>.
            StringTokenizer playerNames;
            // For "** You are now playing a 5 point match against bob." the sixth skip lands on
            // "5" and three more on "bob", so the event gets ("bob", "5").
            client.print(str, 3);
            playerNames = new StringTokenizer(str, " ", false);
            skipTokens(playerNames, 6);
                current = playerNames.nextToken();
                skipTokens(playerNames, 3);
            client.boardEvent(8, playerNames.nextToken(), current);
            handled = true;
            } else if (current.equals("an")) {
                // unlimited match
                StringTokenizer playerNames;
                // For an unlimited match there is no length word, so the event uses the length
                // "9999".
                client.print(str, 3);
                playerNames = new StringTokenizer(str, " ", false);
                // Passes the tenth word, with "9999" in the length position.
                skipTokens(playerNames, 9);
                current = playerNames.nextToken();
            client.boardEvent(8, current,"9999");
            handled = true;
            } else {
            state = 100;
        }
        break;
        case 57:
            // "<name> has joined you." continues in state 60.
            if (current.equals("joined")) {
            // <name> has joined you.
            state=60;
        } else {
            state = 100;
        }
        break;
        case 58:
            if (current.equals("now")) {
                state=59;   
            } else {
                state = 100;
            }
        break;
        case 59:
            if (current.equals("playing")) {
                client.print(str, 3);
                if (str.endsWith("Your running match was loaded.")) {
                // For a loaded match the sixth word, read without periods, goes into the load
                // event.
                StringTokenizer loadTokenizer = new StringTokenizer(str, " .", false);
                skipTokens(loadTokenizer, 5);
                client.boardEvent(17, loadTokenizer.nextToken(), "");
                }
                handled = true;
            } else {
                state = 100;
            }
        break;
        case 60:
        if (current.equals("you.")) {
            // <name> has joined you. Your running match was loaded.
            client.print(str, 3);
            // Here the first word, the joining player, goes into the load event.
            if (str.endsWith("Your running match was loaded.")) {
                StringTokenizer loadTokenizer = new StringTokenizer(str, " .", false);
                client.boardEvent(17, loadTokenizer.nextToken(), "");
            }
            handled = true;
            } else {
            state = 100;
        }
        break;
        // States 61 to 63 match "has joined you" one word later than state 8 does.
        case 61:
        if (current.equals("has"))
            state = 62;
        else {
            state = 100;
        }
        break;
        case 62:
        if (current.equals("joined"))
            state = 63;
        else {
            state = 100;
        }
        break;
        case 63:        
        if (current.equals("you")) {
            // <name> has joined you.
            client.print(str, 3);
            // Skips the first word and passes the second as the opponent, with length "9999".
            StringTokenizer joinTokenizer = new StringTokenizer(str, " ",false);
            joinTokenizer.nextToken();
            client.boardEvent(8, joinTokenizer.nextToken(), "9999");
            handled = true;
            } else {
                state = 100;
            }
        break;
        case 100:
        if (str.endsWith("The game was saved.")) {
            client.boardEvent(16, " ", " ");
            client.print(str, 4);
            handled = true;
        } else {
            client.print(str, 6);
            handled = true;
        }
            break;
        }
    }
    // A line whose words ran out before any state handled it is printed whole; empty lines stay
    // silent.
    if (!handled && str.length() != 0) {
        client.print(str, 6);
    }
    }


    /**
     * Adds a match request at the top of the request panel, replacing any earlier one from the
     * same player, with expected rating points for both sides, then announces it.
     */
    private void handleMatchOffer(String str) {
    StringTokenizer matchOfferTokenizer;
    double rating;
    int gameCount;
    String host;
    String opponent;
    String points;

    matchOfferTokenizer = new StringTokenizer(str, " ", false);
    // The opponent name is always the beginning.
    opponent = matchOfferTokenizer.nextToken();
    // And the scored points can always be found at the same offset.
    for (int i=1; i < 5; i++)
        matchOfferTokenizer.nextToken();
    // The sixth word: for "alice wants to play a 5 point match" it is "5", and for a resume
    // request it is "saved".
    points = matchOfferTokenizer.nextToken();
    // Requests from ignored players are dropped before the panel is touched.
    if (client.players.isIgnored(opponent)) return;
    Object[] rawData = client.players.getPlayerInfo(opponent);
    MatchRequestPanel panel = client.requests;
    // getPlayerInfo must return a Double at 0, an Integer at 1 and Strings at 2 and 3. Anything
    // else throws ClassCastException.
    rating = ((Double)rawData[0]).doubleValue();
    gameCount = ((Integer)rawData[1]).intValue();
    host = (String)rawData[2];
    String where = (String)rawData[3];
    // Removing first keeps one row per opponent; a selection pointing at that opponent is cleared.
    panel.remove(opponent);
    if (panel.selectedName.equals(opponent))
        panel.selectedName = "";

    // The user's own rating and game count come from the same player lookup and must have the same
    // types.
    Object[] playerData = panel.client.players.getPlayerInfo(panel.client.user.name);
    double playerRating = ((Double)playerData[0]).doubleValue();
    int playerGameCount = ((Integer)playerData[1]).intValue();
    int score;
    // Non-numeric lengths such as "saved" or "unlimited" count as 0, which makes both expected
    // values 0.
    try {
        score = Integer.parseInt(points);
    } catch (NumberFormatException e) {
        score = 0;
    }

    // Chance of the lower-rated side winning; at length 0 the exponent is 0 and the result is 0.5.
    // For ratings 1600 and 1500 at length 4: 10^(100*2/2000)=1.2589, so the chance is 0.4427.
    double winProbability = 1.0 / (Math.pow(10.0, Math.abs(playerRating - rating) * Math.sqrt(score) / 2000.0) + 1.0);
    boolean playerExpectedToWin = playerRating >  rating;

    // Integer division: 250 games gives 5-2=3, and 400 or more games gives the minimum of 1.
    double pointCount = Math.max(1, 5 - playerGameCount / 100);



    // The favourite gets the underdog's chance as its factor; for the example with 3 points:
    // 3*4*2*0.4427=10.62 for a higher-rated user, and 13.38 for the opponent.
    double expPoints = pointCount * 4.0 * Math.sqrt(score)* (playerExpectedToWin ? winProbability : 1.0 - winProbability);
    double oppExpPoints = pointCount * 4.0 * Math.sqrt(score)* (playerExpectedToWin ? 1.0 - winProbability : winProbability);
    // Rounds to two decimals by scaling by 100, rounding and dividing back.
    double expPlayerPoints = ( (int) Math.round(expPoints*100.0))/100.0;
    double expOppPoints = ( (int) Math.round(oppExpPoints*100.0)) / 100.0;

    // New requests are inserted at row 0, so the newest one is on top.
    panel.model.insertRow(0, new Object[] { opponent, points, new Double(rating), new Integer(gameCount), host, where, new Double(expPlayerPoints), new Double(expOppPoints)});
    // "saved" and "unlimited" get their own wording; any other value is shown as a point count.
    if (points.equals("saved"))
        client.print(opponent + " wants to resume a saved match with you.", 6);
    else if (points.equals("unlimited"))
        client.print(opponent + " wants to play an unlimited match with you.", 6);
    else
        client.print(opponent + " wants to play a " + points + "-point match with you.", 6);
    client.print("Type 'join " + opponent + "' to accept.", 6);
    client.playSound(5);
    }

    /**
     * Prints a resign offer and sends a resign event with the opponent and the eighth word of the
     * line.
     */
    private void handleResign(String str) {
    StringTokenizer resignTokenizer;
    String opponentName;
    String pointsScored;

    // <name> wants to resign ...
    client.print(str, 1);
    resignTokenizer = new StringTokenizer(str, " ", false);
    opponentName = resignTokenizer.nextToken();
    // Skips up to six words after the name; if fewer remain, the next read throws
    // NoSuchElementException.
    for (int i=1; i <= 6 && resignTokenizer.hasMoreTokens(); i++) {
        resignTokenizer.nextToken();
    }
    pointsScored = resignTokenizer.nextToken();
    client.boardEvent(3, opponentName, pointsScored);
    }


    /**
     * Reads the dice from a roll line and sends them as a board event; parse errors are printed to
     * standard output instead of being thrown.
     */
    private void handleDice(String str, boolean openingRoll) {
    StringTokenizer diceTokenizer;
    String rollerA;
    String rollerB;
    // Placeholder values for the die tokens before they are read.
    String dieToken0 = "?";
    String dieToken1 = "!";
    int dice0;
    int dice1;

    client.print(str, 1);
    try {
        // Spaces, periods and commas all split, so "4," and "2." come out as plain digits.
        diceTokenizer = new StringTokenizer(str, " .,", false);
        // For "alice rolled 4, bob rolled 2." the words alice, 4, bob and 2 are read in turn.
        if (openingRoll) {
        rollerA = diceTokenizer.nextToken();
        diceTokenizer.nextToken();
        dieToken0 = diceTokenizer.nextToken();
        dice0 = Integer.parseInt(dieToken0);
        rollerB = diceTokenizer.nextToken();
        diceTokenizer.nextToken();
        dieToken1 = diceTokenizer.nextToken();
        dice1 = Integer.parseInt(dieToken1);
        // Equal opening dice send no event; otherwise both players are reported and the higher
        // roller gets the dice, e.g. ("alice", "4 2").
        if (dice0 != dice1) {
            client.boardEvent(6, rollerA, rollerB);
            client.boardEvent(11, dice0 > dice1 ? rollerA : rollerB,
                dice0 + " " + dice1);
        }
        } else {
        // For "bob rolls 3 and 5." the mover is bob and the event carries "3 5".
        rollerA = diceTokenizer.nextToken();
        diceTokenizer.nextToken();
        dieToken0 = diceTokenizer.nextToken();
        dice0 = Integer.parseInt(dieToken0);
        diceTokenizer.nextToken();
        dieToken1 = diceTokenizer.nextToken();
        dice1 = Integer.parseInt(dieToken1);
        client.boardEvent(0, rollerA, dice0 + " " + dice1);
        }
    } catch (NumberFormatException e) {
        // The bad line and its exception are written to standard output; the line has already been
        // printed to the client.
        System.out.println(str);
        System.out.println(e.getMessage());
        e.printStackTrace();
    } catch (NoSuchElementException e) {
        System.out.println(str);
        System.out.println(e.getMessage());
        e.printStackTrace();
    }
    return;
    }


    /**
     * Builds a move string and sends it with the mover as a board event; assisted lines take their
     * moves after five skipped words, and onlySaid lines pair the remaining words as source and
     * destination points.
     */
    private void handleMove(String str, boolean assisted, boolean onlySaid) {
    StringTokenizer moveTokenizer;
    String moveMap;
    String mover = "?";

    client.print(str, 1);
    try {
        // Splitting on '.' as well keeps a final period out of the last move.
        moveTokenizer = new StringTokenizer(str, " .", false);
        StringBuffer buf = new StringBuffer();
        if (!assisted) {
        mover = moveTokenizer.nextToken();
        // When the second word is "off:", the mover is set back to "?".
        if (moveTokenizer.nextToken().equals("off:"))
            mover = "?";
        } else
        skipTokens(moveTokenizer, 5);
        // Normal moves are copied word by word with a leading space, e.g. "bob moves 8-5 6-5."
        // gives " 8-5 6-5".
        if (!onlySaid) {
        while (moveTokenizer.hasMoreTokens()) {
            buf.append(' ').append(moveTokenizer.nextToken());
        }
        } else {
        // Pairs words as "a-b"; an odd count leaves the last destination empty, giving "6-".
        String sourcePoint, destinationPoint;
        while (moveTokenizer.hasMoreTokens()) {
            if (moveTokenizer.hasMoreTokens()) {
            sourcePoint = moveTokenizer.nextToken();
            } else {
                sourcePoint = "";
            }
            if (moveTokenizer.hasMoreTokens()) {
            destinationPoint = moveTokenizer.nextToken();
            } else {
                destinationPoint = "";
            }       
            buf.append(' ').
            append(sourcePoint).
            append('-').
            append(destinationPoint);
        }
        }
        // The move event is sent only if every read succeeded; a NoSuchElementException skips it
        // and is written to standard output.
        moveMap = buf.toString();
        client.boardEvent(1, mover, moveMap);
    } catch (NoSuchElementException e) {
        System.out.println("can't parse move: '" + str + "'");
        e.printStackTrace();
    }
    }


    /**
     * A blocked watcher is blinded when the user is playing or is the one being watched; the sound
     * plays in every case.
     */
    private void handleWatch(String str, boolean watchingYou) {
    StringTokenizer watchTokenizer;
    String watcherName;

    watchTokenizer = new StringTokenizer(str, " ", false);
    watcherName = watchTokenizer.nextToken();
    if (client.blocked.contains(watcherName) &&
        (client.playing || watchingYou)) {
        client.send("blind " + watcherName, true);
    }
    client.playSound(12);
    }


    /**
     * Fills one slot of the current info block from a line, by its leading text, and once an email
     * line completes the block either updates a pending watch-list row or prints the block.
     */
    private void handleInfo(String str) {

    // The first info line creates the block; it then stays in playerInfo so parse sends the
    // following lines here.
    if (playerInfo == null)
        playerInfo = new PlayerInfo();
    PlayerInfo info = playerInfo;
    if (str.startsWith("Information about")) {
        StringTokenizer infoTokenizer = new StringTokenizer(str, " ", false);
        info.lines[0] = str;
        skipTokens(infoTokenizer, 2);
        // Switching the delimiters to " :" drops the trailing colon, so "Information about alice:"
        // gives "alice".
        info.name = infoTokenizer.nextToken(" :");
    } else if (str.startsWith("  Last login:")) {
        StringTokenizer infoTokenizer = new StringTokenizer(str, " ", false);
        info.lines[1] = str;
        skipTokens(infoTokenizer, 3);
        String lastLogin = infoTokenizer.nextToken().substring(0, 3) + " " + infoTokenizer.nextToken()
            + " " + infoTokenizer.nextToken() + " " + infoTokenizer.nextToken();
        infoTokenizer.nextToken();
        infoTokenizer.nextToken();
    } else if (str.startsWith("  Last logout:")) {
        StringTokenizer infoTokenizer = new StringTokenizer(str, " ", false);
        info.lines[2] = str;
        skipTokens(infoTokenizer, 3);
        // Keeps the first three characters of the fourth word plus the next three words.
        info.lastLogout = infoTokenizer.nextToken().substring(0, 3) + " " + infoTokenizer.nextToken()
            + " " + infoTokenizer.nextToken() + " " + infoTokenizer.nextToken();
    } else if (str.startsWith("  Rating:")) {
        StringTokenizer infoTokenizer = new StringTokenizer(str, " ", false);
        info.lines[4] = str;
        infoTokenizer.nextToken();
        // The second word must parse as a number, otherwise NumberFormatException leaves parse.
        info.rating = new Double(infoTokenizer.nextToken());
        infoTokenizer.nextToken();
        infoTokenizer.nextToken();
    } else if (str.startsWith("  Email address:")) {
        StringTokenizer infoTokenizer = new StringTokenizer(str, " ", false);
        info.lines[5] = str;
        skipTokens(infoTokenizer, 2);
        infoTokenizer.nextToken();
        // An email line, with or without an address, ends the block.
        info.complete = true;
    } else if (str.startsWith("  No email address.")) {
        info.lines[5] = str;
        info.complete = true;
    } else if (str.startsWith("  Still")) {
        // A "Still" line takes the logout slot and leaves the logout value empty.
        info.lines[2] = str;
        info.lastLogout = "";
    } else {
        // Any other line overwrites slot 3, so only the last unmatched line is kept.
        info.lines[3] = str;
    }

    // If no name line was seen, name stays unset and the pending lookup has no name to match.
    if (playerInfo.complete) {
        // All the data is there
        if (client.pendingInfo.contains(playerInfo.name)) {
        client.pendingInfo.remove(playerInfo.name);
        WatchList watchList = client.watchList;
        // Only the first row with the same name is updated.
        for (int i = 0; i < watchList.model.getRowCount(); i++) {
            if (watchList.model.getValueAt(i, watchList.model.findColumn("Name")).equals(playerInfo.name)) {
                watchList.model.setValueAt(playerInfo.lastLogout, i, watchList.model.findColumn("Logout"));
                watchList.model.setValueAt(String.valueOf(playerInfo.rating.doubleValue()), i,
                    watchList.model.findColumn("Rating"));
                // Change is the new rating minus the stored Orating value, which must be a Double.
                watchList.model.setValueAt(new Double(playerInfo.rating.doubleValue()
                    - ((Double) watchList.model.getValueAt(i, watchList.model.findColumn("Orating"))).doubleValue()),
                    i, watchList.model.findColumn("Change"));
                watchList.model.fireTableRowsUpdated(i, i);
                break;
            }
        }
        } else {
        // A block nobody asked for is printed as one text, built by PlayerInfo.toString.
        client.print(playerInfo.toString(), 6);
        }
        // Clearing the block returns parse to normal routing for the next line.
        playerInfo = null;
    }
    }



    /**
     * Sends the win event with the first and third words and prints the line; for "alice wins 3
     * points." the event gets ("alice", "3").
     */
    private void handleWin(String str) {
    StringTokenizer winTokenizer;
    String winner;
    String points;

    winTokenizer = new StringTokenizer(str, " ", false);
    winner = winTokenizer.nextToken();
    winTokenizer.nextToken();
    points = winTokenizer.nextToken();
    client.boardEvent(7, winner, points);
    client.print(str, 2);
    }


    /**
     * Text before the first space; with no space, substring(0, -1) throws and the result is empty.
     */
    private static final String firstWord(String str) {
    try {
        return str.substring(0, str.indexOf(' '));
    } catch (StringIndexOutOfBoundsException e) {
        return "";
    }
    }


    /**
     * Text after the first space; with no space, indexOf gives -1 and the whole string is
     * returned.
     */
    private static final String restAfterSpace(String str) {
    try {
        return str.substring(str.indexOf(' ') + 1);
    } catch (StringIndexOutOfBoundsException e) {
        return "";
    }
    }


    /**
     * Advances the tokenizer; too few tokens throws NoSuchElementException, which the callers in
     * handleText do not catch.
     */
    private static final void skipTokens(StringTokenizer tokens, int number) {
    for (int i=0; i < number; i++) {
        tokens.nextToken();
    }
    }
}
