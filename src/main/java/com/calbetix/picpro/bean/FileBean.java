/*
 * greenDAO entity that records, for one result picture path, whether its use has been paid for;
 * NewPDialog creates and updates these rows through FileDao.
 */
package com.calbetix.picpro.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity (table FILE_BEAN, FileBeanDao): a result picture's path and whether its use
 * was paid for.
 */
@Entity
public class FileBean {
    /**
     * A null id lets greenDAO assign the next row id on insert, as NewPDialog does with new
     * FileBean(null, ...).
     */
    @Id(autoincrement = true)
    private Long id;
    private String path;
    private boolean isPay;

    public FileBean(Long id, String path, boolean isPay) {
        this.id = id;
        this.path = path;
        this.isPay = isPay;
    }

    public FileBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getIsPay() {
        return this.isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }
}
