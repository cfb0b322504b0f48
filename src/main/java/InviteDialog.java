import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is the modal dialog of the auto invite:
 * the player to invite and the match length.
 */
public final class InviteDialog extends JDialog implements ActionListener
{
  /** The name of the player to invite. */
  public JTextField nameField;
  /** The match length, as in the player list's points combo. */
  public JComboBox limitCombo;
  /** 0 when the dialog was cancelled or closed, 1 for Ok. */
  public int result;

  private JButton okButton;
  private JButton cancelButton;

  /**
   * Creates a new InviteDialog.
   *
   * @param owner the window the dialog belongs to
   * @param name the player to invite
   * @param limit the match length, blank for the first value ("resume")
   */
  public InviteDialog(Window owner, String name, String limit)
  {
    super(owner, "Auto Invite", Dialog.ModalityType.APPLICATION_MODAL);

    this.nameField = new JTextField(name, 12);
    this.limitCombo = new JComboBox(new Object[] { "resume", "1", "3", "5", "7", "9", "11", "unlimited" });
    this.limitCombo.setEditable(true);
    if (limit.trim().length() > 0)
      this.limitCombo.setSelectedItem(limit);

    this.okButton = new JButton("Ok");
    this.cancelButton = new JButton("Cancel");
    this.okButton.addActionListener(this);
    this.cancelButton.addActionListener(this);

    JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
    fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    fields.add(new JLabel("Invite player:"));
    fields.add(this.nameField);
    fields.add(new JLabel("Points:"));
    fields.add(this.limitCombo);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(this.okButton);
    buttons.add(this.cancelButton);

    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(this.okButton);
    pack();
    setLocationRelativeTo(owner);
  }

  /** @see ActionListener */
  public void actionPerformed(ActionEvent e)
  {
    this.result = e.getSource().equals(this.okButton) ? 1 : 0;
    setVisible(false);
  }
}
// eof
