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
        config.setMaxIdle(20);
        config.setMinIdle(5);
        config.setTimeBetweenEvictionRunsMillis(60000L);
        objectPool = new GenericObjectPool<Connection>(factory, config);
    }

    public Channel getChannel() {
        if (objectPool == null) {
            return null;
        }

        try {
            Connection conn = objectPool.borrowObject();
            Channel ch = conn.createChannel();
            objectPool.returnObject(conn);
            return ch;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
