/*
 * Appends timestamped lines to a log file in the user's home directory and reads them back. start
 * must run first: it fixes the path from uniqueId and writes two header lines with application and
 * runtime details. Until then, append writes nothing. Each append opens the file, adds one line
 * ending in \r\n and closes it again. readTail returns either the whole file or its last part, and
 * showViewer hands this object to LogViewerDialog for display.
 */
package app.data;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;

public final class LogFile {
   
   /**
    * "HH" is the 24-hour clock, so 1 AM and 1 PM read 01 and 13.
    */
   public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   
   String path;

   public final void start(String appName, String appVersion, String uniqueId) {
      // Setting the default locale changes it for the whole JVM, not just for this log.
      Locale.setDefault(Locale.US);
      path = System.getProperty("user.home") + System.getProperty("file.separator") + uniqueId;
      String info = appName + " " + appVersion + ", " + systemInfo();
      append("<< " + info + " >>");
      info = String.format("  Environment %s [%s] at %s", System.getProperty("java.version"),
                        		System.getProperty("java.vendor"), System.getProperty("java.home"));
      append(info);
   }

   // leftBytesToRead>0 means tail mode (read only the last chunk)
   public final String readTail(int leftBytesToRead) {
      if ((path == null) || (path.length() == 0))
         return "";
      try {
         File file = new File(path);
         if (!file.exists())  return "";
         long fileLength = file.length();                
         long offset = 0;
         if (leftBytesToRead > 0) {
            // Example: a 1000-byte file with leftBytesToRead 300 gives offset 700 and a 300-char
            // buffer; a request larger than the file clamps offset to 0.
            offset = fileLength - leftBytesToRead;
            if (offset < 0)  offset = 0;
         }
         FileReader reader = new FileReader(file);
         if (leftBytesToRead > 0)
            reader.skip(offset);            
         char [] c = new char [(int) (fileLength-offset)];
         reader.read(c);
         reader.close();
         String result = new String(c);
         // skip the first, possibly incomplete, line
         int pos = (leftBytesToRead > 0) ? result.indexOf("\r\n") : -1; 
         return (pos >= 0) ? result.substring(pos+2)  : result;
      }
      catch (IOException e) {
         return "";
      }
   }

   public final void log(String message) {
      logWithDetail(message, null);
   }

   public final void logWithDetail(String message, String detail) {
      // The detail line is written first with no indent, then the message indented by two spaces;
      // null or blank parts are skipped.
      if ((detail != null) && !detail.trim().equals(""))
         append(detail);
      if ((message != null) && !message.trim().equals(""))
         append("  " + message);
   }

   public final void delete() {
      File file = new File(path);
      file.delete();
   }

   private  void append(String value) {
      String dateTime = timestampFormat.format(new Date());
      // lines end with \r\n, readTail relies on it
      value = dateTime + " > " + value + "\r\n";
      
      if ((path == null) || path.equals(""))
         return;
      FileWriter writer = null;
      try {
         writer = new FileWriter(path, true);
         writer.write(value);
         writer.close();
      }
      catch (IOException e) {
      }
   }
   
   public static String systemInfo() {
      String patch = System.getProperty("sun.os.patch.level", "");
      // The patch level is appended only when the property is set to something other than
      // "unknown".
      if ((patch.length()>0) && !patch.equals("unknown"))
         patch = ", " + patch;
      else patch = "";
      return String.format("%s %s [%s%s] ", System.getProperty("os.name"), System.getProperty("os.arch", ""),
                           System.getProperty("os.version"), patch);
   }

   public final void showViewer(JFrame owner) {
      LogViewerDialog dlg = new LogViewerDialog(this, owner);
      dlg.setVisible(true);
   }

}
