/*
 * Lists the project's rules, one row per ruleList entry, each fetched through ruleAt. Columns 0
 * and 3 report Boolean.class, so JTable draws and edits them as check boxes. Together with the
 * note column they are the only editable columns, and setValueAt writes those edits straight into
 * the Rule. The Generate column is a text summary of how much a rule produces.
 */
package DataGenerator.table;

import javax.swing.table.AbstractTableModel;

import DataGenerator.project.Project;
import DataGenerator.project.Rule;

public final class RuleListModel extends AbstractTableModel {
    private Project project;
    private String[] columnNames;
    private Class[] columnClasses;

    public RuleListModel(Project project) {
        columnNames = new String[] { "", "Rule", "Generate", "Active", "Note" };
        columnClasses = new Class[] { Boolean.class, String.class, String.class, Boolean.class, String.class };
        this.project = project;
    }

    public final String getColumnName(int column) {
        return columnNames[column];
    }

    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * The casts rely on the JTable editors chosen by getColumnClass: Boolean for columns 0 and 3,
     * String for column 4. Columns 1 and 2 are ignored, matching isCellEditable.
     */
    public final void setValueAt(Object value, int row, int column) {
        Rule rule = project.ruleAt(row);
        switch (column) {
        case 0:
            rule.unusedFlag = (Boolean) value;
            return;
        case 1:
        case 2:
        default:
            return;
        case 3:
            rule.active = (Boolean) value;
            return;
        case 4:
            rule.note = (String) value;
            return;
        }
    }

    public final Object getValueAt(int row, int column) {
        Rule rule = project.ruleAt(row);
        switch (column) {
        case 0:
            return rule.unusedFlag;
        case 1:
            return rule.describe();
        case 2:
            // The cases are tested in order: type table, type object, update or scramble insert
            // mode, then mode. For example, a table rule with tableCount 3, rowCount 100 and
            // transactionSize 10 shows 3(100)/10.
            String text = "";
            if (rule.type.equals("table"))
                return String.format("%d(%d)/%d", rule.tableCount, rule.rowCount, rule.transactionSize);
            if (rule.type.equals("object"))
                return String.format("%d/%d",
                        rule.tableCount, rule.transactionSize);
            if (rule.insertMode.equals("update") || rule.insertMode.equals("scramble"))
                return "By Where";
            // Mode 0 shows the row count, or an empty cell when the count is not positive. Mode 1
            // with randomMin 5 and randomMax 20 shows [5:20]. Unknown modes show an empty cell.
            switch (rule.mode) {
            case 0:
                if (rule.rowCount > 0L)
                    text = String.format("%d", rule.rowCount);
                return text;
            case 1:
                return String.format("[%d:%d]", rule.randomMin, rule.randomMax);
            case 2:
                return String.format("[%s:%s]", rule.source, rule.columnName);
            case 3:
                return "[by SQL]";
            case 4:
                return String.format("[%s:%s] [%d:%d]", rule.source, rule.columnName, rule.randomMin, rule.randomMax);
            default:
                return text;
            }
        case 3:
            return rule.active;
        case 4:
            return rule.note;
        default:
            return null;
        }
    }

    public final int getColumnCount() {
        return 5;
    }

    public final int getRowCount() {
        return project.ruleList.size();
    }

    public final boolean isCellEditable(int row, int column) {
        if (column == 0 || column == 3 || column == 4)
            return true;
        return false;
    }
}
