package DataGenerator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Field set to configure output to a file through the text field, browse button
 * and optional truncate option.
 */
public final class OutputRow
{
	/**
	 * truncateCheck stays null unless the owning panel was built as executable.
	 */
	public JCheckBox saveCheck, truncateCheck;
	public JTextField fileField;
	public JButton browseButton;

	/**
	 * The file to write: the field's path while the save check is ticked, else "".
	 */
	public String file()
	{
		return saveCheck.isSelected() ? fileField.getText() : "";
	}
}
