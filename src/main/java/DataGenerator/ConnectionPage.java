/*
 * Swing page that edits two JDBC connection setups, a general one and a target for data scramble
 * rules, each with driver, connect string, user and password. Values are read from and saved to
 * the application settings under sections Connect and Connect2, not the project. fillConfig copies
 * one section's fields into a ConnectionSettings, and connectWith uses that to connect either a
 * given JdbcClient or the project's client. The Test buttons run that same path and report the
 * outcome in a dialog.
 */
package DataGenerator;

import DataGenerator.project.Project;

import app.data.ConnectionSettings;
import app.data.HeaderPanel;
import app.data.JdbcClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

//-----------------------------------------------------------------------------
// ConnectionPage
//-----------------------------------------------------------------------------
public final class ConnectionPage extends BasePanel implements ActionListener
{    
  //-----------------------------------------------------------------------------
  private JTextField[]    connectStrings    = new JTextField[2];
  /**
   * These arrays are indexed by section, 0 for the general connection and 1 for the target
   * connection, and addConnectionRow fills the slot for its index.
   */
  private JTextField[]    userFields        = new JTextField[2];
  private JTextField[]    passwordFields    = new JTextField[2];
  private JComboBox   []  driverBoxes       = new JComboBox[2];
  private JButton     []  testButtons       = new JButton[2];
  /**
   * Holds the project's client once connectWith has run; actionPerformed creates a standalone
   * JdbcClient for TEST0 only while this is still null.
   */
  private JdbcClient      connection;
  private JPanel inputPanel;
  /**
   * One GridBagConstraints is reused for every add; GridBagLayout stores a copy at each add, so
   * later changes only affect components added afterwards.
   */
  private GridBagConstraints  constraints;
  /**
   * Settings from the latest connectWith call, kept so a failed test can show what was tried.
   */
  private ConnectionSettings  lastConfig;
 
  //-----------------------------------------------------------------------------
  public ConnectionPage()
  {
    setLayout(new BorderLayout());
    inputPanel = new JPanel();
    constraints = new GridBagConstraints();
    inputPanel.setLayout(new GridBagLayout());
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The header spans all four grid columns used by the rows below.
    constraints.gridwidth = 4;
    inputPanel.add(new HeaderPanel("Database Connection",
                   AppContext.mainWindow.connectionIcon), constraints);
  
    // add row for both connection sections!!!
    addConnectionRow(0, 1);
    // Each section takes five grid rows (title, driver, connect string, user/password, Test
    // button), so the second starts at 6, after the first's rows 1 to 5.
    addConnectionRow(1, 6);
    add(inputPanel, BorderLayout.NORTH);
  }
  
  //-----------------------------------------------------------------------------
  private void addConnectionRow(int index, int gridy)
  {
    String sec = "Connect";
    JLabel label;
    Font f;

    // Section 0 reads and writes settings section Connect, section 1 uses Connect2.
    if (index > 0)
      sec += "2";
    constraints.gridwidth = 4;   
    constraints.insets = new Insets(8, 5, 0, 5);
    constraints.weightx = 0;
    constraints.gridx = 0;
    constraints.gridy = gridy;
    label = new JLabel(index == 0 
                       ? "General Connection :"
                       : "Target connection for Data Scramble rules :");
    f = label.getFont();
    label.setFont(new Font(f.getFamily(), Font.BOLD, 12));
    inputPanel.add(label, constraints);

    // row: Driver
    constraints.gridwidth = 1;
    // Rows are offsets from gridy; for the second section (gridy 6) the driver row is 7, connect
    // string 8, user/password 9 and the Test button 10.
    constraints.gridy = gridy+1;
    inputPanel.add(new JLabel("Driver :", JLabel.RIGHT), constraints);
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.gridwidth = 3;
    // The editable combo lists the known drivers but also accepts a typed value; a stored driver
    // is selected only when it is non-empty.
    driverBoxes[index] = new JComboBox(JdbcClient.listDrivers());
    driverBoxes[index].setEditable(true);
    inputPanel.add(driverBoxes[index], constraints);
    String value = AppContext.settings.getValue(sec, "Driver");
    if (value.length() > 0)
      driverBoxes[index].setSelectedItem(value);
    
    // row: Connect String
    constraints.weightx = 0;
    constraints.gridx = 0;
    constraints.gridy = gridy+2;
    constraints.gridwidth = 1;
    inputPanel.add(new JLabel("Connect String :", JLabel.RIGHT), constraints);
    constraints.weightx = 1;
    constraints.gridx = 1;
    constraints.gridwidth = 3;
    inputPanel.add(connectStrings[index] = MainPanel.createField(), constraints);
    connectStrings[index].setText(AppContext.settings.getValue(sec, "String"));
    
    // row: user/login 
    constraints.weightx = 0;
    constraints.gridx = 0;
    constraints.gridy = gridy+3;
    constraints.gridwidth = 1;
    inputPanel.add(new JLabel("User/Login :", JLabel.RIGHT), constraints);
    constraints.weightx = 1;
    constraints.gridx = 1;
    // gridwidth is still 1 here, so user and password share one row: label in column 0, user in 1,
    // password label in 2, password in 3.
    inputPanel.add(userFields[index] = MainPanel.createField(), constraints);
    userFields[index].setText(AppContext.settings.getValue(sec, "User"));

    // row: Password 
    constraints.weightx = 0;
    constraints.gridx = 2;
    inputPanel.add(new JLabel("Password :", JLabel.RIGHT), constraints);
    constraints.weightx = 1;
    constraints.gridx = 3;
    passwordFields[index] = new JPasswordField();
    passwordFields[index].setMaximumSize(new Dimension(0, 40));
    inputPanel.add(passwordFields[index], constraints);
    passwordFields[index].setText(AppContext.settings.getValue(sec, "Password"));

    // add button  
    constraints.weightx = 0;
    constraints.gridx = 1;
    constraints.gridy = gridy+4;
    JPanel panel = new JPanel();
    testButtons[index] = new JButton("Test");
    // The command TEST0 or TEST1 carries the section index to actionPerformed.
    testButtons[index].setActionCommand(String.format("TEST%d", index));
    testButtons[index].addActionListener(this);
    testButtons[index].setMaximumSize(new Dimension(60, 25));
    panel.add(testButtons[index]);
    inputPanel.add(panel, constraints);
  }
  
