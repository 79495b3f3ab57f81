/*
 * Base for the app's page panels: each subclass fills its controls in loadSettings and writes them
 * back in saveSettings, and settings can hold the loaded Project.
 */
package DataGenerator;

import DataGenerator.project.Project;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
// BasePanel - abstract base class
//------------------------------------------------------------------------------
public abstract class BasePanel extends JPanel
{ 
  Project settings;

  public abstract void saveSettings();
  public abstract void loadSettings(Project proj);
}
