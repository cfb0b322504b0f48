import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is a simple cell renderer for numbers to
 * display a table lign correctly..
 */
public final class NumberCellRenderer extends DefaultTableCellRenderer
{
  private NumberFormat nf;

  /** Creates a new NumberCellRenderer. */
  public NumberCellRenderer()
  {
    super();
    // Separators follow the default locale. With exactly two decimals, 3.5 shows as 3.50 in an
    // English locale.
    nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);
  }

  /** @see DefaultTableCellRenderer */
  public final void setValue(Object value)
  {
    // Null cells show empty. Only Double and Float go through the format and are right-aligned;
    // other numbers print via toString.
    setHorizontalAlignment(SwingConstants.LEADING);
    if (value == null)
      setText("");
    else if ((value instanceof Double) || (value instanceof Float))
    {
      setText(nf.format(value));
      setHorizontalAlignment(SwingConstants.RIGHT);
    } else
      setText(value.toString());
  }
}
// eof
