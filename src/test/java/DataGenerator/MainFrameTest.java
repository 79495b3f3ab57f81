/*
 * Drives the running main window end to end through its Swing components. The class opens the
 * program once with the example project and reloads that project before each test. Each test then
 * clicks buttons, menu items and tree nodes as a user would, and checks the project model and the
 * tables afterwards. Component work goes through edt so it runs on the event dispatch thread.
 * Actions that open a modal dialog are started with later, which leaves the test thread free to
 * find that dialog with dialog() and answer it. The frame and the temporary home are static and
 * shared, so every test relies on reload() to start from the same project.
 */
package DataGenerator;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DataGenerator.project.Rule;

/**
 * The main window as DGRuntimeME opens it with the example project, used through its components;
 * needs a display (Xvfb here).
 */
class MainFrameTest
{
    /**
     * A new temporary directory used as user.home, so the log, the local settings file and the
     * written reports end up there.
     */
    @TempDir
    static File home;
    /**
     * Set once in open() from AppContext.mainWindow and shared by every test.
     */
    static MainFrame frame;
    /**
     * An in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive while no connection is open, so
     * each connect sees the same database.
     */
    static final String DB = "jdbc:h2:mem:window;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void open() throws Exception
    {
        // Skips the whole class instead of failing when there is no display, since the window
        // cannot be shown headless.
        org.junit.jupiter.api.Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        // Must be set before main runs, because the program places its log and its dgrme_local.ini
        // under this directory, as later tests check.
        System.setProperty("user.home", home.getPath());
        // Starts the program as the command line would, with the example project; the window it
        // opens is then read back from AppContext.
        DGRuntimeME.main(new String[] { "example/demo.xml" });
        frame = AppContext.mainWindow;
    }

    @BeforeEach
    void reload() throws Exception
    {
        // Reloading the example undoes the previous test's edits, since the frame is shared.
        edt(() -> frame.load("example/demo.xml"));
        // Selecting a different node first makes the selection of Project a real change, because
        // JTree fires selection events only on a change.
        select("Properties");
        select("Project");
    }

    // ---- helpers: run on the event thread, find components and dialogs ----

    static <T> T edt(Callable<T> task) throws Exception
    {
        // Single-element arrays carry the result and any exception out of the lambda, which can
        // only capture effectively final variables.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = task.call();
            }
            catch (Exception e)
            {
                // Checked exceptions cannot leave the Runnable, so the exception is kept here and
                // rethrown on the calling thread below.
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        // An unchecked cast: the caller's expected type decides T, so a wrong type fails only
        // where the value is used.
        return (T) result[0];
    }

