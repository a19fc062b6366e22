/*
 * Holds one process-wide list of FileInfo; setData swaps the reference, and getData returns that
 * same list, which is null until it is first set.
 */
package com.fenbenix.picture.bean;

import java.util.ArrayList;

public class DataPicCheckHolder {
    private ArrayList<FileInfo> data;

    public ArrayList<FileInfo> getData() {
        return data;
    }
    public void setData(ArrayList<FileInfo> data) {
        this.data = data;
    }

    private static final DataPicCheckHolder holder = new DataPicCheckHolder();

    public static DataPicCheckHolder getInstance() {
        return holder;
    }

}
