/*
 * Keeps string key-value pairs grouped in named sections, both in memory and in an INI-style text
 * file in the app's private files directory. The constructor loads the file if it exists, and
 * every putValue or setValue rewrites the whole file from the in-memory list, so memory is the
 * source of truth between calls. Reads and writes without a section name use the section
 * "General". Sections and entries keep the order in which they were loaded or inserted.
 */
package app.analytics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class RegistryFile {

    private String filePath;
    private String dirPath;
    private final String fileName = "app.reg";

    /**
     * May hold several sections with the same name when the file repeats a header; lookups scan
     * them in list order.
     */
    private ArrayList<Section> sections;
    private final String defaultSection = "General";

    public RegistryFile(Context context)
    {
        sections = new ArrayList<>();
        dirPath = context.getFilesDir().getPath();
        filePath = dirPath + File.separator + fileName;
        if (hasFile())
        {
            load();
        }
    }

    class Section
    {
        String name;
        ArrayList<Entry> entries;
        public Section()
        {
            entries = new ArrayList<>();
        }

        public Section(String section)
        {
            entries = new ArrayList<>();
            name = section;
        }

        /**
         * Replaces the value of the first entry with the same key, otherwise appends, so writes
         * through this method never add a duplicate key.
         */
        public void putEntry(String key, String val)
        {
            Entry item = new Entry(key, val);
            for (int i=0; i < entries.size(); ++i)
            {
                if (entries.get(i).key.equals(key))
                {
                    entries.set(i, item);
                    return;
                }
            }
            entries.add(item);
        }

        /**
         * Returns the first match or null; null means the key is absent, since putValue refuses
         * null values.
         */
        public String findValue(String key)
        {
            for (int i=0; i < entries.size(); ++i)
            {
                if (entries.get(i).key.equals(key))
                {
                    return entries.get(i).value;
                }
            }
            return null;
        }
    }

    class Entry
    {
        String key;
        String value;
        public Entry(String k, String v)
        {
            key = k;
            value = v;
        }
    }

    private boolean hasFile()
    {
        File file = new File(dirPath, fileName);
        return file.exists();
    }

    /**
     * Parses line by line: trimmed blank lines are skipped, a line starting with '[' opens a new
     * section, and other lines become entries of the latest section, so lines before any header
     * are dropped. Read errors are swallowed, keeping whatever was parsed so far.
     */
    private void load()
    {
        try {
            FileReader reader = new FileReader(filePath);
            BufferedReader br = new BufferedReader(reader);

            String line;
            Section currentSection = null;

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                String item = line;
                if (item.charAt(0) == '[')
                {
                    currentSection = new Section();
                    // Drops the first and last characters, so "[General]" becomes "General";
                    // spaces inside the brackets are kept.
                    currentSection.name = item.substring(1, item.length()-1);
                    sections.add(currentSection);
                }
                else
                {
                    if (currentSection != null) {
                        String[] keyVal = item.split("=", -1);
                        // Lines that don't split into exactly two parts are skipped. For example,
                        // "a=b=c" gives three parts, while "a=" gives two, the second one empty,
                        // because trailing empty strings are kept.
                        if (keyVal.length == 2) {
                            Entry record = new Entry(keyVal[0], keyVal[1]);
                            // Entries are appended without a duplicate check, so a key repeated in
                            // the file keeps both copies and findValue returns the first.
                            currentSection.entries.add(record);
                        }
                    }
                }
            }

            br.close();
            reader.close();
        }catch(IOException e) {
        }
    }

    /**
     * Recreates the file and writes every section header and entry with CRLF endings, which
     * readLine accepts on reload. Returns false if the file cannot be created or an I/O error
     * occurs, leaving the in-memory data as it was.
     */
    private boolean save()
    {
        boolean ret = false;
        try {
            File file = new File(dirPath, fileName);
            if (file.exists())
            {
                file.delete();
            }
            if (!file.createNewFile())
            {
                return false;
            }

            FileWriter writer = new FileWriter(filePath);

            for (int index=0; index< sections.size(); ++index) {

                Section section = sections.get(index);

                writer.write("["+ section.name + "]\r\n");

                for (int i=0; i<section.entries.size(); ++i)
                {
                    writer.write(section.entries.get(i).key+ "=" + section.entries.get(i).value + "\r\n");
                }
            }
            writer.close();
            ret = true;

            } catch (IOException e) {
        }
        return ret;
    }

    public String getValue(final String section, final String key)
    {
        String value = null;
        if (key == null)
        {
            return value;
        }
        // A null section maps to "General"; for example, getValue(null, "k") reads k from the
        // General section.
        String target = (section != null) ? section : defaultSection;

        for (int i=0; i< sections.size(); ++i)
        {
            Section stored = sections.get(i);
            if (stored.name.equals(target))
            {
                value = stored.findValue(key);
            }
            // Stops at the first same-named section that has the key; if an earlier duplicate
            // lacks it, later ones are still searched.
            if (value != null) break;
        }
        return value;
    }

    public boolean setValue(final String section, final String key, final String value)
    {
        return putValue(section, key, value);
    }

    public boolean putValue(final String section, final String key, final String value)
    {
        boolean updated = false;
        if (key == null || value == null)
        {
            return false;
        }
        String target = (section != null) ? section : defaultSection;
        for (int i=0; i< sections.size(); ++i)
        {
            Section stored = sections.get(i);
            // Only the first section with the target name is updated.
            if (stored.name.equals(target))
            {
                stored.putEntry(key, value);
                updated = true;
                break;
            }
        }
        if (!updated)
        {
            Section sect = new Section(target);
            Entry item = new Entry(key, value);
            sect.entries.add(item);
            sections.add(sect);
        }
        // The in-memory change stays even when saving fails and false is returned.
        return save();
    }
}
