/*
 * Builds a modal dialog that shows the host and port from a Settings object and, on Ok, writes the
 * edited values back into that same object. The constructor builds the fields, lays them out in a
 * grid, centres the dialog over the parent frame and shows it. Because the dialog is modal, the
 * constructor does not return until actionPerformed or the window's close button disposes it. Only
 * the Ok button changes settings.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog that is used to specify server parameters.
 */
public final class ServerDialog extends JDialog implements ActionListener
{
  private JPanel mainPanel;
  private JPanel serverPanel;

  private JPanel buttonPanel;

  private JButton okButton;
  private JButton cancelButton;

  private JLabel hostLabel;
  private JLabel portLabel;

  private JTextField hostField;

  private JTextField portField;
  /**
   * Changed in place rather than replaced, so the caller sees the new host and port once the
   * constructor returns.
   */
  private Settings settings;

  /**
   * Constructs and displays a new Server dialog.
   *
   * @param f the parent frame over which the dialog will be centered
   * @param currentSettings the application settings to modify
   */
  public ServerDialog(JFrame f,Settings currentSettings)
  {
    super(f,"Server",true);

    settings = currentSettings;

    // construct controlls
    okButton = new JButton("Ok");
    cancelButton = new JButton("Cancel");

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // create button panel
    buttonPanel = new JPanel(new GridLayout(1,2,5,0));
    buttonPanel.add(okButton);

    buttonPanel.add(cancelButton);

    // create settings fields
    hostLabel = new JLabel("Host");
    portLabel = new JLabel("Port");

    hostField = new JTextField(settings.host,5);
    portField = new JTextField(String.valueOf(settings.port),5);

    // create server panel
    serverPanel = new JPanel(new GridBagLayout());
    serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Server"));

    GridBagHelper.add(serverPanel,hostLabel,0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,0,0,0,0,0,5);
    GridBagHelper.add(serverPanel,hostField,1,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1,0,0,0,0,0);

    GridBagHelper.add(serverPanel,portLabel,0,1,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,0,0,0,0,0,5);
    GridBagHelper.add(serverPanel,portField,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1,0,0,0,0,0);

    // create main panel
    mainPanel = new JPanel(new GridBagLayout());

    GridBagHelper.add(mainPanel,serverPanel,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1,0,5,5,5,5);
    GridBagHelper.add(mainPanel,buttonPanel,0,1,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,0,0,5,5,5,5);

    this.getContentPane().add(mainPanel);

    // Must run before setLocation, because the centring below uses the packed dialog size.
    this.pack();
    // Centres on the frame; for example, a frame at x=100 with width 800 and a dialog 200 wide
    // gives x = 100 + 400 - 100 = 400.
    this.setLocation(f.getLocation().x + f.getSize().width / 2 - this.getSize().width / 2,
                     f.getLocation().y + f.getSize().height / 2 - this.getSize().height / 2);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Blocks here until the dialog is disposed, since it is modal.
    this.setVisible(true);
  }

  /** @see ActionListener */
  public final void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(okButton))
    {
      settings.host = hostField.getText();
      try
      {
        // A port that is not a number keeps the old port, while the new host text is still stored.
        settings.port = Integer.parseInt(portField.getText());
      }
      catch (NumberFormatException nfe)
      {
      }
    }
    // Reached for both buttons, so Cancel just closes the dialog without touching settings.
    this.dispose();
  }
}
// eof
