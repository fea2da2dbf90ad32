/*
 * Static helpers for Redis sets: each call borrows a Jedis connection from RedisPool, runs one set
 * command and returns the connection through try-with-resources. HAS_REDIS is fixed once, at class
 * load, from the redis.host setting.
 */
package cn.js.icode.common.redis;

import cn.js.icode.common.config.Config;

import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 * Redis 操作工具类
 */
public final class RedisUtil {
    /**
     * 是否配置了 Redis
     */
    public static final boolean HAS_REDIS = hasRedis();

    private RedisUtil() {
    }

    private static boolean hasRedis() {
        String host = Config.getProperty("redis.host");
        // A null, empty or whitespace-only host counts as not configured.
        return host != null && host.trim().length() > 0;
    }

    public static void addIntoSet(String key, String value) {
        try (Jedis jedis = RedisPool.getJedis()) {
            jedis.sadd(key, value);
        }
    }

    public static void removeFromSet(String key, String value) {
        try (Jedis jedis = RedisPool.getJedis()) {
            jedis.srem(key, value);
        }
    }

    public static Set<String> getSet(String key) {
        try (Jedis jedis = RedisPool.getJedis()) {
            return jedis.smembers(key);
        }
    }
}
