// Stand-in for the ImagePicker library's ImageItem: a picked picture's path and file name.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
}
