/*
 * Shows the online player list as a Swing table and turns user actions on it into server commands
 * sent through FibsClient. Rows live in an ObjectTableModel, which FilterModel wraps, which
 * SortedModel wraps, and PlayerTable displays the sorted view, so row edits use model indices
 * while display reads go through the sorted, filtered view. A mouse press records the name under
 * the pointer in selectedName, and the context menu and invite button then act on that name. The
 * toolbar sets the status filters, the match points and auto-invite, and can refresh the list by
 * sending who commands. The constructor applies sort column, column order, widths, filters and
 * points text from Settings, and saveSettings writes them back.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;

/**
 * The panel is its own listener for menu items, toolbar buttons, the points combo and table mouse
 * events, so actionPerformed must tell sources apart by comparing them to its fields.
 */
public final class PlayerListPanel extends JComponent implements ActionListener, ItemListener, MouseListener {

	public FibsClient client;
	public Settings settings;
	/**
	 * Name in the row under the last mouse press, or empty when the press missed every row; most
	 * context-menu commands and the invite button append it to what they send.
	 */
	public String selectedName;
	/**
	 * Filled from InviteDialog when auto-invite is switched on; it stays set after the toggle is
	 * switched off again.
	 */
	public String autoInviteName;
	/**
	 * Holds the dialog's points text, with "Resume" in any case replaced by a single space.
	 */
	public String autoInviteLimit;
	/**
	 * Set to true near the end of the constructor, once the table, menu and toolbar exist.
	 */
	public boolean initialized;
	/**
	 * Set by MessageParser.handleWhoLine while it handles a who line; cleared when the line updated an
	 * existing row, so no new row is added.
	 */
	public boolean changed;

	public PlayerTable playerTable;
	/**
	 * Holds every row in arrival order, including rows the filters hide; lookups and edits by row
	 * index here do not match the row indices shown in the table.
	 */
	public ObjectTableModel tableModel;
	private FilterModel filterModel;
	/**
	 * Last model in the chain and the one the table reads.
	 */
	private SortedModel sorter;
	private JScrollPane scrollPane;

	public JPopupMenu contextMenu;
	private JMenuItem inviteItem;
	private JMenuItem chatItem;
	private JMenuItem whoisItem;
	private JMenuItem watchItem;
	private JMenuItem unwatchItem;
	private JMenuItem lookItem;
	private JMenuItem villainItem;
	private JMenuItem friendItem;
	private JMenuItem updateItem;
	private JMenuItem profileItem;
    private JMenuItem askItem;
    private JMenuItem vouchItem;
    private JMenuItem savedItem;
    private JMenuItem friendsItem;

	private JMenuItem complainItem;
	private JMenuItem withdrawItem;
	private JMenuItem listItem;

	private JToolBar toolBar;
	public JToggleButton onlineToggle;
	public JToggleButton playingToggle;
	public JToggleButton readyToggle;
	public JToggleButton unknownToggle;
	private JButton inviteButton;
	private JButton updateButton;
	public JToggleButton autoInviteToggle;
	/**
	 * Editable, so invites, odds estimates and saveSettings read the editor's text rather than the
	 * selected item.
	 */
	public JComboBox pointsCombo;
	private JLabel pointsLabel;
	/**
	 * Shows the total row count of tableModel, which includes rows hidden by the filters.
	 */
	private JLabel countLabel;

