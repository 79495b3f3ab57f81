/*
 * Edits one application-wide value, the date/time conversion format, kept in AppContext.settings
 * under "Settings"/"DateTimeConversion" rather than in the project. loadSettings ignores its
 * Project argument and reads the stored value; saveSettings writes it back. MainPanel saves this
 * page on every page change, not only when the page is visible.
 */
package DataGenerator;

import DataGenerator.project.Project;

import app.data.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class RuntimeSettingsPage extends BasePanel
{
	private JTextField dateTimeField;

	public RuntimeSettingsPage()
	{
		super.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 2;
		panel.add(new HeaderPanel("Runtime Settings", AppContext.mainWindow.propsIcon), constraints);

		constraints.insets = new Insets(10, 5, 5, 0);
		constraints.gridwidth = 1;

		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		panel.add(new JLabel("Date/Time conversion function: ", SwingConstants.RIGHT), constraints);

		constraints.weightx = 1.0D;
		constraints.gridx = 1;
		constraints.insets = new Insets(10, 0, 5, 5);
		this.dateTimeField = MainPanel.createField();
		panel.add(this.dateTimeField, constraints);

		super.add(panel, BorderLayout.NORTH);
	}

	@Override
	public final void saveSettings()
	{
		// Text without "%s" is not stored and no message is shown, so the field keeps the rejected
		// text until loadSettings reads the stored value again.
		String text = this.dateTimeField.getText();
		// only a format containing the value placeholder is accepted
		if (text.contains("%s"))
			AppContext.settings.setValue("Settings", "DateTimeConversion", text, true);
	}

	@Override
	public final void loadSettings(final Project project)
	{
		String conversion = AppContext.settings.getValue("Settings", "DateTimeConversion");
		this.dateTimeField.setText(conversion);
	}
}
