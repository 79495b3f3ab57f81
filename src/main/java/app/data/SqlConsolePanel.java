/*
 * Builds an SQL console with a header, Load and Run buttons, and a vertical split showing the SQL
 * text above a tabbed result table. The panel handles both buttons itself through their action
 * commands. Run sends the text to the JdbcClient, has it fetch all rows and then refreshes the
 * table, whose model was built on that same session. Load replaces the text with a file's
 * contents. getSqlText and getDividerLocation let a caller read back the current text and split
 * position.
 */
package app.data;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public final class SqlConsolePanel extends JPanel implements ActionListener
{
   // components
   private ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/sql.png"));
   private JdbcClient session;
   private JSplitPane splitPane;
   private JTextArea sqlArea;
   private ResultTable resultTable;
   private ResultTableModel resultData;
   
   public SqlConsolePanel(JdbcClient session, String sqlText, int dividerLocation)
   {
      setLayout(new GridBagLayout());
            
      // One constraints object is reused for every row. The header fills horizontally in row 0,
      // and the buttons sit right-aligned without fill in row 1. The split pane in row 2 takes all
      // extra space through its weights.
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.gridwidth = 1;
      add(new HeaderPanel("SQL Console", icon), gc);
            
      JPanel buttonPanel = new JPanel();
      JButton btn = new JButton("Load...");
      btn.addActionListener(this);
      btn.setActionCommand("LOAD");      
      buttonPanel.add(btn);
      btn = new JButton("Run");
      btn.addActionListener(this);
      btn.setActionCommand("RUN");      
      buttonPanel.add(btn);
      gc.gridy = 1;
      gc.anchor = GridBagConstraints.EAST;
      gc.fill = GridBagConstraints.NONE;
      add(buttonPanel, gc);      
      
      this.session = session;
      
      sqlArea = new JTextArea();
      sqlArea.setText(sqlText);
      sqlArea.setFont(new Font( "Dialog", Font.PLAIN, 12 ));

      sqlArea.setMinimumSize(new Dimension(50, 30));
      JTabbedPane tabbedPane = new JTabbedPane();
      resultData = new ResultTableModel(session);
      resultTable = new ResultTable(resultData);      
      tabbedPane.addTab("Result Set #1", new JScrollPane(resultTable));
      
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.gridheight = 4;
      gc.weighty = 1.0;
      gc.weightx = 1.0;
      gc.gridy = 2;

      JScrollPane scrollPane = new JScrollPane(sqlArea);
      scrollPane.setMinimumSize(new Dimension(50, 50));

      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, tabbedPane);
      // dividerLocation is in pixels from the top, so it sets the initial height of the SQL text
      // area.
      splitPane.setDividerLocation(dividerLocation);      
      add(splitPane, gc);
              
      setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 3));
   }   

   public final int getDividerLocation()
   {
      return splitPane.getDividerLocation();
   }

   public final String getSqlText()
   {
      return sqlArea.getText();
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();
      
      if (command.equals("RUN"))
      {
         // Checked before executing, so nothing is sent without a connection and the user sees an
         // error dialog instead.
         if (!session.isConnected())
         {
            JOptionPane.showMessageDialog(this, "No active database connection!", "SQL Console", JOptionPane.ERROR_MESSAGE);
            return;
         }
         
         String sql = sqlArea.getText();
            
         // The text is executed with type ST_SELECT. On failure, the session's lastError text is
         // shown and the table is left as it was.
         if (session.execute(sql, StatementType.ST_SELECT) == false)
         {
            JOptionPane.showMessageDialog(this, session.lastError, "Statement Execution", JOptionPane.ERROR_MESSAGE);
            return;
         }
         
         session.fetchAllRows();
         // A structure change, rather than a data change, makes the table rebuild its columns,
         // since each query can return a different column set.
         resultData.fireTableStructureChanged();
         resultTable.updateUI();         
      }

      if (command.equals("LOAD"))
      {
         JFileChooser chooser = new JFileChooser();
         chooser.addChoosableFileFilter(new ExtensionFileFilter("sql", "SQL scripts (*.sql)"));
         chooser.setDialogTitle("Load Script from");
         chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
         try
         {
            FileReader fileReader = new FileReader(chooser.getSelectedFile().toString());
            BufferedReader reader = new BufferedReader(fileReader);
            String line = null;
            StringBuffer buff = new StringBuffer();
            // Each line is rejoined with \r\n, so a file with Unix line endings is loaded with
            // Windows ones.
            while ((line = reader.readLine()) != null)
            {
                buff.append(line);
                buff.append("\r\n");
            }
            sqlArea.setText(buff.toString());
            fileReader.close();
         }
         catch (Exception loadException)
         {
            // Any failure to open or read the file is reported in a dialog, and the text area
            // keeps its old content because setText runs only after the whole file is read.
            JOptionPane.showMessageDialog(this, loadException.getMessage(), "Load Failed", JOptionPane.ERROR_MESSAGE);
         }         
      }
      
   }      
    
}
