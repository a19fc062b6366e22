package com.calbetix.picpro.bean;

import com.fenbenix.picture.base.MyApplication;
import com.fenbenix.picture.db.FileBeanDao;

/**
 * FILE_BEAN access through the one greenDAO session, like PayDao.
 */
public class FileDao {

    /**
     * 插入或替换一条数据
     */
    public static void insertFile(FileBean fileBean) {
        // A null id adds a row; an existing id replaces that row.
        MyApplication.getDaoInstant().getFileBeanDao().insertOrReplace(fileBean);
    }

    /**
     * 更新
     */
    public static void updateFile(FileBean fileBean) {
        // Matches by id, so the bean must come from a query or an earlier insert.
        MyApplication.getDaoInstant().getFileBeanDao().update(fileBean);
    }

    //根据路径查询
    public static FileBean queryOne(String path) {
        // Several rows for one path would make unique() throw; limit(1) takes the first.
        return MyApplication.getDaoInstant().getFileBeanDao()
                .queryBuilder()
                .where(FileBeanDao.Properties.Path.eq(path))
                .limit(1)
                .unique();
    }
}