	public PlayerListPanel(FibsClient client, Settings settings) {
		this.client = client;
		this.settings = settings;

		// The columns to be displayed in the players table
		Object[] columns = new Object[] { "Name", "Status", "Rating", "Exp", "Idle", "Country", "E-Mail", "Host",
				"Client", "Opponent", "Gender", "First", "Last" };

		// The PlayerTable's model
		this.tableModel = new ObjectTableModel(columns);

		// Add the Filter Model
		this.filterModel = new FilterModel(this.tableModel);

		// Add the Sorted Model
		this.sorter = new SortedModel(this.filterModel);
		// The sort column is saved by name, so it still resolves after the columns are reordered
		// in the view.
		this.sorter.setSortColumn(this.sorter.findColumn(this.settings.sortColumnName));

		// The PlayerTable
		this.playerTable = new PlayerTable(this, this.sorter);

		// Renderer for the Double and Float columns
		NumberCellRenderer renderer = new NumberCellRenderer();

		// From here on the table reads only sorted, filtered rows, so view row 0 is not
		// necessarily tableModel row 0.
		this.playerTable.setModel(this.sorter);
		this.playerTable.setDefaultRenderer(Double.class, renderer);
		this.playerTable.setDefaultRenderer(Float.class, renderer);
		this.sorter.setTable(this.playerTable);

		// Mouse Listener
		this.playerTable.addMouseListener(this);

		// Hide first and last (hidden) columns always
		this.playerTable.removeColumn(this.playerTable.getColumn("First"));
		this.playerTable.removeColumn(this.playerTable.getColumn("Last"));

		// Set prefered column display order
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column0Name), 0);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column1Name), 1);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column2Name), 2);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column3Name), 3);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column4Name), 4);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column5Name), 5);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column6Name), 6);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column7Name), 7);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column8Name), 8);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column9Name), 9);
		this.playerTable.moveColumn(this.playerTable.columnIndexOf(this.settings.column10Name), 10);

		// Set column widths
		this.playerTable.getColumnModel().getColumn(0).setPreferredWidth(settings.column0Width);
		this.playerTable.getColumnModel().getColumn(1).setPreferredWidth(settings.column1Width);
		this.playerTable.getColumnModel().getColumn(2).setPreferredWidth(settings.column2Width);
		this.playerTable.getColumnModel().getColumn(3).setPreferredWidth(settings.column3Width);
		this.playerTable.getColumnModel().getColumn(4).setPreferredWidth(settings.column4Width);
		this.playerTable.getColumnModel().getColumn(5).setPreferredWidth(settings.column5Width);
		this.playerTable.getColumnModel().getColumn(6).setPreferredWidth(settings.column6Width);
		this.playerTable.getColumnModel().getColumn(7).setPreferredWidth(settings.column7Width);
		this.playerTable.getColumnModel().getColumn(8).setPreferredWidth(settings.column8Width);
		this.playerTable.getColumnModel().getColumn(9).setPreferredWidth(settings.column9Width);
		this.playerTable.getColumnModel().getColumn(10).setPreferredWidth(settings.column10Width);

		// Apply the initial filters
		this.setFilters(new boolean[] { this.settings.showReady, this.settings.showOnline, this.settings.showPlaying,
				this.settings.showUnknown });

		// Create the scrollpane to display the table
		this.scrollPane = new JScrollPane(this.playerTable);

		// Give the table's viewport the table's background color
		this.playerTable.getParent().setBackground(this.playerTable.getBackground());

		this.setTableFont(this.settings.fontName, this.settings.fontSize);

		// PlayerTable contextual menu
		this.chatItem = new JMenuItem("Chat Dialog");
		this.watchItem = new JMenuItem("Watch");
		this.unwatchItem = new JMenuItem("Unwatch");
		this.lookItem = new JMenuItem("Look");
		this.villainItem = new JMenuItem("Villain");
		this.friendItem = new JMenuItem("Friend");
		this.updateItem = new JMenuItem("Update");
		this.whoisItem = new JMenuItem("Whois");
		this.inviteItem = new JMenuItem("Invite");
		this.profileItem = new JMenuItem("View Profile");
        this.askItem = new JMenuItem("Ask");
        this.listItem = new JMenuItem("List");
        this.complainItem = new JMenuItem("Complain");
        this.vouchItem = new JMenuItem("Vouch");
        this.withdrawItem = new JMenuItem("Withdraw");
        this.savedItem = new JMenuItem("Saved");
        this.friendsItem = new JMenuItem("Friends");

		this.lookItem.addActionListener(this);
		this.watchItem.addActionListener(this);
		this.unwatchItem.addActionListener(this);
		this.chatItem.addActionListener(this);
		this.whoisItem.addActionListener(this);
		this.villainItem.addActionListener(this);
		this.friendItem.addActionListener(this);
		this.updateItem.addActionListener(this);
		this.inviteItem.addActionListener(this);
		this.profileItem.addActionListener(this);
        this.askItem.addActionListener(this);
        this.listItem.addActionListener(this);
        this.vouchItem.addActionListener(this);
        this.complainItem.addActionListener(this);
        this.savedItem.addActionListener(this);
        this.withdrawItem.addActionListener(this);
        this.friendsItem.addActionListener(this);

		// Clicking a menu item then leaves keyboard focus where it was.
		this.lookItem.setRequestFocusEnabled(false);
		this.watchItem.setRequestFocusEnabled(false);
		this.unwatchItem.setRequestFocusEnabled(false);
		this.chatItem.setRequestFocusEnabled(false);
		this.whoisItem.setRequestFocusEnabled(false);
		this.villainItem.setRequestFocusEnabled(false);
		this.friendItem.setRequestFocusEnabled(false);
		this.updateItem.setRequestFocusEnabled(false);
		this.inviteItem.setRequestFocusEnabled(false);
		this.profileItem.setRequestFocusEnabled(false);
        this.askItem.setRequestFocusEnabled(false);
        this.listItem.setRequestFocusEnabled(false);
        this.vouchItem.setRequestFocusEnabled(false);
        this.complainItem.setRequestFocusEnabled(false);
        this.savedItem.setRequestFocusEnabled(false);
        this.withdrawItem.setRequestFocusEnabled(false);
        this.friendsItem.setRequestFocusEnabled(false);

		// Friend and Villain sit in a submenu so they are one step further from an accidental
		// click.
		JMenu relationMenu = new JMenu("Relation");
		relationMenu.add(this.friendItem);
		relationMenu.add(this.villainItem);

        JMenu repbotMenu = new JMenu("Repbot");
        repbotMenu.add(this.askItem);
        repbotMenu.add(this.listItem);
        repbotMenu.add(this.savedItem);
        repbotMenu.add(this.friendsItem);
        repbotMenu.addSeparator();
        repbotMenu.add(this.vouchItem);
        repbotMenu.add(this.complainItem);
        repbotMenu.add(this.withdrawItem);

		this.contextMenu = new JPopupMenu();
		this.contextMenu.add(this.inviteItem);
		this.contextMenu.addSeparator();
		this.contextMenu.add(this.lookItem);
		this.contextMenu.add(this.watchItem);
		this.contextMenu.add(this.unwatchItem);
		this.contextMenu.addSeparator();
		this.contextMenu.add(this.whoisItem);
		this.contextMenu.add(this.profileItem);
		this.contextMenu.add(this.updateItem);
		this.contextMenu.addSeparator();
		this.contextMenu.add(repbotMenu);
		this.contextMenu.add(relationMenu);
		
		this.contextMenu.add(this.chatItem);
		this.contextMenu.setInvoker(this.playerTable);

		// ToolBar

		// Create the toolbar and its buttons
		this.toolBar = new JToolBar();
		this.toolBar.setFloatable(false);

		// Each filter toggle starts from the same settings flag passed to setFilters above, so the
		// buttons and the active filter agree on startup.
		this.readyToggle = new JToggleButton(IconFactory.iconFor(6),
				this.settings.showReady);
		this.readyToggle.setMargin(new Insets(1, 1, 1, 1));
		this.readyToggle.setToolTipText("Include ready users");
		this.onlineToggle = new JToggleButton(IconFactory.iconFor(8),
				this.settings.showOnline);
		this.onlineToggle.setMargin(new Insets(1, 1, 1, 1));
		this.onlineToggle.setToolTipText("Include on-line users");
		this.playingToggle = new JToggleButton(IconFactory.iconFor(9),
				this.settings.showPlaying);
		this.playingToggle.setMargin(new Insets(1, 1, 1, 1));
		this.playingToggle.setToolTipText("Include playing users");
		this.unknownToggle = new JToggleButton(IconFactory.iconFor(7),
				this.settings.showUnknown);
		this.unknownToggle.setMargin(new Insets(1, 1, 1, 1));
		this.unknownToggle.setToolTipText("Include unknown users");

		this.inviteButton = new JButton(IconFactory.iconFor(28));
		this.inviteButton.setMargin(new Insets(1, 1, 1, 1));
		this.inviteButton.setToolTipText("Invite user to play");
		this.updateButton = new JButton(IconFactory.iconFor(37));
		this.updateButton.setMargin(new Insets(1, 1, 1, 1));
		this.updateButton.setToolTipText("Update table");

		// Auto-invite always starts off; its state is not kept in Settings.
		this.autoInviteToggle = new JToggleButton(IconFactory.iconFor(47), false);
		this.autoInviteToggle.setMargin(new Insets(1, 1, 1, 1));
		this.autoInviteToggle.setToolTipText("Auto Invite");

		this.pointsLabel = new JLabel("Pts:", SwingConstants.LEFT);
		this.pointsLabel.setPreferredSize(new Dimension(25, 20));
		this.pointsLabel.setMinimumSize(new Dimension(25, 20));

		this.pointsCombo = new JComboBox(new Object[] { "resume", "1", "3", "5", "7", "9", "11", "unlimited" });
		this.pointsCombo.addItemListener(this);

		// A saved value that is not in the list is inserted at the top
		this.pointsCombo.setSelectedItem(this.settings.pointsText);
		// While the combo is still not editable, setSelectedItem ignores a value that is not in
		// the list and the selection stays on index 0, "resume". For example, a saved "15" leaves
		// "resume" selected, so "15" is inserted at the top and selected. This must run before
		// setEditable(true), which would accept any value.
		if (this.pointsCombo.getSelectedIndex() == 0 && !this.pointsCombo.getSelectedItem().equals(this.settings.pointsText)) {
			this.pointsCombo.insertItemAt(this.settings.pointsText, 0);
			this.pointsCombo.setSelectedIndex(0);
		}

		this.pointsCombo.setEditable(true);
		this.pointsCombo.setToolTipText("Points you want to play when inviting someone (1-99)");
		this.pointsCombo.setPreferredSize(new Dimension(80, 20));
		this.pointsCombo.setMaximumSize(new Dimension(80, 20));
		this.pointsCombo.setRequestFocusEnabled(false);

		// Count starts at zero and changes only when updateCount is called.
		this.countLabel = new JLabel("In: 0", SwingConstants.CENTER);
		this.countLabel.setPreferredSize(new Dimension(80, 20));
		this.countLabel.setMinimumSize(new Dimension(40, 20));

		// Layout the components on the toolBar

		this.toolBar.add(this.readyToggle);
		this.toolBar.add(this.onlineToggle);
		this.toolBar.add(this.playingToggle);
		this.toolBar.add(this.unknownToggle);
		this.toolBar.add(Box.createHorizontalStrut(10));
		this.toolBar.add(this.pointsLabel);
		this.toolBar.add(this.pointsCombo);
		this.toolBar.add(this.inviteButton);
		this.toolBar.addSeparator();
		this.toolBar.add(this.autoInviteToggle);
		this.toolBar.addSeparator();
		this.toolBar.add(this.updateButton);
		// Glue takes up the spare width, which pushes the count label to the right edge.
		this.toolBar.add(Box.createHorizontalGlue());
		this.toolBar.add(this.countLabel);

		// Register the buttons for actions
		this.readyToggle.addActionListener(this);
		this.onlineToggle.addActionListener(this);
		this.playingToggle.addActionListener(this);
		this.unknownToggle.addActionListener(this);
		this.inviteButton.addActionListener(this);
		this.updateButton.addActionListener(this);
		this.autoInviteToggle.addActionListener(this);

		this.readyToggle.setRequestFocusEnabled(false);
		this.onlineToggle.setRequestFocusEnabled(false);
		this.playingToggle.setRequestFocusEnabled(false);
		this.unknownToggle.setRequestFocusEnabled(false);
		this.inviteButton.setRequestFocusEnabled(false);
		this.updateButton.setRequestFocusEnabled(false);
		this.autoInviteToggle.setRequestFocusEnabled(false);


		// Non persistent values

		this.selectedName = "";
		this.autoInviteName = "";
		this.autoInviteLimit = "";
		this.initialized = true;

		// Set the layout and add the components
		this.setLayout(new BorderLayout());
		this.add(this.scrollPane, BorderLayout.CENTER);
		this.add(this.toolBar, BorderLayout.NORTH);
	}

	/**
	 * Removes a player from the table.
	 * @param name The name of the player to remove.
	 */
	public synchronized final void removePlayer(String name) {
		// Clearing the selection first stops later menu actions from sending commands for a player
		// who is no longer listed.
		if (name.equals(this.selectedName))
			this.selectedName = "";

		// Linear search in model order; only the first row with a matching name is removed, and
		// the count is refreshed even when no row matched.
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {

			if (this.tableModel.getValueAt(i, this.tableModel.findColumn("Name")).equals(name)) {
				// If the player has an opponent, reset the opponent's status to Unknown
				if (!this.tableModel.getValueAt(i, this.tableModel.findColumn("Opponent")).equals("")) {
					String opp = (String) this.tableModel.getValueAt(i, this.tableModel.findColumn("Opponent"));

					for (int j = 0; j < this.tableModel.getRowCount(); j++) {

						if (this.tableModel.getValueAt(j, this.tableModel.findColumn("Name")).equals(opp)) {
							this.tableModel.setValueAt("Unknown", j, this.tableModel.findColumn("Status"));
							// Row j is a tableModel index, so the update is fired on tableModel
							// and passes down through the filter and sorter.
							this.tableModel.fireTableRowsUpdated(j, j);
							break;
						}
					}
				}

				this.tableModel.removeRow(i);
				break;
			}
		}

		this.updateCount();
	}

	/**
	 * Removes all the rows of the table.
	 */
	public synchronized final void clearPlayers() {
		// The change is fired on the sorter so the displayed view is rebuilt too.
		this.tableModel.setNumRows(0);
		this.sorter.fireTableDataChanged();
	}

	/**
	 * Checks if a certain player is in the ignore list.
	 * @param player The name of the player which might be in the ignore list.
	 * @return Boolean, true is the player is in the ignore list.
	 */
	public final boolean isIgnored(String player) {
		return this.client.blocked.contains(player);
	}

	/**
	 * Gets info from the user list.
	 * @param player The player's name
	 * @return An array of object. 0: rating, 1: exp, 2: email, 3: host, 4: status.
	 */
	public final Object[] getPlayerInfo(String player) {
		// Defaults returned when no row matches: rating 0.0 and experience 0. The Double and
		// Integer types matter because estimateOdds casts these slots.
		Object[] retval = new Object[] { new Double(0.0), new Integer(0), "N/A", "N/A", "N/A" };

		// The loop does not stop at a match, so with duplicate names the last matching row wins.
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			if (this.tableModel.getValueAt(i, this.sorter.findColumn("Name")).equals(player)) {
				retval[0] = this.tableModel.getValueAt(i, this.tableModel.findColumn("Rating"));
				retval[1] = this.tableModel.getValueAt(i, this.tableModel.findColumn("Exp"));
				retval[2] = this.tableModel.getValueAt(i, this.tableModel.findColumn("E-Mail"));
				retval[3] = this.tableModel.getValueAt(i, this.tableModel.findColumn("Host"));
				retval[4] = this.tableModel.getValueAt(i, this.tableModel.findColumn("Status"));
			}
		}

		return retval;
	}

	/**
	 * Gets info displayed in a profile from the userlist.
	 * @param player Name of the player
	 * @return Object[] Array if info: 0: "Name", 1: "Country", 2: "E-Mail", 3: The gender icon
	 */
	private Object[] getProfileInfo(String player) {
		// Every slot stays null when no row has this name.
		Object[] retval = new Object[5];

		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			if (this.tableModel.getValueAt(i, this.sorter.findColumn("Name")).equals(player)) {
				retval[0] = "Name: "
						+ this.tableModel.getValueAt(i, this.tableModel.findColumn("First")) + " "
						+ this.tableModel.getValueAt(i, this.tableModel.findColumn("Last"));
				retval[1] = "Country: "
						+ this.tableModel.getValueAt(i, this.tableModel.findColumn("Country"));
				retval[2] = "E-Mail: " + this.tableModel.getValueAt(i, this.tableModel.findColumn("E-Mail"));
				// The gender cell is handed back as is; the profile action casts it to ImageIcon
				// for the dialog.
				retval[3] = this.tableModel.getValueAt(i, this.tableModel.findColumn("Gender"));
			}
		}

		return retval;
	}

	/**
	 * Estimates the rating points won or lost in a match against a player.
	 * @param player The name of the other player
	 * @return The formatted estimated outcome
	 */
	private String estimateOdds(String player) {
		// The clicked player's rating; with an empty or unknown name this is the default 0.0.
		double player1Rtg = ((Double) getPlayerInfo(player)[0]).doubleValue();
		// The second rating and the experience belong to the name held in client.opponent, not to
		// the clicked player.
		Object[] opponentInfo = getPlayerInfo(this.client.opponent);
		double player2Rtg = ((Double) opponentInfo[0]).doubleValue();
		int player2Exp = ((Integer) opponentInfo[1]).intValue();
		int points = 0;

		try {
			// Non-numeric text such as "resume" or "unlimited" gives 0 points, and with sqrt(0)
			// both estimates come out as 0.0.
			points = Integer.parseInt(((JTextField) this.pointsCombo.getEditor().getEditorComponent()).getText());
		} catch (NumberFormatException e) {
			points = 0;
		}

		// Share of the rating difference scaled by match length. For ratings 1500 and 1600 with 1
		// point, 100·1/2000 = 0.05, and 1/(1+10^0.05) gives about 0.4712.
		double wRtg = 1 / (1 + Math.pow(10, (Math.abs(player2Rtg - player1Rtg) * Math.sqrt(points)) / 2000));
		boolean greaterStrength = (player2Rtg > player1Rtg);
		// Integer division gives a factor of 5 below 100 experience, falling by one per hundred
		// down to 1 at 400 and above; for example, experience 250 gives 5−2 = 3.
		double lossFactor = Math.max(1, (5 - (player2Exp / 100)));
		// A win is worth the small share when player2 is rated higher and the large share
		// otherwise. For example, with lossFactor 1 and 9 points the base is 4·3=12, so the
		// result is Win 4.01 and Lose 7.99 when player2 is the stronger.
		double win = lossFactor * 4 * Math.sqrt(points) * ((greaterStrength) ? wRtg : 1 - wRtg);
		double loss = lossFactor * 4 * Math.sqrt(points) * ((greaterStrength) ? 1 - wRtg : wRtg);
		// Rounds to two decimals; for example, 5.6544 becomes 565 hundredths, which is 5.65.
		double roundedWin = (int) (Math.round(win * 100.0)) / 100.0;
		double roundedLoss = (int) (Math.round(loss * 100.0)) / 100.0;

		return "Win: " + roundedWin + " - Lose: " + roundedLoss;
	}

	/**
	 * Returns if a player is present or not in the list.
	 * @param player The player's name
	 */
	public final boolean hasPlayer(String player) {
		boolean present = false;

		// Scans every row without stopping early; the result is only whether some row has the
		// name.
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			if (this.tableModel.getValueAt(i, this.tableModel.findColumn("Name")).equals(player)) {
				present = true;
			}
		}

		return present;
	}

	/**
	 * Sets the font of the table.
	 * @param name The name of the font
	 * @param size The size of the font
	 */
	public final void setTableFont(String name, int size) {
		this.playerTable.setFont(new Font(name, Font.PLAIN, size));
		// Five pixels above the font size keep the glyphs from being clipped in each row.
		this.playerTable.setRowHeight(size + 5);
	}

	/**
	 * Updates the settings.
	 */
	public final void saveSettings() {
		// Stores the sort column by name, matching how the constructor looks it up.
		this.settings.sortColumnName = this.sorter.getColumnName(this.sorter.sortColumn);
		this.settings.showOnline = this.onlineToggle.isSelected();
		this.settings.showPlaying = this.playingToggle.isSelected();
		this.settings.showReady = this.readyToggle.isSelected();
		this.settings.showUnknown = this.unknownToggle.isSelected();
		this.settings.pointsText = ((JTextField) this.pointsCombo.getEditor().getEditorComponent()).getText();

		// Columns order
		this.settings.column0Name = this.playerTable.getColumnName(0);
		this.settings.column1Name = this.playerTable.getColumnName(1);
		this.settings.column2Name = this.playerTable.getColumnName(2);
		this.settings.column3Name = this.playerTable.getColumnName(3);
		this.settings.column4Name = this.playerTable.getColumnName(4);
		this.settings.column5Name = this.playerTable.getColumnName(5);
		this.settings.column6Name = this.playerTable.getColumnName(6);
		this.settings.column7Name = this.playerTable.getColumnName(7);
		this.settings.column8Name = this.playerTable.getColumnName(8);
		this.settings.column9Name = this.playerTable.getColumnName(9);
		this.settings.column10Name = this.playerTable.getColumnName(10);

		// Columns width
		this.settings.column0Width = this.playerTable.getColumnModel().getColumn(0).getWidth();
		this.settings.column1Width = this.playerTable.getColumnModel().getColumn(1).getWidth();
		this.settings.column2Width = this.playerTable.getColumnModel().getColumn(2).getWidth();
		this.settings.column3Width = this.playerTable.getColumnModel().getColumn(3).getWidth();
		this.settings.column4Width = this.playerTable.getColumnModel().getColumn(4).getWidth();
		this.settings.column5Width = this.playerTable.getColumnModel().getColumn(5).getWidth();
		this.settings.column6Width = this.playerTable.getColumnModel().getColumn(6).getWidth();
		this.settings.column7Width = this.playerTable.getColumnModel().getColumn(7).getWidth();
		this.settings.column8Width = this.playerTable.getColumnModel().getColumn(8).getWidth();
		this.settings.column9Width = this.playerTable.getColumnModel().getColumn(9).getWidth();
		this.settings.column10Width = this.playerTable.getColumnModel().getColumn(10).getWidth();
	}

	/**
	 * Updates the filters and the PlayerTable.
	 */
	public final void setFilters(boolean[] filterArray) {
		// The event is fired on filterModel so the sorter and table below it rebuild from the new
		// filter.
		this.filterModel.setFilters(filterArray);
		this.filterModel.fireTableChanged(new TableModelEvent(this.tableModel));
	}

	/**
	 * Updates the count label.
	 */
	public final void updateCount() {
		this.countLabel.setText("In: " + String.valueOf(this.tableModel.getRowCount()));
	}


	// Event Listeners

	public final void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(this.whoisItem)) {
			this.client.send("whois " + this.selectedName, true);
		} else if (e.getSource().equals(this.inviteItem) || e.getSource().equals(this.inviteButton)) {
			// A "Resume" choice in any case becomes a space, so only the name is followed by
			// blanks; picking "7" for bob sends "invite bob 7".
			String limit = ((JTextField) this.pointsCombo.getEditor().getEditorComponent()).getText();
			if (limit.equalsIgnoreCase("Resume"))
				limit = " ";

			this.client.send("invite " + this.selectedName + " " + limit, true);
		} else if (e.getSource().equals(this.updateButton)) {
			// Empties the table and asks for four who listings, one per sort order; the listings
			// share players, and the changed flag exists so that a line for a player already in
			// the table updates that row instead of adding one.
			this.clearPlayers();

			this.client.send("set sortwho login", true);
			this.client.send("who", true);
			this.client.send("set sortwho name", true);
			this.client.send("who", true);
			this.client.send("set sortwho rating", true);
			this.client.send("who", true);
			this.client.send("set sortwho rrating", true);
			this.client.send("who", true);
		} else if (e.getSource().equals(this.lookItem)) {
			this.client.send("look " + this.selectedName, true);
			// Switches to the tab titled "Board" so the looked-at position is visible.
			this.client.tabs.setSelectedIndex(this.client.tabs.indexOfTab("Board"));
		} else if (e.getSource().equals(this.watchItem)) {
			this.client.send("watch " + this.selectedName, true);
		} else if (e.getSource().equals(this.unwatchItem)) {
			// Sends no name, so it does not depend on the current selection.
			this.client.send("unwatch", true);
		} else if (e.getSource().equals(this.profileItem)) {
			Object[] profile = this.getProfileInfo(this.selectedName);

			// Shows the name, country and e-mail lines, with the gender cell as the dialog's icon.
			JOptionPane.showMessageDialog(this, new Object[] { profile[0], profile[1], profile[2] }, "Player Profile: "
					+ this.selectedName, JOptionPane.INFORMATION_MESSAGE, (ImageIcon) profile[3]);

			this.playerTable.repaint();
		} else if (e.getSource().equals(this.villainItem)) {
			this.client.addVillain(this.selectedName);
		} else if (e.getSource().equals(this.friendItem)) {
			this.client.addFriend(this.selectedName, Color.blue, new Double(0.0));
		} else if (e.getSource().equals(this.updateItem)) {
			this.client.send("who " + this.selectedName, true);
		} else if (e.getSource().equals(this.chatItem)) {
			this.client.openChat(this.selectedName);
		} else if (e.getSource().equals(this.askItem)) {
			this.client.send("tell repbot ask " + this.selectedName, true);
        } else if (e.getSource().equals(this.listItem)) {
   			this.client.send("tell repbot list " + this.selectedName, true);
        } else if (e.getSource().equals(this.vouchItem)) {
			this.client.send("tell repbot vouch " + this.selectedName, true);
        } else if (e.getSource().equals(this.complainItem)) {
			this.client.send("tell repbot complain " + this.selectedName, true);
        } else if (e.getSource().equals(this.withdrawItem)) {
			this.client.send("tell repbot withdraw " + this.selectedName, true);
        } else if (e.getSource().equals(this.savedItem)) {
			this.client.send("tell repbot saved " + this.selectedName, true);
        } else if (e.getSource().equals(this.friendsItem)) {
			this.client.send("tell repbot friends " + this.selectedName, true);
		} else if (e.getSource().equals(this.autoInviteToggle)) {
			// Turning the toggle off does nothing here; only turning it on opens the dialog.
			if (this.autoInviteToggle.isSelected()) {

				// The dialog belongs to the chat dialog while that is open and visible, and to the
				// main frame otherwise.
				InviteDialog dialog = new InviteDialog(((this.client.chatDialog != null) && (this.client.chatDialog
						.isVisible())) ? this.client.chatDialog : this.client.frame, this.autoInviteName,
						this.autoInviteLimit);

				dialog.setVisible(true);

				// The result is read right after setVisible returns. Cancel clears the toggle, OK
				// stores the name and limit, and any other value leaves the toggle on with the
				// earlier values.
				switch (dialog.result) {
					case 0: // cancel
						this.autoInviteToggle.setSelected(false);
						break;
					case 1: // ok
						this.autoInviteName = dialog.nameField.getText();
						String tmpLimit = ((JTextField) dialog.limitCombo.getEditor().getEditorComponent()).getText();
						if (tmpLimit.equalsIgnoreCase("Resume"))
							tmpLimit = " ";
						this.autoInviteLimit = tmpLimit;
						break;
				}

				dialog.dispose();
			}
		} else if (e.getSource().equals(this.readyToggle) || e.getSource().equals(this.onlineToggle)
				|| e.getSource().equals(this.playingToggle) || e.getSource().equals(this.unknownToggle)) {
			// Applies the new filter and stores the flags in Settings at once, so they do not
			// depend on saveSettings being called.
			this.setFilters(new boolean[] { this.readyToggle.isSelected(), this.onlineToggle.isSelected(),
					this.playingToggle.isSelected(), this.unknownToggle.isSelected() });

			this.settings.showReady = this.readyToggle.isSelected();
			this.settings.showOnline = this.onlineToggle.isSelected();
			this.settings.showPlaying = this.playingToggle.isSelected();
			this.settings.showUnknown = this.unknownToggle.isSelected();
		}
	}

	public final void mouseClicked(MouseEvent e) {
		// A double click comes after the press that set selectedName, so the menu opens for the
		// clicked row, and only when the press hit a row.
		if (e.getClickCount() == 2) {
			if (this.selectedName.length() > 0) {
				this.contextMenu.setLabel(this.selectedName);
				this.contextMenu.show(this.playerTable, e.getX(), e.getY());
			}
		}
	}

	public final void mousePressed(MouseEvent e) {
		// rowAtPoint gives -1 below the last row; the bound check also rejects any index past the
		// current row count.
		int row = this.playerTable.rowAtPoint(e.getPoint());

		if ((row != -1) && (row < this.playerTable.getRowCount())) {
			// Read through the table with a view column index, so the name is right whatever the
			// sort order and column arrangement.
			this.selectedName = (String) this.playerTable.getValueAt(row, this.playerTable.columnIndexOf("Name"));
		} else {
			this.selectedName = "";
		}

		// Right-button presses open the menu straight away, labeled with the chosen name.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			this.playerTable.repaint();
			this.contextMenu.setLabel(this.selectedName);
			this.contextMenu.show(this.playerTable, e.getX(), e.getY());
		}

		// Runs on every press, so the tooltip always shows the estimate for the most recently
		// pressed player against client.opponent.
		this.playerTable.setToolTipText(this.estimateOdds(this.selectedName));
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void itemStateChanged(ItemEvent e) {
		// Recomputes the tooltip when the points choice changes, so the estimate follows the new
		// match length.
		if (e.getSource().equals(this.pointsCombo) && (this.selectedName != "")) {
			this.playerTable.setToolTipText(this.estimateOdds(this.selectedName));
		}
	}
}
