/*
 * Keeps one shared pool of RabbitMQ connections and hands out channels opened on them. The pool is
 * built once in the static initializer, with connections made by RabbitPoolFactory. getChannel
 * borrows a connection, opens a channel on it and gives the connection straight back, so many
 * channels can share one pooled connection.
 */
package cn.js.icode.common.queue.rabbit.pool;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * RabbitMQ连接池，从池中借出连接创建通道
 */
public class RabbitPool {
    private static GenericObjectPool<Connection> objectPool = null;

    static {
        RabbitPoolFactory factory = new RabbitPoolFactory();
        GenericObjectPoolConfig<Connection> config = new GenericObjectPoolConfig<>();
        config.setMaxTotal(50);
        // 连接上的通道仍在使用, 归还或空闲的连接不能被关闭
        config.setMaxIdle(50);
        config.setMinIdle(5);
        config.setTimeBetweenEvictionRunsMillis(60000L);
        // A negative idle time turns off eviction by idle age, so pooled connections are never
        // closed while channels opened on them may still be working.
        config.setMinEvictableIdleTimeMillis(-1L);
        objectPool = new GenericObjectPool<Connection>(factory, config);
    }

    public Channel getChannel() {
        if (objectPool == null) {
            return null;
        }

        Connection conn = null;
        try {
            // Blocks if all 50 connections are out. Any failure, in borrowing or in creating the
            // channel, is printed and the method returns null.
            conn = objectPool.borrowObject();
            return conn.createChannel();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is returned before the caller uses the channel. The channel stays
                // open on it, which is why pooled connections must not be closed.
                objectPool.returnObject(conn);
            }
        }
        return null;
    }
}
