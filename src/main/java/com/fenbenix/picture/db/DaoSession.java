package com.fenbenix.picture.db;

import com.fenbenix.picture.bean.PayInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session per database; it owns the PayInfoDao and its identity scope, so entities loaded
 * through it are cached per key.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig payInfoDaoConfig;

    private final PayInfoDao payInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays separate from other sessions
        // built from the same map.
        payInfoDaoConfig = daoConfigMap.get(PayInfoDao.class).clone();
        payInfoDaoConfig.initIdentityScope(type);

        payInfoDao = new PayInfoDao(payInfoDaoConfig, this);

        registerDao(PayInfo.class, payInfoDao);
    }

    /**
     * Empties the identity scope, so later loads read fresh rows instead of cached entity objects.
     */
    public void clear() {
        payInfoDaoConfig.clearIdentityScope();
    }

    public PayInfoDao getPayInfoDao() {
        return payInfoDao;
    }

}
