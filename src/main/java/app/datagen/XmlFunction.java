/*
 * Returns the text of a randomly chosen XML element with a given tag name. init takes a file name
 * and a tag name, parses the file and stores the text content of every matching element; next
 * draws one at random from that list.
 */
package app.datagen;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlFunction
  extends Generator
{
  private Vector<String> values = new Vector<String>();
  /**
   * Cached size of values, fixed after init; zero makes next return "".
   */
  private int count = 0;
  
  @Override
  final void init(ArgList args, PatternGenerator generator, DbConnection conn) throws ExpressionException
  {
    int argc = args.size();
    
    if (argc != 2) {
      throw new ExpressionException("XMLData", "The function has two parameters.", 2500);
    }
    
    String filename = args.get(0);
    
    File xfile = new File(filename);
    if (!xfile.exists()) {
      throw new ExpressionException("XMLData", String.format("'%s' file inaccesible or does not exist.", filename), 2501);
    }
    


    try
    {
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      // external entities and DTDs are not loaded
      builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      
      DocumentBuilder builder = builderFactory.newDocumentBuilder();
      Document document = builder.parse(xfile);
      document.getDocumentElement().normalize();
      // Matching covers every element with the tag at any depth, in document order.
      NodeList rlist = document.getElementsByTagName(args.get(1));
      
      for (int i = 0; i < rlist.getLength(); i++)
      {
        Node node = rlist.item(i);
        // getTextContent joins the text of all descendants, so <a><b>x</b>y</a> yields "xy".
        values.add(node.getTextContent());
      }
    }
    catch (Exception e) {
      // Any failure from parser setup or parsing is reported as code 2502 with the cause's
      // message.
      throw new ExpressionException("XMLData", String.format("Parser error '%s'", e.getMessage()), 2502);
    }
    
    count = values.size();
  }
  
  @Override
  public final String next()
  {
    if (count == 0) {
      return "";
    }
    
    return values.get(PatternGenerator.random.nextInt(count));
  }
}