    /**
     * Overload for actions whose result is not needed; it blocks until the task has run, and a
     * runtime exception from the task arrives wrapped in InvocationTargetException.
     */
    static void edt(Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    // Starts what opens a modal dialog
    static void later(Runnable task)
    {
        // invokeLater returns at once, so the test thread is not held while the modal dialog runs
        // its own event loop, and it can go on to find and answer the dialog.
        SwingUtilities.invokeLater(task);
    }

    /**
     * A depth-first search in child order that returns the first component of the type that passes
     * the test, or null. The root itself is never checked.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            // Every Swing component is a Container, so this also descends into components of the
            // type that failed the test.
            if (c instanceof Container)
            {
                T found = find((Container) c, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text)
    {
        // isShowing skips buttons with the same text on pages or dialogs that are not currently
        // shown.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls on the event thread up to 200 times, 50 ms apart, which is about ten seconds
        // before giving up.
        for (int i = 0; i < 200 && !edt(condition); i++)
            Thread.sleep(50);
        // A final check, so a timeout fails the test with a message instead of returning quietly.
        assertTrue(edt(condition), "timed out");
    }

    static JDialog dialog(String title) throws Exception
    {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            // Every window is scanned on each poll; when several showing dialogs share the title,
            // the last one listed wins.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    // The message of the option pane with that title, which is then closed with OK
    static String message(String title) throws Exception
    {
        JDialog d = dialog(title);
        return edt(() -> {
            // The text is read before OK is clicked, because the click closes the dialog.
            String text = find(d, JOptionPane.class, p -> true).getMessage().toString();
            // Closing the pane lets the action that opened it go on.
            button(d, "OK").doClick();
            return text;
        });
    }

    static void chooseFile(String title, File file) throws Exception
    {
        JDialog d = dialog(title);
        edt(() -> {
            JFileChooser chooser = find(d, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            // approveSelection acts like the chooser's approve button: the dialog closes and the
            // window takes the chosen file.
            chooser.approveSelection();
        });
        // Waiting until the dialog is gone keeps the next step from running before the window has
        // used the file.
        waitFor(() -> !d.isShowing());
    }

    // The text of a file that the window writes once its dialog has closed
    static String written(File file, String end) throws Exception
    {
        // Matching the expected ending keeps a half-written file from being read; existence alone
        // is not enough.
        waitFor(() -> file.exists() && new String(Files.readAllBytes(file.toPath())).endsWith(end));
        return new String(Files.readAllBytes(file.toPath()));
    }

    static void select(String node) throws Exception
    {
        edt(() -> {
            JTree tree = find(frame.getContentPane(), JTree.class, t -> true);
            // Only visible rows are walked, so the node must lie in an expanded part of the tree.
            // setSelectionRow replaces the selection each time, so the last matching row wins.
            for (int r = 0; r < tree.getRowCount(); r++)
                if (tree.getPathForRow(r).getLastPathComponent().toString().equals(node))
                    tree.setSelectionRow(r);
        });
    }

    static <T extends Component> T page(Class<T> type) throws Exception
    {
        // Returns the first component of the type on the main panel, whether shown or not.
        return edt(() -> find(frame.mainPanel, type, p -> true));
    }

    static JTable rules()
    {
        // The project page's rule table; callers read it inside edt.
        return frame.mainPanel.projectPage.table;
    }

    static void connectTo(String url) throws Exception
    {
        select("Connection");
        edt(() -> {
            ConnectionPage page = frame.mainPanel.connectionPage;
            // The first combo box serves as the driver list, and the first field whose text starts
            // with jdbc: serves as the connect string. These calls only fill the fields;
            // connecting happens later.
            find(page, JComboBox.class, c -> true).setSelectedItem("org.h2.Driver");
            find(page, JTextField.class, f -> f.getText().startsWith("jdbc:")).setText(url);
        });
    }

    // Right-clicks the rules table and picks the menu item
    static void popup(int row, String item) throws Exception
    {
        edt(() -> {
            // The row is selected first so the menu acts on that rule.
            frame.mainPanel.projectPage.selectRow(row);
            // Dispatches a right-button press with the popup-trigger flag set at point (10, 10).
            // The menu it opens is its own window, which is why all windows are scanned below.
            rules().dispatchEvent(new MouseEvent(rules(), MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
            // The item is clicked while still on the event thread, so its action has finished by
            // the time popup returns.
            for (Window w : Window.getWindows())
                if (find(w, JMenuItem.class, i -> i.getText().equals(item) && i.isShowing()) != null)
                    find(w, JMenuItem.class, i -> i.getText().equals(item) && i.isShowing()).doClick();
        });
    }

    static String rule(int row) throws Exception
    {
        // Joins columns 1, 3 and 4 with |. For the example's rule 1 this gives the description,
        // the enabled flag true and the note "Fifty customers".
        return edt(() -> rules().getValueAt(row, 1) + "|" + rules().getValueAt(row, 3) + "|" + rules().getValueAt(row, 4));
    }

    // ---- the jobs ----

    @Test
    void theExampleOpensWithItsRules() throws Exception
    {
        // The title joins the application name and the opened path. The example has three rules,
        // and rule 1 has 50 in column 2.
        assertEquals(AppContext.appName + " - example/demo.xml", frame.getTitle());
        assertEquals(3, (int) edt(() -> rules().getRowCount()));
        assertEquals("Generator for 'customers', append|true|Fifty customers", rule(1));
        assertEquals("50", edt(() -> rules().getValueAt(1, 2)));
    }

    @Test
    void aDataRuleIsEditedOnlyWhenSaved() throws Exception
    {
        // Row 1 is the customers generator, and its editor dialog is titled with the rule's
        // description.
        edt(() -> frame.mainPanel.projectPage.selectRow(1));
        // The button opens a modal dialog, so it is clicked through later.
        later(() -> button(frame.mainPanel, "Edit Rule...").doClick());
        JDialog d = dialog("Generator for 'customers', append");
        JTable preview = edt(() -> {
            JTabbedPane tabs = find(d, JTabbedPane.class, t -> true);
            // Of the seven tabs, index 6 holds the data preview; its table is found by its model
            // type.
            assertEquals(7, tabs.getTabCount());
            tabs.setSelectedIndex(6);
            return find(tabs, JTable.class, t -> t.getModel() instanceof DataGenerator.table.DataPreviewModel);
        });
        // The preview has the rule's 50 rows, and column 0 starts at 1000.
        assertEquals(50, preview.getRowCount());
        assertEquals("1000", preview.getValueAt(0, 0));
        // Column 5 of the last row must be three capitals, a dash and three digits.
        assertTrue(preview.getValueAt(49, 5).toString().matches("[A-Z]{3}-\\d{3}"));
        edt(() -> {
            find(d, JTextField.class, f -> f.getText().equals("Fifty customers")).setText("Edited");
            // Cancel has to drop the edited note, which the check below confirms.
            button(d, "Cancel").doClick();
        });
        assertEquals("Generator for 'customers', append|true|Fifty customers", rule(1));

        // editRule opens the same dialog for the row that is still selected, row 1.
        later(() -> frame.editRule());
        JDialog again = dialog("Generator for 'customers', append");
        edt(() -> {
            find(again, JTextField.class, f -> f.getText().equals("Fifty customers")).setText("Edited");
            // Each search takes the first empty field, so once one is filled the next search finds
            // the following one. As the final check shows, the first gets the WHERE text and the
            // second the target table.
            find(again, JTextField.class, f -> f.getText().isEmpty()).setText("id > 0");
            find(again, JTextField.class, f -> f.getText().isEmpty()).setText("copy");
            button(again, "Save").doClick();
        });
        assertEquals("Generator for 'customers', append|true|Edited", rule(1));
        assertEquals("id > 0|copy", frame.project.ruleAt(1).whereSql + "|" + frame.project.ruleAt(1).targetTable);
    }

    @Test
    void rowCountsFromATableAreKeptWhenSavedWhileNotConnected() throws Exception
    {
        // Without a connection the editor cannot look at the source table, but saving must still
        // keep the mode, source and column set on the rule.
        frame.project.client.disconnect();
        // Each mode is added as a new last rule and then edited.
        for (int mode : new int[] { 2, 4 })
        {
            Rule rule = new Rule();
            rule.tableName = "t" + mode;
            rule.mode = mode;
            rule.source = "customers";
            rule.columnName = "id";
            edt(() -> {
                frame.project.ruleList.add(rule);
                frame.mainPanel.projectPage.selectRow(frame.project.ruleList.size() - 1);
            });
            later(() -> frame.editRule());
            // Without a connection a notice comes first and must be closed before the rule dialog
            // appears.
            assertEquals("Not connected yet", message("Message"));
            JDialog d = dialog("Generator for 't" + mode + "', append");
            edt(() -> button(d, "Save").doClick());
            waitFor(() -> !d.isShowing());
            // Read after the dialog has closed, so it sees what Save stored.
            Rule saved = frame.project.ruleAt(frame.project.ruleList.size() - 1);
            assertEquals(mode + "|customers|id", saved.mode + "|" + saved.source + "|" + saved.columnName);
        }
    }

    @Test
    void rulesAreCopiedMovedDisabledAndDeleted() throws Exception
    {
        // The copy goes in right after rule 0, so rows 0 and 1 match and there are four rules.
        popup(0, "Copy the rule");
        assertEquals(4, (int) edt(() -> rules().getRowCount()));
        assertEquals(rule(0), rule(1));
        // A different note tells the copy apart from the original in the moves that follow.
        edt(() -> frame.project.ruleAt(1).note = "copy");
        popup(1, "Move rule up");
        assertEquals("Clear Rule, 2 table(s)|true|copy", rule(0));
        // Moving the first row up leaves it where it is.
        popup(0, "Move rule up");
        assertEquals("Clear Rule, 2 table(s)|true|copy", rule(0));
        // Row 3 is the last, so moving it down keeps the contacts rule there.
        popup(3, "Move rule down");
        assertEquals("Flat file generator 'contacts'|true|Twenty contacts, also written to contacts.txt", rule(3));
        // Toggles row 3's enabled flag in column 3 from true to false.
        popup(3, "Endble/disable rule");
        assertEquals(false, edt(() -> rules().getValueAt(3, 3)));
        edt(() -> {
            // Column 0 ticks rows 0 and 2, and the remove below deletes these two rather than the
            // right-clicked row 3. That leaves the original clear rule with its note, followed by
            // the contacts rule.
            rules().setValueAt(true, 0, 0);
            rules().setValueAt(true, 2, 0);
        });
        popup(3, "Remove Rule(s)");
        assertEquals("Empty both tables|Flat file generator 'contacts'", edt(() -> rules().getValueAt(0, 4) + "|" + frame.project.ruleAt(1).describe()));
        // This remove deletes the right-clicked row 1, leaving one rule.
        popup(1, "Remove Rule(s)");
        assertEquals(1, (int) edt(() -> rules().getRowCount()));
        popup(0, "Check all rules");
        // Check all rules sets the rule's unusedFlag, and Clear selection resets it.
        assertTrue(frame.project.ruleAt(0).unusedFlag);
        popup(0, "Clear selection");
        assertFalse(frame.project.ruleAt(0).unusedFlag);
    }

    @Test
    void fileOpenLeavesNoRuleSelected() throws Exception
    {
        File two = new File(home, "two.xml");
        // A project with two clear rules, written under the temporary home.
        Files.write(two.toPath(), "<project><rules><rule type=\"clear\"/><rule type=\"clear\"/></rules></project>".getBytes());
        // A row is selected before opening, so a selection left from the old project would point
        // at a valid row of the new one.
        edt(() -> frame.mainPanel.projectPage.selectRow(1));
        // The first item of the first menu opens a project through a chooser titled Open Project.
        later(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        chooseFile("Open Project", two);
        // Remove Rule must do nothing after the open, so both rules stay.
        edt(() -> button(frame.mainPanel, "Remove Rule").doClick());
        assertEquals(2, frame.project.ruleList.size());
    }

    @Test
    void theProjectReportListsTheRules() throws Exception
    {
        File report = new File(home, "project.html");
        later(() -> button(frame.mainPanel, "Report...").doClick());
        chooseFile("Save Project Report to", report);
        String html = written(report, "</table>\n");
        // The report escapes the quotes in the rule description as &apos; and holds a cell of 20.
        assertTrue(html.contains("Demo: customers and contacts") && html.contains("Generator for &apos;customers&apos;, append")
            && html.contains("<td>20</td>"), html);
    }

    @Test
    void theConnectionPageTestsBothWays() throws Exception
    {
        connectTo(DB);
        later(() -> button(frame.mainPanel.connectionPage, "Test").doClick());
        // Testing against the in-memory database succeeds.
        assertEquals("Success!", message("Connection Testing"));
        connectTo("jdbc:nowhere");
        later(() -> button(frame.mainPanel.connectionPage, "Test").doClick());
        String failure = message("Connection Failed");
        // With a URL no driver accepts, the failure message starts with the driver and the connect
        // string.
        assertTrue(failure.startsWith("Driver 'org.h2.Driver'\nConnect String 'jdbc:nowhere'"), failure);

        // a test of the scramble target leaves the project's connection open
        connectTo(DB);
        // After connect() the page also holds a second driver list and connect field. They are
        // found here as the combo box not yet set to H2 and the field that still reads just jdbc:.
        assertTrue(edt(() -> frame.mainPanel.connectionPage.connect()));
        edt(() -> {
            ConnectionPage page = frame.mainPanel.connectionPage;
            find(page, JComboBox.class, c -> !"org.h2.Driver".equals(c.getSelectedItem())).setSelectedItem("org.h2.Driver");
            find(page, JTextField.class, f -> f.getText().equals("jdbc:")).setText(DB);
        });
        // The first Test button found is the one used above; the other one tests the second
        // target.
        AbstractButton first = edt(() -> button(frame.mainPanel.connectionPage, "Test"));
        // Set once the click returns, so the connection check below runs only after the test
        // action has finished.
        boolean[] tested = new boolean[1];
        later(() -> {
            find(frame.mainPanel.connectionPage, AbstractButton.class, b -> "Test".equals(b.getText()) && b != first).doClick();
            tested[0] = true;
        });
        assertEquals("Success!", message("Connection Testing"));
        waitFor(() -> tested[0]);
        // Testing the second target must leave the project's connection open.
        assertTrue(frame.project.client.isConnected());
    }

    @Test
    void pagesKeepTheirValuesAcrossPageSwitches() throws Exception
    {
        select("Properties");
        // The author field is found by the example's current text, Data Generator.
        edt(() -> find(find(frame.mainPanel, ProjectPropertiesPage.class, p -> true), JTextField.class, f -> f.getText().equals("Data Generator")).setText("Me"));
        select("Output");
        edt(() -> {
            OptionsPanel output = find(frame.mainPanel, OptionsPanel.class, p -> true);
            output.produceOnlyCheck.setSelected(true);
            output.textSeparatorField.setText("<tab>");
            output.sqlRow.saveCheck.setSelected(true);
            output.sqlRow.fileField.setText("o.sql");
            // The XML file name is typed without ticking its save box, and the check below expects
            // the project's xmlFile to stay empty.
            output.xmlRow.fileField.setText("o.xml");
        });
        select("Settings");
        // The settings page's first text field holds DateTimeConversion, which is read back below.
        edt(() -> find(find(frame.mainPanel, RuntimeSettingsPage.class, p -> true), JTextField.class, f -> true).setText("'%s'"));
        File script = new File(home, "prologue.sql");
        Files.write(script.toPath(), "select 1".getBytes());
        select("Prologue SQL");
        later(() -> button(frame.mainPanel, "Load...").doClick());
        // Load... reads the script into the prologue page.
        chooseFile("Load Script from", script);
        select("Project");
        // The values are checked after leaving the pages: <tab> is stored as a real tab, and the
        // loaded script gains a CRLF ending.
        assertEquals("Me|true|\t|'%s'|select 1\r\n", frame.project.author + "|" + frame.project.scriptOnly + "|" + frame.project.textSeparator
            + "|" + AppContext.settings.getValue("Settings", "DateTimeConversion") + "|" + frame.project.prologueSql);
        // The edits also mark the project dirty.
        assertEquals("o.sql||true", frame.project.sqlFile + "|" + frame.project.xmlFile + "|" + frame.project.dirty);
        select("Output");
        // The output page still shows <tab> as typed, not the tab character.
        assertEquals("<tab>", edt(() -> find(frame.mainPanel, OptionsPanel.class, p -> true).textSeparatorField.getText()));

        connectTo(DB);
        select("Prologue SQL");
        later(() -> button(frame.mainPanel, "Test").doClick());
        // Test runs the prologue over the connection, and select 1 passes.
        assertEquals("Success", message("Test"));
        // Blank lines come before the bad statement; the failure message must still name it.
        edt(() -> find(frame.mainPanel, JTextArea.class, a -> a.isShowing()).setText("\r\n\r\n\r\nnope"));
        later(() -> button(frame.mainPanel, "Test").doClick());
        assertTrue(message("Test Failed").contains("nope"));
    }

    @Test
    void namedGeneratorsAndVariablesAreAddedChangedAndDeleted() throws Exception
    {
        // Both pages have the same layout and messages and differ only in the word used for the
        // item.
        for (String node : new String[] { "Named Generators", "Variables" })
        {
            select(node);
            // The page for the selected node is the BasePanel that is showing.
            BasePanel page = edt(() -> (BasePanel) find(frame.mainPanel, BasePanel.class, p -> p.isShowing()));
            String what = node.equals("Variables") ? "variable" : "generator";
            JTable table = find(page, JTable.class, t -> true);
            JTextField name = find(page, JTextField.class, f -> true);
            // The name is the first text field, and the definition is the first field that is not
            // the name.
            JTextField definition = find(page, JTextField.class, f -> f != name);
            // Count before adding; the new item lands at this index.
            int rows = table.getRowCount();

            later(() -> button(page, "Add").doClick());
            // Add with empty fields warns instead of adding.
            assertEquals(String.format("No %s name or definition present.", what), message("Warning!"));
            edt(() -> {
                name.setText("NEW");
                definition.setText("N");
                button(page, "Add").doClick();
            });
            assertEquals(rows + 1, table.getRowCount());
            later(() -> button(page, "Add").doClick());
            // Adding the same name again is refused with a warning.
            assertTrue(message("Warning!").endsWith("already exists. Use 'modify' button to update definition."));
            edt(() -> table.clearSelection());
            later(() -> button(page, "Modify").doClick());
            // Modify with no row selected warns; the generators page calls its items named
            // generators.
            assertEquals(String.format("No %s was selected.", what.equals("variable") ? "variable" : "named generator"), message("Warning!"));
            edt(() -> {
                // Selects the new row at index rows and changes its definition.
                table.setRowSelectionInterval(rows, rows);
                definition.setText("NN");
                button(page, "Modify").doClick();
            });
            // Variables keep the text in definition, generators in value.
            assertEquals("NN", edt(() -> what.equals("variable") ? frame.project.variables.get(rows).definition : frame.project.generators.get(rows).value));
            // Delete removes the new row, which is still selected.
            edt(() -> button(page, "Delete").doClick());
            assertEquals(rows, table.getRowCount());
        }
    }

    @Test
    void aRunReportsItsProgressAndCanBeBroken() throws Exception
    {
        connectTo(DB);
        select("Execution Console");
        ExecutionPage page = frame.mainPanel.executionPage;
        edt(() -> page.runButton.doClick());
        // The button reads Run Project again once the run is done, with one result row for each of
        // the three rules.
        waitFor(() -> page.runButton.getText().equals("Run Project") && page.model.getRowCount() == 3);
        // Row 0 shows the clear rule's note, and rows 1 and 2 show the customers and contacts
        // counts of 50 and 20.
        assertEquals("Empty both tables|customers|50|20", edt(() -> page.model.getValueAt(0, 4) + "|" + page.model.getValueAt(1, 0)
            + "|" + page.model.getValueAt(1, 2) + "|" + page.model.getValueAt(2, 2)));
        assertEquals(100, page.progressBar.getValue());
        // The contacts rule writes contacts.txt in the working directory; the delete checks that
        // it was written and removes it.
        assertTrue(new File("contacts.txt").delete());

        File report = new File(home, "run.html");
        later(() -> button(page, "Save Report").doClick());
        chooseFile("Save Execution Report to", report);
        assertTrue(written(report, "</table>\n").contains("<td>customers</td>"));

        later(() -> button(page, "View Log").doClick());
        // The log dialog's title names the log file in the temporary home.
        JDialog log = dialog("Log File '" + new File(home, "dgrme.log") + "'");
        assertTrue(edt(() -> find(log, JTextArea.class, a -> true).getText().contains("window mode")));
        edt(() -> log.dispose());
        select("Log File");
        // The Log File page shows the same log, including the driver check made for the run.
        assertTrue(edt(() -> find(frame.mainPanel, LogViewerPage.class, p -> true).logArea.getText().contains("JDBC 'org.h2.Driver' driver found")));

        // a prologue that waits gives the time to break the run
        edt(() -> frame.project.prologueSql = "create alias if not exists NAP for 'java.lang.Thread.sleep'; call NAP(1500)");
        select("Execution Console");
        edt(() -> page.runButton.doClick());
        // Checked right after the click, while the prologue is still sleeping.
        assertEquals("Break", edt(() -> page.runButton.getText()));
        // The rows of the earlier run are cleared once the new run starts.
        waitFor(() -> page.model.getRowCount() == 0);
        // A second click while the run is going breaks it.
        edt(() -> page.runButton.doClick());
        waitFor(() -> page.runButton.getText().equals("Run Project"));
        // A run broken during its prologue adds no result rows.
        assertEquals(0, page.model.getRowCount());
    }

    @Test
    void theSqlConsoleOpensWhenConnectedAndRunsAStatement() throws Exception
    {
        frame.project.client.disconnect();
        // Selecting Properties first makes the SQL Console selection a change.
        select("Properties");
        select("SQL Console");
        // Without a connection, selecting SQL Console does not show that page.
        assertFalse(page(SqlConsolePage.class).isShowing());
        connectTo(DB);
        assertTrue(edt(() -> frame.mainPanel.connectionPage.connect()));
        select("Properties");
        select("SQL Console");
        SqlConsolePage console = page(SqlConsolePage.class);
        assertTrue(console.isShowing());
        // The split between the statement and the result starts at 100 pixels.
        assertEquals(100, find(console, javax.swing.JSplitPane.class, p -> true).getDividerLocation());
        edt(() -> {
            find(console, JTextArea.class, a -> true).setText("select 6 * 7 as answer");
            button(console, "Run").doClick();
        });
        JTable result = find(console, JTable.class, t -> true);
        // H2 reports the unquoted alias in upper case.
        assertEquals("ANSWER=42", edt(() -> result.getColumnName(0) + "=" + result.getValueAt(0, 0)));
    }

    @Test
    void theObjectRuleEditorShowsTheRulesTypeAndText() throws Exception
    {
        Rule view = new Rule();
        view.type = "object";
        view.objectType = 1;
        // objectType 1 appears as procedure in the editor's list, and Save keeps both the number
        // and the text.
        view.objectText = "begin end";
        edt(() -> {
            frame.project.ruleList.add(view);
            // Row 3 is the added rule, after the example's three.
            frame.mainPanel.projectPage.selectRow(3);
        });
        later(() -> frame.editRule());
        JDialog d = dialog("Objects generator ''");
        assertEquals("procedure|begin end", edt(() -> find(d, JComboBox.class, c -> true).getSelectedItem() + "|"
            + find(d, JTextArea.class, a -> true).getText()));
        edt(() -> button(d, "Save").doClick());
        assertEquals("1|begin end", frame.project.ruleAt(3).objectType + "|" + frame.project.ruleAt(3).objectText);
    }

    @Test
    void aboutShowsTheProgram() throws Exception
    {
        // The first item of the second menu opens the About dialog.
        later(() -> frame.getJMenuBar().getMenu(1).getItem(0).doClick());
        JDialog about = dialog("About the program");
        assertNotNull(find(about, javax.swing.JLabel.class, l -> l.getText().equals(AppContext.appName)));
        edt(() -> button(about, "Ok").doClick());
    }

    @Test
    void closingTheWindowSavesTheSettings() throws Exception
    {
        edt(() -> frame.setBounds(10, 20, 700, 500));
        // closeWindow returns true and stores the window bounds in dgrme_local.ini under the
        // temporary home, where the 700 width and the 20 top are checked.
        assertTrue(edt(() -> frame.closeWindow()));
        String ini = new String(Files.readAllBytes(new File(home, "dgrme_local.ini").toPath()));
        assertTrue(ini.contains("dlgW=700") && ini.contains("dlgY1=20"), ini);
    }
}
