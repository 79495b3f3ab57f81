/*
 * Holds a schema and a name and joins them with a dot, leaving out the dot when the schema is
 * empty.
 */
package app.data;

public final class QualifiedName
{
   public String name;
   public String schema;
   
   public QualifiedName()
   {
      schema = "";
      name = "";
   }

   public final String getQualifiedName()
   {
      return schema.equals("") ? name : (schema + '.' + name);
   }

   @Override
   public final String toString()
   {
      return getQualifiedName();
   }

   public static QualifiedName parse(String input)
   {
      String[] s = input.split("\\.");
      QualifiedName r = new QualifiedName();
      // Only input that splits into exactly two parts is divided. "a.b.c" or "x" becomes the whole
      // name with an empty schema. Only the name is unquoted, so "dbo.[Orders]" gives schema dbo
      // and name Orders.
      if (s.length == 2)
      {
         r.name = s[1];
         r.schema = s[0];
      }
      else
      {
         r.schema = "";
         r.name = input;
      }
      // strip identifier quoting: "name", `name` or [name]
      if (r.name.length() > 2)
      {
         char first = r.name.charAt(0);
         char last = r.name.charAt(r.name.length()-1);
         if (((first == last) && ((first == '"') || (first == '`')))
             || ((first == '[') && (last == ']')))
            r.name = r.name.substring(1, r.name.length()-1);
      }
      return r;
   }

}
