/*
 * Keeps two IniFile stores, shared and local, loaded from and saved to files in the user's home
 * directory. Defaults go into both stores, setValue writes to whichever store is chosen, and
 * getValue reads only the local one. A dirty flag, set when setValue changes a value, lets save
 * skip writing when nothing changed. init must run before save, since it sets the paths that save
 * writes to.
 */
package app.data;

import java.util.Hashtable;

public class Settings {

    /**
     * These paths are static, so the latest init of any instance decides where every instance
     * saves.
     */
    private static String sharedPath;
    private static String localPath;
    private static String homeDir;
    private IniFile sharedStore = new IniFile();
    private IniFile localStore = new IniFile();
    private boolean dirty = false;

    private static void putIfAbsent(IniFile source, String section, String key, String defaultValue) {
        if (!source.sections.containsKey(section)) {
            source.sections.put(section, new Hashtable<String, String>());
        }
        Hashtable<String, String> keys = source.sections.get(section);
        if (!keys.containsKey(key)) {
            keys.put(key, defaultValue);
        }
    }

    /** setup default values in both settings stores
     */
    public final void addDefaultValue(String section, String key, String defaultValue) {
        putIfAbsent(sharedStore, section, key, defaultValue);
        putIfAbsent(localStore, section, key, defaultValue);
    }

    public final void setValue(String section, String key, String value, boolean local) {
        IniFile source = local ? localStore : sharedStore;
        boolean modified = false;
        // If the section was never created by addDefaultValue or load, the value is dropped silently.
        Hashtable<String, String> keys = source.sections.get(section);
        if (keys != null) {
            // Values are kept in this escaped form and getValue returns them as stored; for
            // example, a"b becomes a&dubq;b.
            value = value.replaceAll("\"", "&dubq;").replaceAll("\r\n", "<CR/LF>"); // escape quotes and line breaks
            String oldValue = keys.get(key);
            modified = (oldValue == null) || !oldValue.equals(value);
            keys.put(key, value);
        }
        if (modified) {
            dirty = true;
        }
    }

    public final void setIntValue(String section, String key, int value, boolean local) {
        setValue(section, key, Integer.toString(value), true);
    }

    public final String getValue(String section, String key) {
        Hashtable<String, String> keys = localStore.sections.get(section);
        if (keys != null) {
            return keys.get(key);
        }
        return null;
    }

    public final int getIntValue(String section, String key) {
        String r = getValue(section, key);
        if (r == null) return 0;
        try { return Integer.parseInt(r); }
        catch (Exception e) { return 0; }
    }

    public final void init(String sharedFilename, String localFilename) {
        homeDir = System.getProperty("user.home") + System.getProperty("file.separator");
        sharedPath = homeDir + sharedFilename;
        // Loading merges into the existing tables, so defaults added before init survive for keys
        // the file lacks. A missing file leaves the stores as they were.
        sharedStore.load(sharedPath);
        localPath = homeDir + localFilename;
        localStore.load(localPath);
        dirty = false;
    }

    public final int save(LogFile logFile) {
        if (!dirty) return 0;
        int err = 0;
        // Each IniFile.save returns 0 or -1, so the sum is 0 when both succeed, -1 when one fails
        // and -2 when both do. dirty is cleared in every case.
        err += sharedStore.save(sharedPath);
        err += localStore.save(localPath);
        if (logFile != null) {
            logFile.logWithDetail(String.format("Save Settings : '%s' and '%s'", sharedPath, localPath), null);
        }
        dirty = false;
        return err;
    }
    
}
