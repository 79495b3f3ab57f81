/*
 * Picks a random file from one directory and returns its bytes as text, each byte written as a
 * decimal number. init lists the directory once and sets ready; next opens and reads a fresh
 * random file on each call.
 */
package app.datagen;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

final class BlobFunction extends Generator
{
  private Vector<String> files = new Vector<String>();
  
  @Override
  public final void init(ArgList args, PatternGenerator generator, DbConnection conn)
    throws ExpressionException
  {
    ready = false;
    int count = args.size();
    
    if (count != 1) {
      throw new ExpressionException("BlobData", "Expects one parameter", 2700);
    }
    
    File dir = new File(args.get(0));
    if (!dir.isDirectory()) {
      throw new ExpressionException("BlobData", "No source directory", 2701);
    }
    
    files.clear();
    // Every entry of the directory is kept, subdirectories included; opening one of those in next
    // fails and is reported as code 2702.
    for (String name : dir.list()) {
      files.add(new File(dir, name).getPath());
    }
    
    if (files.size() > 0) {
      ready = true;
    }
  }
  
  @Override
  public final String next() throws ExpressionException
  {
    if (!ready) {
      return "";
    }
    
    String filename = files.get(PatternGenerator.random.nextInt(files.size()));
    

    try (FileInputStream fin = new FileInputStream(filename))
    {
      byte[] buffer = new byte[4096];
      StringBuilder binary = new StringBuilder(4096);
      
      // each byte is appended as its decimal value
      int bytes = 0;
      // Reading continues only while a read fills the whole 4096-byte buffer; a shorter read, or
      // -1 at end of stream, ends the loop.
      do {
        bytes = fin.read(buffer);
        for (int i = 0; i < bytes; i++) {
          // Java bytes are signed and no separator is added, so 0xFF appends "-1" and bytes 1 then
          // 2 give "12".
          binary.append(buffer[i]);
        }
      } while (bytes >= buffer.length);
      
      return binary.toString();
    }
    catch (Exception e) {
      throw new ExpressionException("Blob Loader", e.getMessage(), 2702);
    }
  }
}
