package com.calnevan.calculatorpro.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * The file browser's current directory and the directories it came through, starting at
 * /sdcard. Each move returns the new directory's entry names, folders first, then sorted by the
 * sort type: 1 by name, 2 by size, 3 by extension; 0 leaves the file system's order.
 */
public class FileManager {

    static final String ROOT = "/sdcard";

    private final Stack<String> mPathStack = new Stack<String>();
    private boolean mShowHiddenFiles = false;
    private int mSortType = 0;

    public FileManager() {
        // The stack is never empty, so getCurrentDir can always peek.
        mPathStack.push(ROOT);
    }

    public String getCurrentDir() {
        return mPathStack.peek();
    }

    public void setShowHiddenFiles(boolean choice) {
        mShowHiddenFiles = choice;
    }

    public void setSortType(int type) {
        mSortType = type;
    }

    /**
     * Enters the named folder of the current directory, or the given path when isFullPath.
     */
    public ArrayList<String> getNextDir(String path, boolean isFullPath) {
        String dir = isFullPath ? path : new File(getCurrentDir(), path).getPath();
        // Re-entering the current directory adds no step, so going back does not stop on it twice.
        if (!dir.equals(getCurrentDir())) {
            mPathStack.push(dir);
        }
        return listCurrentDir();
    }

    /**
     * Returns to the directory it came from; with none, goes up to the parent.
     */
    public ArrayList<String> getPreviousDir() {
        // With only one directory left, it is replaced by its parent; at "/" the parent is null
        // and nothing changes.
        if (mPathStack.size() > 1) {
            mPathStack.pop();
        } else if (new File(getCurrentDir()).getParent() != null) {
            mPathStack.push(new File(mPathStack.pop()).getParent());
        }
        return listCurrentDir();
    }

    private ArrayList<String> listCurrentDir() {
        final File dir = new File(getCurrentDir());
        ArrayList<String> names = new ArrayList<String>();
        String[] list = dir.list();
        // list() returns null when the directory cannot be read, which gives an empty listing.
        if (list != null) {
            for (String name : list) {
                if (mShowHiddenFiles || !name.startsWith(".")) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                File fa = new File(dir, a), fb = new File(dir, b);
                if (fa.isDirectory() != fb.isDirectory()) {
                    return fa.isDirectory() ? -1 : 1;
                }
                switch (mSortType) {
                    case 1:
                        return a.compareToIgnoreCase(b);
                    case 2:
                        return Long.compare(fa.length(), fb.length());
                    case 3:
                        return extension(a).compareToIgnoreCase(extension(b));
                    default:
                        // Collections.sort is stable, so returning 0 keeps list() order inside the
                        // folder and file groups.
                        return 0;
                }
            }
        });
        return names;
    }

    private static String extension(String name) {
        // A name without a dot yields the whole name; "a.tar.gz" gives "gz".
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
