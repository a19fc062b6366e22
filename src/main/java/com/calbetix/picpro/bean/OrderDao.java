package com.calbetix.picpro.bean;

import com.fenbenix.picture.base.MyApplication;

import java.util.List;

/**
 * Reads and writes repair orders in the ORDER_BEAN table of the app's one greenDAO session.
 */
public class OrderDao {
    /**
     * 插入或替换一条订单；id 为 null 时新增一行
     *
     * @param orderBean
     */
    public static void insertFile(OrderBean orderBean) {
        MyApplication.getDaoInstant().getOrderBeanDao().insertOrReplace(orderBean);
    }

    /**
     * 删除一条订单
     *
     * @param orderBean
     */
    public static void deleteFile(OrderBean orderBean) {
        // Deletes by id, so the bean must be a stored row.
        MyApplication.getDaoInstant().getOrderBeanDao().delete(orderBean);
    }

    /**
     * 查询所有
     */
    public static List<OrderBean> queryAll() {
        // Every stored order, or an empty list when there are none.
        return MyApplication.getDaoInstant().getOrderBeanDao().loadAll();
    }
}
