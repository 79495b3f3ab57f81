/*
 * Edits the project description and author in two labelled fields at the top of the page.
 * loadSettings keeps a reference to the given Project in settings and copies its values into the
 * fields. saveSettings writes the fields back only when one differs, then sets the project's dirty
 * flag. loadSettings must run before any save, because saveSettings reads through settings.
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

public final class ProjectPropertiesPage extends BasePanel
{
	private JTextField projectDescription;
	private JTextField author;

	public ProjectPropertiesPage()
	{
		super.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 2;
		// The header spans both columns; each later row places a label in column 0 with no weight
		// and a field in column 1 that takes the extra width.
		panel.add(new HeaderPanel("Project Properties", AppContext.mainWindow.propsIcon), constraints);

		constraints.insets = new Insets(10, 5, 5, 0);
		constraints.gridwidth = 1;

		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		panel.add(new JLabel("Project Description : ", SwingConstants.RIGHT), constraints);

		constraints.weightx = 1.0D;
		constraints.gridx = 1;
		constraints.insets = new Insets(10, 0, 5, 5);
		this.projectDescription = MainPanel.createField();
		panel.add(this.projectDescription, constraints);

		constraints.insets = new Insets(10, 5, 5, 0);
		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.weightx = 0.0D;
		panel.add(new JLabel("Author : ", SwingConstants.RIGHT), constraints);

		constraints.weightx = 1.0D;
		constraints.gridx = 1;
		constraints.insets = new Insets(10, 0, 5, 5);
		this.author = MainPanel.createField();
		panel.add(this.author, constraints);

		// Placing the grid at NORTH keeps it at its preferred height at the top instead of
		// stretching it down the page.
		super.add(panel, BorderLayout.NORTH);
	}

	@Override
	public final void loadSettings(final Project project)
	{
		// Only a reference is kept, so later saves write into this same Project object.
		super.settings = project;

		this.projectDescription.setText(this.settings.description);
		this.author.setText(this.settings.author);
	}

	@Override
	public final void saveSettings()
	{
		// Comparing first means that leaving the page unchanged does not mark the project dirty;
		// for example, editing only the author still rewrites both fields and sets dirty.
		if ((!this.projectDescription.getText().equals(this.settings.description))
				|| (!this.author.getText().equals(this.settings.author)))
		{
			this.settings.description = this.projectDescription.getText();
			this.settings.author = this.author.getText();

			// Any saved change marks the project changed.
			this.settings.dirty = true;
		}
	}
}
