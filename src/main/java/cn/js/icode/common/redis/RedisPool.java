/*
 * Holds one Jedis connection pool, created at class load only when RedisUtil.HAS_REDIS is set.
 * Otherwise getJedis returns null. Pool size, host, port, password and database come from redis.*
 * properties, with fallback values passed to parseInt.
 */
package cn.js.icode.common.redis;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.utility.LogicUtility;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public final class RedisPool {
    private static JedisPool pool = null;

    static {
        if (RedisUtil.HAS_REDIS) {
            configure();
        }
    }

    /**
     * 获取连接池, 从连接池中取出一个可用的链接资源
     */
    public static Jedis getJedis() {
        // The caller owns the returned Jedis and must close it to give it back to the pool. When
        // maxTotal connections are out, getResource waits up to maxWaitMillis.
        return pool != null ? pool.getResource() : null;
    }

    /**
     * 配置连接池
     */
    private static void configure() {
        // Guards against building a second pool if configure runs again.
        if (pool != null) {
            return;
        }
        JedisPoolConfig config = new JedisPoolConfig();

        // 设置参数
        int maxTotal = LogicUtility.parseInt(Config.getProperty("redis.maxTotal"), 100);
        config.setMaxTotal(maxTotal);

        int maxIdle = LogicUtility.parseInt(Config.getProperty("redis.maxIdle"), 5);
        config.setMaxIdle(maxIdle);

        config.setMaxWaitMillis(100000);
        // Each connection is tested before it is handed out, so broken connections are not
        // returned to callers.
        config.setTestOnBorrow(true);

        String host = Config.getProperty("redis.host");
        int port = LogicUtility.parseInt(Config.getProperty("redis.port"), 6379);
        String password = Config.getProperty("redis.password");
        int database = LogicUtility.parseInt(Config.getProperty("redis.database"), 0);
        // 2000 is the connection and socket timeout in milliseconds.
        pool = new JedisPool(config, host, port, 2000, password, database);
    }

}
