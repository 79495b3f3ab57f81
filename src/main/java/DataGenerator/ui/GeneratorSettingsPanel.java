/*
 * Dialog for editing a rule's table name template, table count, transaction size and rows per
 * table, beside a column table and a detail pane that shows one column definition at a time.
 * Selecting a table row makes valueChanged copy that Column's name, type, size and pattern flags
 * into the detail fields. onSave parses the four top fields and writes into the rule only those
 * that differ, setting saved when any did. The detail fields are not read back.
 */
package DataGenerator.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import DataGenerator.project.Column;
import DataGenerator.project.Rule;
import DataGenerator.table.ColumnDefinitionModel;
import DataGenerator.table.CompactCellRenderer;

public final class GeneratorSettingsPanel extends RuleDialog implements ListSelectionListener {
    /**
     * One constraints object is mutated between add calls. GridBagLayout copies the constraints
     * when a component is added, so each change affects only the components added after it.
     */
    private GridBagConstraints layoutConstraints;
    private CompactCellRenderer cellRenderer = new CompactCellRenderer();
    private JTable table;
    /**
     * Detail fields, filled by valueChanged and never read by onSave.
     */
    private JTextField nameField;
    private JTextField typeField;
    private JTextField sizeField;
    private JTextField tableNameField;
    private JTextField tableCountField;
    private JTextField transactionSizeField;
    private JTextField rowsField;
    private JCheckBox uniqueBox;
    private JCheckBox nullableBox;

    /**
     * Creates the panel for editing the given rule.
     * 
     * @param frame
     *            the parent frame
     * @param rule
     *            the rule to be edited
     */

