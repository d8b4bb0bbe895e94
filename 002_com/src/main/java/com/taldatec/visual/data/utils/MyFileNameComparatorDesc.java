package com.taldatec.visual.data.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Reverse of MyFileNameComparator.
 */
public class MyFileNameComparatorDesc implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return MyFileNameComparator.compareNames(b.getName(), a.getName());
    }
}
