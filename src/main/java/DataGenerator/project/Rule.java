/*
 * Holds one generator rule's settings and fills them from the child elements of a DOM rule node.
 * Which loader applies depends on the rule type. loadRuleDefinition handles data rules,
 * loadClearRules handles clear lists, loadColumns handles table templates and loadObjects handles
 * objects. Every loader passes each child through readCommonNode, so "active" and "note" elements
 * are read for any rule type. The copy constructor rebuilds the lists, so a dialog can edit a copy
 * while the source rule's fields stay as they were. describe builds the one-line title shown for
 * the rule.
 */
package DataGenerator.project;

import DataGenerator.AppContext;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Rule {

  public String   type;
  public String   tableName;
  public int      mode;
  public long     rowCount;
  public long     randomMin;
  public long     randomMax;
  public String   source;
  public String   columnName;
  public String   sqlText;
  public int      transactionSize;
  public int      tableCount;
  public int      objectType;
  public String   insertMode;
  public String   whereSql;
  public String   targetTable;
  public String   objectText;
  public String   note;
  public boolean  unusedFlag;
  public boolean  active = true;
  
  public String   sqlBefore;
  public String   sqlAfter;
  public String   ruleToFile;
  public String   ruleToTxtFile;
  public String   ruleToXmlFile;
  
  public Vector<String>  clearTables = new Vector<>();
  public Vector<Integer> clearUses = new Vector<>();
  public Vector<Column>  columns = new Vector<>();
  
  /**
   * Defaults make a data rule with fixed mode 0, 25 rows, a 25..25 random range and transactions
   * of 500. Every string starts empty rather than null, so callers such as
   * FileOptionsPanel.applyTo can call equals on them.
   */
  public Rule() {
    this.mode = 0;
    this.type = "data";
    this.randomMax = 25L;
    this.randomMin = 25L;
    this.rowCount = 25L;
    this.transactionSize = 500;
    this.insertMode = "append";
    this.ruleToXmlFile = "";
    this.ruleToTxtFile = "";
    this.ruleToFile = "";
    this.sqlAfter = "";
    this.sqlBefore = "";
    this.sqlText = "";
    this.columnName = "";
    this.source = "";
    this.tableName = "";
    this.whereSql = "";
    this.targetTable = "";
    this.note = "";
    this.objectText = "";
  }

  /**
   * The field initializers run first, so the lists already exist when copyFrom clears and refills
   * them.
   */
  public Rule(Rule argRule) {
    copyFrom(argRule);
  }

  /**
   * The type picks a prefix, and every type except "clear" then gets the quoted table name.
   * Example: type "data", tableName "ORDERS" and insertMode "append" give "Generator for 'ORDERS',
   * append". A clear rule with two tables gives "Clear Rule, 2 table(s)". An unrecognised type
   * gives just " 'ORDERS'".
   */
  public final String describe() {
    String desc = "";
    if (this.type == null)
      return "unknown rule";
    if (this.type.equals("file")) {
      desc = "Flat file generator";
    } else if (this.type.equals("data")) {
      desc = "Generator for";
    } else if (this.type.equals("clear")) {
      desc = "Clear Rule";
      desc = desc + ", " + this.clearTables.size() + " table(s)";
    } else if (this.type.equals("table")) {
      desc = "Tables generator by template";
    } else if (this.type.equals("object")) {
      desc = "Objects generator";
    }
    if (!this.type.equals("clear")) {
      desc = desc + " '" + this.tableName + "'";
      if (this.type.equals("data")) {
        desc = desc + ", " + this.insertMode;
      }
    }
    return desc;
  }

  /**
   * Matches by node name, so it is harmless on text nodes and unrelated elements. Active becomes
   * true only for text exactly "1"; "true" or "yes" switch the rule off.
   */
  private void readCommonNode(Node node) {
    String name = node.getNodeName();
    if (name.equals("active")) {
      this.active = node.getTextContent().equals("1");
    }
    if (name.equals("note")) {
      this.note = node.getTextContent();
    }
  }

  /**
   * Only "clear" children add entries, and the two lists stay parallel: clearUses.get(i) belongs
   * to clearTables.get(i). Nodes without attributes, such as DOM text nodes, and elements without
   * a table attribute are skipped. A non-numeric use value throws NumberFormatException to the
   * caller. Always returns 0.
   */
  final int loadClearRules(Node node) {
    NodeList nlRuleList = node.getChildNodes();
    int size = nlRuleList.getLength();

    for (int i = 0; i < size; i++) {
      Node nMainItem = nlRuleList.item(i);
      String name = nMainItem.getNodeName();
      readCommonNode(nlRuleList.item(i));
      if (name.equals("clear")) {
        Node nAttr = null;
        NamedNodeMap attrs = nlRuleList.item(i).getAttributes();
        if (attrs == null) {
          continue;
        }
        nAttr = attrs.getNamedItem("table");
        if (nAttr == null) {
          continue;
        }
        String table = nAttr.getTextContent();
        nAttr = attrs.getNamedItem("use");
        String use = nAttr.getTextContent();
        this.clearTables.add(table);
        this.clearUses.add(Integer.valueOf(Integer.parseInt(use)));
      }
    }

    return 0;
  }

  /**
   * Every child is tested against every known name, so repeated elements overwrite earlier values.
   * Any exception, such as a missing required attribute or a bad number, is caught. The loader
   * then logs and returns -1, and fields set before the failure keep their new values.
   */
  final int loadRuleDefinition(Node nRule) {
    NodeList nlRule = nRule.getChildNodes();

    try {
      int size = nlRule.getLength();

      for (int i = 0; i < size; i++) {
        Node nMainItem = nlRule.item(i);
        String ruleItemName = nMainItem.getNodeName();

        readCommonNode(nMainItem);
        if (ruleItemName.equals("table")) {
          this.tableName = nMainItem.getAttributes().getNamedItem("Name").getTextContent();
        }

        if (ruleItemName.equals("transaction")) {
          this.transactionSize = Integer.parseInt(nMainItem.getAttributes().getNamedItem("size").getTextContent());
        }

        if (ruleItemName.equals("mode")) {
          this.insertMode = nMainItem.getAttributes().getNamedItem("InsMode").getTextContent();
        }

        if (ruleItemName.equals("where")) {
          this.whereSql = nMainItem.getAttributes().getNamedItem("sql").getTextContent();
        }

        if (ruleItemName.equals("target")) {
          this.targetTable = nMainItem.getAttributes().getNamedItem("table").getTextContent();
        }

        if (ruleItemName.equals("RuleToFile")) {
          this.ruleToFile = nMainItem.getTextContent();
        }

        if (ruleItemName.equals("RuleToTxtFile")) {
          this.ruleToTxtFile = nMainItem.getTextContent();
        }

        if (ruleItemName.equals("RuleToXMLFile")) {
          this.ruleToXmlFile = nMainItem.getTextContent();
        }

        if (ruleItemName.equals("sql")) {
          NamedNodeMap attrs = nlRule.item(i).getAttributes();
          Node itemAttr = attrs.getNamedItem("before");
          if (itemAttr != null)
            this.sqlBefore = itemAttr.getNodeValue();
          itemAttr = attrs.getNamedItem("after");
          if (itemAttr != null)
            this.sqlAfter = itemAttr.getNodeValue();
        }

        // The mode follows the attributes in this fixed order, and the last one present wins:
        // records→0, random→1, table→2, column→2, sql→3, driven→4. Example: records="100"
        // random="10:20" gives mode 1 with randomMin 10 and randomMax 20, and rowCount still
        // becomes 100.
        if (ruleItemName.equals("rowcount")) {
          NamedNodeMap attrs = nlRule.item(i).getAttributes();
          Node itemAttr = attrs.getNamedItem("records");
          if (itemAttr != null) {
            this.rowCount = Long.parseLong(itemAttr.getNodeValue());
            this.mode = 0;
          }
          itemAttr = attrs.getNamedItem("random");
          if (itemAttr != null) {
            String value = itemAttr.getNodeValue();
            int pos = value.indexOf(':');
            // A single value such as "30" sets both bounds, so the random count is fixed at 30.
            if (pos < 0) {
              this.randomMin = (this.randomMax = Long.parseLong(value));
            } else {
              this.randomMin = Long.parseLong(value.substring(0, pos));
              this.randomMax = Long.parseLong(value.substring(pos + 1));
            }
            this.mode = 1;
          }
          itemAttr = attrs.getNamedItem("table");
          if (itemAttr != null) {
            this.mode = 2;
            this.source = itemAttr.getNodeValue();
          }
          itemAttr = attrs.getNamedItem("column");
          if (itemAttr != null) {
            // Within one element, driven is read after column, so this only keeps a mode 4 set by
            // an earlier rowcount element.
            if (this.mode != 4) {
              this.mode = 2;
            }
            this.columnName = itemAttr.getNodeValue();
          }
          itemAttr = attrs.getNamedItem("sql");
          if (itemAttr != null) {
            this.mode = 3;
            this.sqlText = itemAttr.getNodeValue();
          }
          itemAttr = attrs.getNamedItem("driven");
          if (itemAttr != null) {
            this.mode = 4;
            this.source = itemAttr.getNodeValue();
          }
        }

        // Column elements are handled after the continue, so they are added in document order.
        // Only columns whose load returns 0 are kept.
        if (!ruleItemName.equals("column")) {
          continue;
        }
        Column col = new Column();
        if (col.load(nlRule.item(i)) == 0)
          this.columns.add(col);
      }
    }
    catch (Exception e) {
      AppContext.console.log("Error loading rule definition");
      return -1;
    }

    return 0;
  }

  /**
   * This is shared by loadColumns and loadObjects. It reads a smaller set than loadRuleDefinition,
   * and from rowcount it reads only records. It has no try block, so a missing required attribute
   * throws NullPointerException out of the calling loader.
   */
  private void readTableNode(Node node)
  {
    String name = node.getNodeName();
    readCommonNode(node);
    if (name.equals("tables")) {
      this.tableCount = Integer.parseInt(node.getAttributes().getNamedItem("n").getTextContent());
    }
    if (name.equals("table")) {
      this.tableName = node.getAttributes().getNamedItem("Name").getTextContent();
    }
    if (name.equals("transaction")) {
      this.transactionSize = Integer.parseInt(node.getAttributes().getNamedItem("size").getTextContent());
    }
    if (name.equals("rowcount")) {
      Node itemAttr = node.getAttributes().getNamedItem("records");
      if (itemAttr != null)
        this.rowCount = Long.parseLong(itemAttr.getNodeValue());
    }
  }

  /**
   * Used for template table rules. Each child first goes through readTableNode, then column
   * children are loaded the same way as in loadRuleDefinition. Always returns 0 unless an
   * exception escapes.
   */
  final int loadColumns(Node node)
  {
    NodeList nlRuleList = node.getChildNodes();
    int size = nlRuleList.getLength();

    for (int i = 0; i < size; i++) {
      Node nMainItem = nlRuleList.item(i);
      String name = nMainItem.getNodeName();
      readTableNode(nMainItem);
      if (name.equals("column")) {
        Column col = new Column();
        if (col.load(nlRuleList.item(i)) == 0)
          this.columns.add(col);
      }
    }
    return 0;
  }

  /**
   * Used for object rules. With several object elements, the last one's type and text win, and a
   * missing attribute leaves the earlier value. A non-numeric type throws NumberFormatException.
   */
  final int loadObjects(Node node)
  {
    NodeList nlRuleList = node.getChildNodes();
    int size = nlRuleList.getLength();

    for (int i = 0; i < size; i++) {
      Node nMainItem = nlRuleList.item(i);
      String name = nMainItem.getNodeName();
      readTableNode(nMainItem);
      if (name.equals("object")) {
        Node itemAttr = nMainItem.getAttributes().getNamedItem("type");
        if (itemAttr != null) {
          this.objectType = Integer.parseInt(itemAttr.getNodeValue());
        }
        itemAttr = nMainItem.getAttributes().getNamedItem("text");
        if (itemAttr != null)
          this.objectText = itemAttr.getNodeValue();
      }
    }
    return 0;
  }

  /**
   * Copies every field except unusedFlag. The lists are rebuilt, but
   * Column objects are shared with the source rule.
   */
  private void copyFrom(Rule rule) {
    this.type = rule.type;
    this.tableName = rule.tableName;
    this.mode = rule.mode;
    this.rowCount = rule.rowCount;
    this.randomMin = rule.randomMin;
    this.randomMax = rule.randomMax;
    this.source = rule.source;
    this.columnName = rule.columnName;
    this.sqlText = rule.sqlText;
    this.note = rule.note;
    this.transactionSize = rule.transactionSize;
    this.tableCount = rule.tableCount;
    this.objectType = rule.objectType;
    this.objectText = rule.objectText;
    this.insertMode = rule.insertMode;
    this.active = rule.active;
    this.whereSql = rule.whereSql;
    this.targetTable = rule.targetTable;
    this.sqlBefore = rule.sqlBefore;
    this.sqlAfter = rule.sqlAfter;
    this.ruleToFile = rule.ruleToFile;
    this.ruleToTxtFile = rule.ruleToTxtFile;
    this.ruleToXmlFile = rule.ruleToXmlFile;

    this.clearTables.clear();
    for (String s : rule.clearTables) {
      this.clearTables.add(s);
    }

    this.clearUses.clear();
    for (int i : rule.clearUses) {
      this.clearUses.add(Integer.valueOf(i));
    }

    this.columns.clear();
    for (Column c : rule.columns)
      this.columns.add(c);
  }
}
