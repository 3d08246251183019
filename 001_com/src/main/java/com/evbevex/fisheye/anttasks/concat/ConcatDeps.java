/*
 * Holds the dependency record as a Properties table and moves it to and from disk. Each key is a
 * page file's URI, and its value is the space-separated URIs of the sources that page uses. The
 * reserved key lastRun stores the enabled flag given to the last save. addDepends fills the table,
 * save writes it with lastRun, load reads it back, and getDeps turns it into a map of Files.
 */
package com.evbevex.fisheye.anttasks.concat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public class ConcatDeps {
    private final Properties props;

    public ConcatDeps() {
        props = new Properties();
    }

    public void load(File file) throws IOException {
        // A missing file leaves the table as it is, which getDeps then reads as no dependencies.
        if (!file.exists()) return;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    public void save(File file, boolean enabled) throws IOException {
        props.setProperty("lastRun", String.valueOf(enabled));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            props.store(out, "dependencies");
        } finally {
            out.close();
        }
    }

    public boolean getLastRun() {
        return Boolean.valueOf(props.getProperty("lastRun"));
    }

    public void addDepends(File dest, File baseSrcDir, List<String> srcFiles) {
        // File.toURI percent-encodes spaces, so the space used as a separator in the value never
        // appears inside a URI.
        String key = dest.toURI().toASCIIString();
        String list = props.getProperty(key);
        String sep = "";
        // Sources are appended to any list already stored for this page; e.g. stored "file:/a.js"
        // plus srcFile b.js under /s gives "file:/a.js file:/s/b.js".
        if (list == null) {
            list = "";
        } else {
            sep = " ";
        }
        for (String srcFile : srcFiles) {
            File f = new File(baseSrcDir, srcFile);
            list += sep + f.toURI().toASCIIString();
            sep = " ";
        }
        props.setProperty(key, list);
    }

    public Map<File, List<File>> getDeps() {
        Map<File, List<File>> result = new HashMap<File, List<File>>();
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String key = (String) names.nextElement();
            if (key.equals("") || key.equals("lastRun")) continue;
            String[] list = props.getProperty(key).split(" ");
            File dest = toFile(key);
            List<File> files = new ArrayList<File>();
            for (String file : list) {
                // An empty stored list splits into one empty token, skipped here so the page maps
                // to an empty list.
                if (file.equals("")) continue;
                files.add(toFile(file));
            }
            result.put(dest, files);
        }

        return result;
    }

    private static File toFile(String key) {
        try {
            return new File(new URI(key));
        } catch (Exception e) {
            throw new BuildException("wasn't a proper uri '" + key + "'", e);
        }
    }
}
