/*
 * Builds Ehcache caches from one manager that is created and initialised when the class loads;
 * each cache maps String keys to Object values.
 */
package cn.js.icode.common.data;

import java.time.Duration;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.config.CacheConfiguration;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ExpiryPolicyBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;

/**
 * @function 缓存操作类，不能实例化本类
 */
public class ICodeCache
{
	/**
	 * 缓存管理器
	 */
	private static CacheManager cacheManager = CacheManagerBuilder.newCacheManagerBuilder().build(true);

	/**
	 * @function 不能实例化本类
	 */
	private ICodeCache()
	{
	}

	/**
	 * @function 创建一个新的缓存实例
	 * @param cacheName 缓存名
	 * @param expireSeconds 失效时间(秒)
	 * @return Cache<String, Object> 缓存
	 */
	public static Cache<String, Object> createCache( String cacheName, int expireSeconds )
	{
		if (cacheManager == null)
			return null;

		// Each cache keeps at most 100 entries on the heap, and each entry expires expireSeconds
		// after it is written; Ehcache rejects a second cache under a name already in use.
		CacheConfiguration<String, Object> cc = CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class, Object.class, ResourcePoolsBuilder.heap(100L)).withExpiry(ExpiryPolicyBuilder.timeToLiveExpiration(Duration.ofSeconds(expireSeconds))).build();
		return cacheManager.createCache(cacheName, cc);
	}
}
