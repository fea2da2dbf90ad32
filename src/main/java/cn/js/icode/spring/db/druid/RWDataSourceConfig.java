/*
 * Builds the application's DataSource as a router over a write pool and a read pool. The druid
 * settings make the write pool and the key settings make the read pool. When key is absent, the
 * write pool serves reads as well. On each connection request the router asks
 * DbContextHolder.isReadOnly for a Boolean and uses it to look up the pool.
 */
package cn.js.icode.spring.db.druid;

import cn.js.icode.spring.db.DbContextHolder;

import com.alibaba.druid.pool.DruidDataSource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 读写分离的数据源: druid 为写库, key 为读库(未配置时由写库读)
 */
@Configuration
public class RWDataSourceConfig {

    @Bean
    public DataSource dataSource(IRWDBEnvProperties properties) {
        DruidDataSource write = createPool(properties.getDruid());
        // With no key settings, read and write are the same object; close() relies on that
        // identity so it does not close one pool twice.
        DruidDataSource read = properties.getKey() == null ? write : createPool(properties.getKey());

        Map<Object, Object> pools = new HashMap<Object, Object>();
        pools.put(Boolean.FALSE, write);
        pools.put(Boolean.TRUE, read);

        AbstractRoutingDataSource routing = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                return DbContextHolder.isReadOnly();
            }

            /** 上下文关闭时关闭连接池 */
            public void close() {
                write.close();
                if (read != write) {
                    read.close();
                }
            }
        };
        routing.setTargetDataSources(pools);
        // Any lookup key with no entry in the map, including a flag that was never set, falls back
        // to the write pool.
        routing.setDefaultTargetDataSource(write);
        // Spring calls afterPropertiesSet on the returned bean, which resolves the target map, so
        // the targets must be set before the bean is returned.
        return routing;
    }

    private static DruidDataSource createPool(DruidProperties p) {
        DruidDataSource ds = new DruidDataSource();
        ds.setUrl(p.getUrl());
        ds.setUsername(p.getUsername());
        ds.setPassword(p.getPassword());
        ds.setDriverClassName(p.getDriverClassName());
        return ds;
    }
}
