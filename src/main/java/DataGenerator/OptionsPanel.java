/*
 * Project output options page: loadSettings copies the project's script-only, SQL, text and XML
 * output settings into the inherited controls and keeps the project, and saveSettings writes
 * changed values back into that same project. loadSettings must run before saveSettings, as
 * saveSettings reads the settings field it sets.
 */
package DataGenerator;

import DataGenerator.project.Project;

//------------------------------------------------------------------------------
// OptionsPanel
//------------------------------------------------------------------------------
public final class OptionsPanel extends OutputOptionsPanel
{   
  //------------------------------------------------------------------------------
  public OptionsPanel()
  {
    super(true);
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void loadSettings(Project proj)
  {
    // Kept so saveSettings writes into this project object.
    settings = proj;
    
    // load the settings into the form
    produceOnlyCheck.setSelected(proj.scriptOnly);
    // A save box is ticked exactly when the project has a non-empty file name for that output.
    sqlRow.saveCheck.setSelected(proj.sqlFile.length() > 0);
    sqlRow.truncateCheck.setSelected(proj.sqlTruncate);
    sqlRow.fileField.setText(proj.sqlFile);
    sqlSeparatorField.setText(proj.sqlSeparator);
    textRow.saveCheck.setSelected(proj.textFile.length() > 0);
    textRow.truncateCheck.setSelected(proj.textTruncate);
    textRow.fileField.setText(proj.textFile);
    // A tab separator is shown as the text <tab>, e.g. a tab character loads as <tab> and
    // saveSettings turns <tab> back into a tab; other separators are shown unchanged.
    textSeparatorField.setText(proj.textSeparator.equals("\t") 
                ? "<tab>" : proj.textSeparator);
    columnHeaderCheck.setSelected(proj.columnHeaders);
    forceQuoteCheck.setSelected(proj.forceQuote);
    xmlRow.saveCheck.setSelected(proj.xmlFile.length() > 0);
    xmlRow.truncateCheck.setSelected(proj.xmlTruncate);
    xmlRow.fileField.setText(proj.xmlFile); 
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void saveSettings()
  {
    String separator;
    
    // Each field is copied only when it differs, and every change sets dirty. An unticked save
    // check writes no file, so its file name is saved as empty.
    if (produceOnlyCheck.isSelected() != settings.scriptOnly)
    {
      settings.scriptOnly = produceOnlyCheck.isSelected();
      settings.dirty = true;
    }    
    if (!settings.sqlFile.equals(sqlRow.file()))
    {
      settings.sqlFile = sqlRow.file();
      settings.dirty = true;
    }
    if (!settings.sqlSeparator.equals(sqlSeparatorField.getText()))
    {
      settings.sqlSeparator = sqlSeparatorField.getText();
      settings.dirty = true;
    }
    if (sqlRow.truncateCheck.isSelected() != settings.sqlTruncate)
    {
      settings.sqlTruncate = sqlRow.truncateCheck.isSelected();
      settings.dirty = true;
    }
    if (!settings.textFile.equals(textRow.file()))
    {
      settings.textFile = textRow.file();
      settings.dirty = true;
    }
    // The reverse of the load mapping: field text <tab> becomes a tab before comparing, so an
    // unchanged tab separator does not set dirty.
    separator = textSeparatorField.getText();
    if (separator.equals("<tab>"))
      separator = "\t";
    if (!settings.textSeparator.equals(separator))
    {
      settings.textSeparator = separator;
      settings.dirty = true;
    }
    if (textRow.truncateCheck.isSelected() != settings.textTruncate)
    {
      settings.textTruncate = textRow.truncateCheck.isSelected();
      settings.dirty = true;
    }
    if (columnHeaderCheck.isSelected() != settings.columnHeaders)
    {
      settings.columnHeaders = columnHeaderCheck.isSelected();
      settings.dirty = true;
    }
    if (forceQuoteCheck.isSelected() != settings.forceQuote)
    {
      settings.forceQuote = forceQuoteCheck.isSelected();
      settings.dirty = true;
    }
    if (!settings.xmlFile.equals(xmlRow.file()))
    {
      settings.xmlFile = xmlRow.file();
      settings.dirty = true;
    }
    if (xmlRow.truncateCheck.isSelected() != settings.xmlTruncate)
    {
      settings.xmlTruncate = xmlRow.truncateCheck.isSelected();
      settings.dirty = true;
    }
  }
}
