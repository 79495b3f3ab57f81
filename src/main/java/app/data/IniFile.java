package app.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/** A simple file-based dictionary of two-level string key hierarchy,
 *  e.g. sectionName/keyName/value.
 *  [sampleSection]
 *  key1=value1
 *  key2=value2
 *  [anotherSection]
 *  xyz=abcdef
 * Section names are put into square brackets and an equal sign
 * separates key and value.
 */
public final class IniFile {
    
    /**
     * Maps section name to a Hashtable of key to value.
     */
    Hashtable<String, Hashtable<String, String>> sections = new Hashtable<String, Hashtable<String, String>>();

    public final int save(String filename) {
        try (FileWriter writer = new FileWriter(filename)) {
            // Hashtable order is not insertion order, so saved files can list sections and keys in
            // any order.
            Enumeration<String> allSections = sections.keys();

            while (allSections.hasMoreElements()) {
                String section = allSections.nextElement();
                writer.write("[" + section + "]" + "\r\n");

                Hashtable<String, String> keys = sections.get(section);
                Enumeration<String> allKeys = keys.keys();
                
                while (allKeys.hasMoreElements()) {
                    String key = allKeys.nextElement();
                    String value = keys.get(key);
                    writer.write(key + "=" + value + "\r\n");
                }
            }
            return 0;
        }
        catch (IOException e) {
            // Returns -1 on failure, while load returns 0; Settings.save adds these codes
            // together. The writer is closed either way.
            return -1;
        }
    }

    public final int load(String filename) {
        try (BufferedReader r = new BufferedReader(new FileReader(filename))) {
            String line = null;
            // Keys before any header go into section "", which exists only if it was created
            // earlier; otherwise the put throws, load stops, closes the file and returns 0.
            String section = "";
            while ((line = r.readLine()) != null) {
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length()-1);
                    if (!sections.containsKey(section)) sections.put(section, new Hashtable<String, String>());
                    continue;
                }
                // The limit of 2 keeps any later '=' inside the value.
                String[] p = line.split("=", 2);
                if (p.length < 2) continue;
                Hashtable<String, String> keys = sections.get(section);
                // "&amp;" is read back as an apostrophe.
                String value = p[1].replaceAll("&amp;", "'");
                // A later duplicate key replaces the earlier one.
                keys.put(p[0], value);
            } 
            return 1;
        }
        catch (Exception e) {
            return 0;
        }
    }

}
