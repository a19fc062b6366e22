/*
 * Builds one greenDAO session over a database. Each entity's shared config is cloned and given its
 * own identity scope, then wrapped in a DAO and registered under its entity class so that generic
 * session calls reach the right DAO. clear empties all three caches.
 */
package com.fenbenix.picture.db;

import com.fenbenix.picture.bean.PayInfo;
import com.calbetix.picpro.bean.FileBean;
import com.calbetix.picpro.bean.OrderBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session per database; it owns the PayInfo, FileBean and OrderBean DAOs and their identity
 * scopes, so entities loaded through it are cached per key.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig payInfoDaoConfig;
    private final DaoConfig fileBeanDaoConfig;
    private final DaoConfig orderBeanDaoConfig;

    private final PayInfoDao payInfoDao;
    private final FileBeanDao fileBeanDao;
    private final OrderBeanDao orderBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's cache apart from the template config in the map, so two
        // sessions never share cached entities; a missing map entry would throw here.
        payInfoDaoConfig = daoConfigMap.get(PayInfoDao.class).clone();
        payInfoDaoConfig.initIdentityScope(type);

        fileBeanDaoConfig = daoConfigMap.get(FileBeanDao.class).clone();
        fileBeanDaoConfig.initIdentityScope(type);

        orderBeanDaoConfig = daoConfigMap.get(OrderBeanDao.class).clone();
        orderBeanDaoConfig.initIdentityScope(type);

        payInfoDao = new PayInfoDao(payInfoDaoConfig, this);
        fileBeanDao = new FileBeanDao(fileBeanDaoConfig, this);
        orderBeanDao = new OrderBeanDao(orderBeanDaoConfig, this);

        registerDao(PayInfo.class, payInfoDao);
        registerDao(FileBean.class, fileBeanDao);
        registerDao(OrderBean.class, orderBeanDao);
    }

    /**
     * Drops the cached entities so later loads read fresh rows, which matters after rows change
     * outside these DAOs, such as through raw SQL.
     */
    public void clear() {
        payInfoDaoConfig.clearIdentityScope();
        fileBeanDaoConfig.clearIdentityScope();
        orderBeanDaoConfig.clearIdentityScope();
    }

    public PayInfoDao getPayInfoDao() {
        return payInfoDao;
    }

    public FileBeanDao getFileBeanDao() {
        return fileBeanDao;
    }

    public OrderBeanDao getOrderBeanDao() {
        return orderBeanDao;
    }

}
