/*
 * Streams HTML or XML text to one file: open creates or truncates it, the other methods append
 * fragments, and close ends it. All output passes through write, which does nothing until open
 * succeeds and swallows write errors, so callers learn of failure only from open's return value
 * and errorMessage. The table helpers share the dataRow flag: startRow decides whether the cells
 * that follow are th or td.
 */
package app.data;

import java.io.FileWriter;

// Writes simple HTML/XML output; characters above 127 are written as '?'
public final class HtmlWriter
{
   /**
    * Holds the exception message from the last failed open; a successful open leaves it unchanged.
    */
   public String errorMessage;
   
   private FileWriter writer = null;
   
   public final boolean open(String path)
   {
      try
      {
         writer = new FileWriter(path, false);
         return true;
      }
      catch (Exception e)
      {
         writer = null;
         errorMessage = e.getMessage();
         return false;
      }
   }

   /**
    * BODY is left open. The background attribute is added only for a non-empty value, so "bg.png"
    * gives <BODY background="bg.png">.
    */
   public final void writeHeader(String title, String background, boolean leftMargin)
   {
      write("<HTML>\r\n<HEAD>\r\n<TITLE>");
      write(title);
      write("</TITLE>\r\n");      
      write("</HEAD>");
      String attr = "";
      if ((background != null) && (background.length()>0))
         attr += String.format(" background=\"%s\"", background);
      write(String.format("<BODY%s>\r\n", attr));
   }
   
   public final void writeXmlDeclaration()
   {
      write("<?xml version=\"1.0\" ?>\r\n");
   }
   
   public final void close()
   {
      try
      {
         if (writer == null) return;
         writer.close();
      }
      catch (Exception e)
      {
      }
   }
   
   public static String escapeXml(String value)
   {
      String r = "";
      int length = value.length();
      for (int n=0; n<length; n++)
      {
         char c = value.charAt(n);
         if (c > 127)
            r += '?';
         else if (c == '"')
            r += "&quot;";
         else if (c == '&')
            r += "&amp;";
         else if (c == '<')
            r += "&lt;";
         else if (c == '>')
            r += "&gt;";
         else if (c == '\'')
            r += "&apos;";
         else
            r += c;
      }      
      return r;
   }

   public final void writeElement(String name, String value)
   {
      // An empty attribute name makes startTag write a bare tag, so the output is
      // <name>value</name> followed by a line break.
      startTag(name, "", "");
      write(escapeXml(value));
      endTag(name);
   }

   public final void startElement(String name)
   {
      startTag(name, null, null);
   }
   
   /**
    * Adds at most one attribute, and only when attrName is non-empty. A name containing a space is
    * wrapped in quotes, so ("td","my attr","x") gives <td "my attr"="x">. No line break follows
    * the tag.
    */
   public final void startTag(String name, String attrName, String attrValue)
   {
      String value = '<' + name;
      
      if ((attrName != null) && (attrName.length()>0))
      {
         String quote = "";
         if (attrName.indexOf(' ') >= 0)
            quote = "\"";
         value += " " + quote + escapeXml(attrName) + quote + '=' + '"' + escapeXml(attrValue) + '"';
      }
      
      value += '>';
      write(value);
   }
   
   public final void endTag(String name)
   {
      write("</" + name + ">\r\n");
   }

   public final void writeRaw(String value)
   {
      write(value);
   }
   
   public final void startTable(int tableIndex, String attributes)
   {
      String attr = "";
      if ((attributes != null) && (attributes.length()>0))
         attr += " " + attributes;
      write(String.format("\r\n<table%s>\n", attr));
   }

   private boolean dataRow;
   
   public final void endTable()
   {
      write("</table>\n");
   }

   public final void endRow()
   {
      write("</tr>\n");
   }
   
   public final void startRow(boolean firstRow, String attributes)
   {
      // A first row counts as the header row, so its cells are written as th; every later row
      // gives td.
      dataRow = !firstRow;
      String attr = "";
      if ((attributes != null) && (attributes.length()>0))
         attr = " " + attributes;
      write(String.format("<tr%s>\n", attr));
   }
   
   public final void startCell(String attributes)
   {
      // 'd' for data cells, 'h' for header cells
      char cellChar = dataRow ? 'd' : 'h';
      String attr = "";
      if ((attributes != null) && (attributes.length()>0))
         attr = " " + attributes;
      write(String.format("<t%s%s>", cellChar, attr));
   }

   public final void endCell()
   {
      // Reads the same flag as startCell, so the closing tag matches the opening one as long as no
      // startRow call comes between them.
      char cellChar = dataRow ? 'd' : 'h';
      write(String.format("</t%s>", cellChar));
   }

   private void write(String text)
   {
      try
      {
         if (writer == null) return;
         writer.write(text);
      }
      catch (Exception e)
      {
      }
   }
   
}
