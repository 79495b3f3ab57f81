/*
 * Loads a fixed set of reference tables from an XML library into a static map and answers column
 * and row lookups against them. load parses the file, or a bundled resource when the name is
 * empty, keeps the parsed document in a static field, and has loadTable turn each named element
 * into column names plus rows of attribute values. lookupColumn and lookupRows then copy values
 * out by case-insensitive column name. All state is static and shared, and load must run before
 * any lookup returns data.
 */
package app.datagen;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LibraryLoader
{
  /**
   * Keyed by element name; each holder keeps the column names in the order given to loadTable and
   * one value list per row in that same order.
   */
  private static Hashtable<String, ItemHolder> libraries = new Hashtable<String, ItemHolder>();
  /**
   * Set by load and read by loadTable, so loadTable works only after a successful parse.
   */
  private static Document document;
  
  public static boolean lookupColumn(String tableName, String columnName, Vector<String> items) {
    int m = 0;
    if (!libraries.containsKey(tableName)) {
      return false;
    }
    ItemHolder table = libraries.get(tableName);
    // Column names match case-insensitively; m ends as the first match, or as the column count
    // when none matches.
    for (m = 0; m < table.columns.size(); m++)
      if (columnName.equalsIgnoreCase(table.columns.get(m))) break;
    if (m >= table.columns.size()) {
      return false;
    }
    // items is cleared only after both the table and the column are found; a false return leaves
    // it unchanged.
    items.clear();
    for (int k = 0; k < table.rows.size(); k++) {
      Vector<String> row = table.rows.get(k);
      items.add(row.get(m));
    }
    
    return true;
  }
  
  public static boolean lookupRows(String tableName, Vector<String> columns, RowList rows)
  {
    int j = 0;
    int m = 0;
    if (!libraries.containsKey(tableName)) {
      return false;
    }
    ItemHolder table = libraries.get(tableName);
    // Once the table is found rows is cleared, so a false return for unmatched columns still
    // leaves it empty.
    rows.clear();
    

    Vector<Integer> indexes = new Vector<Integer>();
    // Requested names with no matching column are skipped, e.g. asking Cities for "name" and
    // "Bogus" yields one-value rows holding the name.
    for (int i = 0; i < columns.size(); i++) {
      for (j = 0; j < table.columns.size(); j++) {
        if (columns.get(i).equalsIgnoreCase(table.columns.get(j)))
        {
          indexes.add(j);
          break;
        }
      }
    }
    
    if (indexes.size() == 0) {
      return false;
    }
    
    for (m = 0; m < table.rows.size(); m++) {
      Vector<String> row = table.rows.get(m);
      Vector<String> selected = new Vector<String>();
      for (j = 0; j < indexes.size(); j++)
        selected.add(row.get(indexes.get(j)));
      rows.add(selected);
    }
    
    return true;
  }
  
  /**
   * Reads the first element named tableName and turns each of its children that has attributes
   * into a row. The row holds one value per entry in columns, and a missing attribute gives "".
   * Throws NullPointerException if the element is absent.
   */
  private static void loadTable(String tableName, Vector<String> columns) {
    NodeList root = document.getElementsByTagName(tableName);
    Node tableNode = root.item(0);
    NodeList rowNodes = tableNode.getChildNodes();
    
    int i = 0;
    ItemHolder holder = new ItemHolder();
    
    for (i = 0; i < columns.size(); i++) {
      String value = columns.get(i);
      holder.columns.add(value);
    }
    

    for (i = 0; i < rowNodes.getLength(); i++)
    {
      Node node = rowNodes.item(i);
      
      // nodes without attributes (e.g. text) are skipped
      NamedNodeMap atts = node.getAttributes();
      if (atts == null) {
        continue;
      }
      
      Vector<String> values = new Vector<String>();
      
      for (int j = 0; j < columns.size(); j++) {
        Node attr = null;
        String key = null;
        String value = "";
        
        if (((key = columns.get(j)) != null) && (key.length() > 0) && (
          (attr = atts.getNamedItem(key)) != null)) {
          value = attr.getTextContent();
        }
        values.add(value);
      }
      


      // A row whose first column value is empty is dropped, so the first column acts as a required
      // key.
      if (values.get(0).length() > 0) {
        holder.rows.add(values);
      }
    }
    
    libraries.put(tableName, holder);
  }
  
  public static void load(String filename) throws ExpressionException
  {
    // Any loaded table makes later calls return at once, whatever file name they pass; a failed
    // parse leaves the map empty, so the next call tries again.
    if (libraries.size() > 0) {
      return;
    }
    
    InputStream in = null;
    File xfile = null;
    
    if (filename.length() == 0) {
      in = ClassLoader.getSystemClassLoader().getResourceAsStream("dtm/GenTmpl/altlib.xml");
      
      if (in == null) {
        throw new ExpressionException("VLibrary.Initialize", "Could not find resource 'altlib.xml'", -2);
      }
    }
    else
    {
      xfile = new File(filename);
      if (!xfile.exists()) {
        throw new ExpressionException("VLibrary.Initialize", String.format("Could not find library '%s'", filename), -2);
      }
    }
    


    try
    {
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = builderFactory.newDocumentBuilder();
      if (in == null) {
        document = builder.parse(xfile);
      } else {
        document = builder.parse(in);
      }
      document.getDocumentElement().normalize();
    }
    catch (Exception e) {
      throw new ExpressionException("VLibrary.Initialize", String.format("Could not parse XML library '%s'", e.getMessage()), -4);
    }
    finally {
      // the bundled resource's stream is closed once parsed, or when parsing fails
      try { if (in != null) in.close(); } catch (java.io.IOException e) {}
    }
    
    Vector<String> cols = new Vector<String>();
    Vector<String> names = new Vector<String>();
    
    names.add("Name");
    cols.add("Name");
    cols.add("Country");
    cols.add("State");
    // loadTable copies the column names into its holder, so cols can be cleared and reused for the
    // next table.
    loadTable("Cities", cols);
    
    // Colors and the other single-column tables share names, which holds only "Name".
    loadTable("Colors", names);
    
    cols.clear();
    cols.add("Name");
    cols.add("ShortName");
    cols.add("Domain");
    loadTable("Companies", cols);
    

    cols.clear();
    cols.add("Name");
    cols.add("Code2");
    cols.add("Code3");
    cols.add("Capital");
    cols.add("Currency");
    cols.add("CurrencyCode");
    loadTable("Countries", cols);
    loadTable("Departments", names);
    loadTable("FirstNames", names);
    loadTable("FullNames", names);
    loadTable("Industries", names);
    loadTable("LastNames", names);
    
    cols.clear();
    cols.add("Name");
    cols.add("ShortName");
    loadTable("Months", cols);
    loadTable("Occupations", names);
    
    cols.clear();
    cols.add("Phrase");
    cols.add("Language");
    loadTable("Phrases", cols);
    
    loadTable("Region", names);
    
    cols.clear();
    cols.add("Name");
    cols.add("Country");
    loadTable("Streets", cols);
    
    cols.clear();
    cols.add("Name");
    cols.add("Code");
    cols.add("Capital");
    loadTable("US_States", cols);
    
    cols.clear();
    cols.add("ZipCode");
    cols.add("Country");
    cols.add("City");
    cols.add("State");
    loadTable("ZipCodes", cols);
  }
}