  //-----------------------------------------------------------------------------
  // fill the given connection object with the current panel settings
  //-----------------------------------------------------------------------------
  public final void fillConfig(int index, ConnectionSettings config)
  {
    config.url = connectStrings[index].getText();
    config.user = userFields[index].getText();
    config.password = passwordFields[index].getText();
    // A combo with nothing selected yields null, which is stored as an empty driver name; the text
    // fields are copied as typed, without trimming.
    Object obj = driverBoxes[index].getSelectedItem();
    config.driver = obj != null ? obj.toString() : "";  
  }
  
  //-----------------------------------------------------------------------------
  // connect with the general connection settings
  //-----------------------------------------------------------------------------
  public final boolean connect()
  {
    return connectWith(0, null);
  }
  
  //-----------------------------------------------------------------------------
  // create a database connection with the given JCDB
  // return TRUE if success
  //-----------------------------------------------------------------------------
  public final boolean connectWith(int index, JdbcClient client)
  {
    // A fresh ConnectionSettings is built on every call, so lastConfig reflects the fields at the
    // moment of this attempt.
    lastConfig = new ConnectionSettings();
    // connection is set to the project's client on each call, even when another client is passed
    // in and used instead.
    connection = AppContext.mainWindow.project.client;
    fillConfig(index, lastConfig);
    // A non-null client is connected in place of the project's client, which lets a test use its
    // own JdbcClient.
    if (client != null)
      return client.connect(lastConfig);
    return connection.connect(lastConfig);
  }
	
  //-----------------------------------------------------------------------------
  // return TRUE if the project's client is connected
  //-----------------------------------------------------------------------------
  public final boolean isConnected()
  {
    return AppContext.mainWindow.project.client.isConnected();
  }

  //-----------------------------------------------------------------------------
  // handle test button pressed events
  //-----------------------------------------------------------------------------
  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    String cmd = evt.getActionCommand();

    // TEST1 always tests with a new JdbcClient; TEST0 reuses the connection field, which is the
    // project's client after any earlier connectWith call, or a new client before that.
    if (cmd.equals("TEST1"))
      testConnection(1, new JdbcClient());
    
    if (cmd.equals("TEST0"))
    {
      if (connection == null)
        connection = new JdbcClient();
      testConnection(0, connection);
    }
  }
  
  //-----------------------------------------------------------------------------
  // test the connection
  //-----------------------------------------------------------------------------
  private void testConnection(int index, JdbcClient client)
  {
    String msg;

    if (client == null)
    {
      JOptionPane.showMessageDialog(this,
        "No JCDB object provided for test.", "Connection Failed",  
                                       JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (connectWith(index, client))
    {
      JOptionPane.showMessageDialog(this, "Success!", "Connection Testing",  
	       JOptionPane.INFORMATION_MESSAGE);
      // A successful test disconnects the tested client again; for TEST0 that can be the project's
      // own client.
      client.disconnect();
    }
    else
    {
      // The failure text lists driver, URL and login from lastConfig plus the client's last error,
      // and goes both to the console log and to a dialog.
      msg = String.format("Driver '%s'\nConnect String '%s'\nLogin '%s'\nError '%s'",
        lastConfig.driver, lastConfig.url, lastConfig.user, client.getLastError());
      AppContext.console.log(msg);
      JOptionPane.showMessageDialog(this, msg, "Connection Failed",  
	       JOptionPane.ERROR_MESSAGE);
    }
  }
  
  //-----------------------------------------------------------------------------
  // load settings from the given project file
  //-----------------------------------------------------------------------------
  @Override
  public final void loadSettings(Project proj)
  {    
    // no project settings here, values are read from the application settings
  }
  
  //-----------------------------------------------------------------------------
  // save the connection settings to the application settings
  //-----------------------------------------------------------------------------
  @Override
  public final void saveSettings()
  {
    Object obj;
    String sec;
    
    // Uses the same Connect/Connect2 naming as addConnectionRow, so saved values reload into the
    // same rows.
    for (int i = 0; i < 2; i++)
    {      
      sec = "Connect";
      if (i > 0)
        sec += "2";
      AppContext.settings.setValue(sec, "String", 
                          connectStrings[i].getText(), true);
      AppContext.settings.setValue(sec, "User", 
                          userFields[i].getText(), true);
      AppContext.settings.setValue(sec, "Password", 
                          passwordFields[i].getText(), true);
      obj = driverBoxes[i].getSelectedItem();
      // Driver is written only when an item is selected; otherwise the stored driver keeps its old
      // value.
      if (obj != null)
        AppContext.settings.setValue(sec, "Driver", obj.toString(), true);
    }
  }
}
