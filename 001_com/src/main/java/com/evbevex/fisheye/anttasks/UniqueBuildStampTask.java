package com.evbevex.fisheye.anttasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Reads a stamp from a file on the file-system, creating the file with a new stamp
 * if it does not exist, and sets the stamp as a property on the project.
 */
public class UniqueBuildStampTask extends Task {

    private File file;
    private String name;


    public void setFile(File file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void execute() throws BuildException {
        try {
            String stamp = getStamp();
            getProject().setProperty(name, stamp);
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    private String getStamp() throws IOException {
        if (file.exists()) { // read file contents
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line = in.readLine();
                return line == null ? null : line.trim();
            } finally {
                in.close();
            }
        } else {
            String stamp = generateStamp();
            file.getParentFile().mkdirs();
            FileWriter out = new FileWriter(file);
            try {
                out.write(stamp);
            } finally {
                out.close();
            }

            log("Created stamp: " + stamp);
            return stamp;
        }
    }

    private static String generateStamp() {
        long i = System.currentTimeMillis() / 1000L;
        return Long.toString(i, Character.MAX_RADIX).toLowerCase();
    }

}