    public GeneratorSettingsPanel(JFrame frame, Rule rule) {
        // RuleDialog supplies the rule and saved fields used by valueChanged and onSave, and the
        // createButtonPanel method used at the end.
        super(frame, rule);

        setLayout(new GridBagLayout());
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        layoutConstraints.weightx = 0;
        layoutConstraints.weighty = 0;

        JLabel label;
        // Labels are right-aligned, so they sit flush against their fields. gridx and
        // gridy are still at their RELATIVE defaults here, which places this first pair at the
        // top-left.
        add(label = new JLabel("Table name template :", JLabel.RIGHT), layoutConstraints);

        tableNameField = new JTextField(rule.tableName);
        // Weight 1 here makes column 1 take all the extra width. Because fill is HORIZONTAL, the
        // numeric fields below widen with it despite their own weight of 0.
        layoutConstraints.weightx = 1;
        layoutConstraints.gridx = 1;
        add(tableNameField, layoutConstraints);

        label = new JLabel("Tables to be generated :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 2;
        add(label, layoutConstraints);

        tableCountField = new JTextField(String.format("%d", rule.tableCount));
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 1;
        add(tableCountField, layoutConstraints);

        label = new JLabel("Transaction size :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 3;
        add(label, layoutConstraints);

        transactionSizeField = new JTextField(String.format("%d", rule.transactionSize));
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 1;
        add(transactionSizeField, layoutConstraints);

        label = new JLabel("Data rows per table :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 4;
        add(label, layoutConstraints);

        rowsField = new JTextField(String.format("%d", rule.rowCount));
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 1;
        add(rowsField, layoutConstraints);

        JPanel columnPanel;
        (columnPanel = new JPanel()).setBorder(BorderFactory.createEtchedBorder());
        // The detail pane has its own grid and constraints, so its rows count from 0 independently
        // of the outer layout.
        columnPanel.setLayout(new GridBagLayout());
        GridBagConstraints columnConstraints;
        (columnConstraints = new GridBagConstraints()).insets = new Insets(5, 5, 5, 5);
        columnConstraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel titleLabel;
        Font baseFont = (titleLabel = new JLabel("Column Definition")).getFont();
        titleLabel.setFont(new Font(baseFont.getFamily(), Font.BOLD, baseFont.getSize()));
        columnConstraints.weightx = 1;
        columnConstraints.weighty = 0;
        columnConstraints.gridy = 0;
        columnConstraints.gridwidth = 2;
        columnPanel.add(titleLabel, columnConstraints);

        JLabel fieldLabel;
        fieldLabel = new JLabel("Name :", JLabel.RIGHT);
        columnConstraints.gridy = 1;
        // gridwidth drops back to 1. gridx is still RELATIVE, so the Name label takes column 0 of
        // row 1, and from the next field on gridx is set explicitly.
        columnConstraints.gridwidth = 1;
        columnConstraints.weightx = 0;
        columnPanel.add(fieldLabel, columnConstraints);
        nameField = new JTextField();
        columnConstraints.gridx = 1;
        columnConstraints.weightx = 1.0D;
        columnPanel.add(nameField, columnConstraints);

        fieldLabel = new JLabel("Data Type :", JLabel.RIGHT);
        columnConstraints.gridx = 0;
        columnConstraints.weightx = 0;
        columnConstraints.gridy = 2;
        columnPanel.add(fieldLabel, columnConstraints);
        typeField = new JTextField();
        columnConstraints.gridx = 1;
        columnConstraints.weightx = 1.0D;
        columnPanel.add(typeField, columnConstraints);

        fieldLabel = new JLabel("Size :", JLabel.RIGHT);
        columnConstraints.gridx = 0;
        columnConstraints.gridy = 3;
        columnConstraints.weightx = 0;
        columnPanel.add(fieldLabel, columnConstraints);
        sizeField = new JTextField();
        columnConstraints.gridx = 1;
        columnConstraints.weightx = 1.0D;
        columnPanel.add(sizeField, columnConstraints);

        fieldLabel = new JLabel("Is nullable :", JLabel.RIGHT);
        columnConstraints.gridx = 0;
        columnConstraints.gridy = 4;
        columnConstraints.weightx = 0;
        columnPanel.add(fieldLabel, columnConstraints);
        nullableBox = new JCheckBox();
        columnConstraints.gridx = 1;
        columnConstraints.weightx = 1.0D;
        columnPanel.add(nullableBox, columnConstraints);

        fieldLabel = new JLabel("Is unique :", JLabel.RIGHT);
        columnConstraints.weightx = 0;
        columnConstraints.gridx = 0;
        columnConstraints.gridy = 5;
        columnPanel.add(fieldLabel, columnConstraints);
        uniqueBox = new JCheckBox();
        columnConstraints.gridx = 1;
        columnConstraints.weightx = 1.0D;
        columnPanel.add(uniqueBox, columnConstraints);

        // An empty label in row 6 with weighty 1 absorbs the pane's spare height, keeping the
        // detail rows packed at the top.
        fieldLabel = new JLabel();
        columnConstraints.gridy = 6;
        columnConstraints.weighty = 1.0D;
        columnPanel.add(fieldLabel, columnConstraints);
        // Row 5 of the outer grid holds the detail pane in column 0 and the column table in column
        // 1. Both fill their cells and share the extra width and height through weights of 1.
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.gridy = 5;
        layoutConstraints.weighty = 1.0D;
        layoutConstraints.weightx = 1.0D;
        layoutConstraints.gridx = 0;
        add(columnPanel, layoutConstraints);

        // The model is built over the same rule, so its rows line up with the rule.columns indexes
        // used by valueChanged.
        table = new JTable(new ColumnDefinitionModel(rule));
        table.getSelectionModel().addListSelectionListener(this);
        // Single selection, so valueChanged only ever has one row to show.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn column;
        (column = table.getColumnModel().getColumn(0)).setPreferredWidth(100);
        column.setCellRenderer(cellRenderer);
        (column = table.getColumnModel().getColumn(1)).setPreferredWidth(100);
        column.setCellRenderer(cellRenderer);
        (column = table.getColumnModel().getColumn(2)).setMaxWidth(50);
        // The Nullable column only shows Y or N, so the line above caps it at 50 pixels.
        column.setCellRenderer(cellRenderer);
        (column = table.getColumnModel().getColumn(3)).setPreferredWidth(250);
        column.setCellRenderer(cellRenderer);
        JScrollPane scrollPane;
        (scrollPane = new JScrollPane(table)).setMinimumSize(new Dimension(300, 100));
        layoutConstraints.gridx = 1;
        add(scrollPane, layoutConstraints);

        // Fill and weighty are reset so the button row keeps its natural height. gridx is still 1,
        // so the buttons sit under the column table.
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.weighty = 0;
        layoutConstraints.gridy = 6;
        add(createButtonPanel(), layoutConstraints);
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        int selectedRow;
        // getSelectedRow returns -1 when no row is selected, for example when the selection is
        // cleared, and the upper check keeps the index inside rule.columns. Otherwise the fields
        // keep their last values.
        if ((selectedRow = table.getSelectedRow()) >= 0 && selectedRow < rule.columns.size()) {
            Column column;
            nameField.setText((column = rule.columns.get(selectedRow)).name);
            typeField.setText(column.typeName);
            sizeField.setText(String.format("%d", column.size));
            // The check boxes reflect markers in the pattern text, not column.nullable. A pattern
            // containing "$Unique" ticks Unique, one containing "NULL" ticks Nullable, and a null
            // pattern clears both.
            uniqueBox.setSelected(column.pattern != null && column.pattern.indexOf("$Unique") >= 0);
            nullableBox.setSelected(column.pattern != null && column.pattern.indexOf("NULL") >= 0);
        }
    }

    @Override
    final void onSave() {
        // saved starts false and turns true when any field differs, so it tells whether this call
        // changed the rule.
        saved = false;
        int parsed;
        long rows;
        if (!tableNameField.getText().equals(rule.tableName)) {
            rule.tableName = tableNameField.getText();
            saved = true;
        }
        // Text such as "12a", or an empty field, makes parseInt throw NumberFormatException. A
        // name change made just above stays in the rule, and the later fields are not compared.
        if ((parsed = Integer.parseInt(tableCountField.getText())) != rule.tableCount) {
            rule.tableCount = parsed;
            saved = true;
        }
        if ((parsed = Integer.parseInt(transactionSizeField.getText())) != rule.transactionSize) {
            rule.transactionSize = parsed;
            saved = true;
        }
        // Example: text "5000" against a rowCount of 1000 stores 5000L and sets saved.
        if ((rows = Long.parseLong(rowsField.getText())) != rule.rowCount) {
            rule.rowCount = rows;
            saved = true;
        }
    }

    @Override
    public final boolean isInputValid() {
        return true;
    }
}
