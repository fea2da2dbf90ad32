/*
 * Makes, checks and closes the RabbitMQ connections held by RabbitPool. All of them come from one
 * ConnectionFactory, set up once at class load from the spring.rabbitmq.uri property. A new pooled
 * object is a fresh connection, and destroying one closes it. Validation reports whether the
 * connection is still open. Activation and passivation do nothing, so a returned connection keeps
 * its open channels.
 */
package cn.js.icode.common.queue.rabbit.pool;

import cn.js.icode.common.config.Config;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public final class RabbitPoolFactory implements PooledObjectFactory<Connection> {
    private static ConnectionFactory factory = new ConnectionFactory();

    static {
        String uri = Config.getProperty("spring.rabbitmq.uri");
        try {
            // If the URI is rejected here, loading this class fails with the bad value in the
            // message. RabbitPool then cannot be built.
            factory.setUri(uri);
        } catch (Exception e) {
            throw new IllegalStateException("spring.rabbitmq.uri: " + uri, e);
        }
    }

    @Override
    public PooledObject<Connection> makeObject() throws IOException, TimeoutException {
        Connection conn = factory.newConnection();
        return new DefaultPooledObject<>(conn);
    }

    @Override
    public void destroyObject(PooledObject<Connection> pooledObject) {
        Connection conn = pooledObject.getObject();
        try {
            // A close failure is only printed, so the pool still drops the object.
            conn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean validateObject(PooledObject<Connection> pooledObject) {
        Connection conn = pooledObject.getObject();
        // A closed connection fails validation and is dropped by the pool. The result is also
        // printed to standard output.
        boolean bl = conn.isOpen();
        System.out.println(bl);
        return bl;
    }

    @Override
    public void activateObject(PooledObject<Connection> pooledObject) {
    }

    @Override
    public void passivateObject(PooledObject<Connection> pooledObject) throws Exception {
    }
}
