/*
 * Static helpers that run insert, delete, update and query calls on the PAY_INFO table through the
 * session stored by MyApplication, so each one needs the application's onCreate to have run first.
 */
package com.fenbenix.picture.bean;

import com.fenbenix.picture.base.MyApplication;
import com.fenbenix.picture.db.PayInfoDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PayDao {
    /**
     * 往PayInfo表中插入或替换一条数据
     *
     * @param payInfo
     */
    public static void insertFile(PayInfo payInfo) {
        // Rows are keyed by id: a non-null id that already exists overwrites that row, and a null
        // id adds a new row.
        MyApplication.getDaoInstant().getPayInfoDao().insertOrReplace(payInfo);
    }

    /**
     * 删除一个PayInfo数据
     *
     * @param payInfo
     */
    public static void deleteFile(PayInfo payInfo) {
        MyApplication.getDaoInstant().getPayInfoDao().delete(payInfo);
    }

    /**
     * 更新
     *
     * @param payInfo
     */
    public static void updateFile(PayInfo payInfo) {
        MyApplication.getDaoInstant().getPayInfoDao().update(payInfo);
    }

    /**
     * 查询所有
     */
    public static List<PayInfo> queryAll() {
        List<PayInfo> payInfoList = MyApplication.getDaoInstant().getPayInfoDao().loadAll();
        return payInfoList;
    }

    //根据orderId 查询订单信息
    public static PayInfo queryOne(String orderId) {
        // unique() yields null when no row matches and throws when several do; ORDER_ID carries no
        // unique constraint in the table.
        PayInfo payInfoList = MyApplication.getDaoInstant().getPayInfoDao()
                .queryBuilder()
                .where(PayInfoDao.Properties.OrderId.eq(orderId)).unique();
        return payInfoList;
    }

    /**
     * 删除表
     */
    public static void deleteAll1() {
        MyApplication.getDaoInstant().getPayInfoDao().deleteAll();
    }


    /**
     * Counts the rows whose _id equals the given value and reports whether at least one exists.
     */
    public static boolean isContain(String id) {
        QueryBuilder<PayInfo> builder = MyApplication.getDaoInstant().getPayInfoDao().queryBuilder();
        builder.where(PayInfoDao.Properties.Id.eq(id));
        long count = builder.buildCount().count();
        //这里其实会有一个同步的问题，不同线程更改数据表这里就会有误差
        if (builder.buildCount().count() > 0) {
            return true;
        }
        return false;
    }
}
