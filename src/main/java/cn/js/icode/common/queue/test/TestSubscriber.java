/*
 * Manual check for subscribing: registers an anonymous Subscriber for member_register with the
 * proxy and logs every received JSON message at debug level.
 */
package cn.js.icode.common.queue.test;

import cn.js.icode.common.data.StatusCode;
import cn.js.icode.common.log.Logger;
import cn.js.icode.common.queue.QueueProxy;
import cn.js.icode.common.queue.Subscriber;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息订阅测试
 */
public class TestSubscriber {
    private static Logger logger = Logger.getInstance(TestSubscriber.class);

    public static void main(String[] args) {
        QueueProxy proxy = new QueueProxy();
        Subscriber subscriber = new Subscriber("member_register") {
            @Override
            public boolean consume(JSONObject json) {
                try {
                    logger.log(StatusCode.LOG_DEBUG, "Subscriber received: " + json);
                } catch (Exception ex) {
                    // Both paths return true. If logging fails, the exception message is put into
                    // the received JSON, which is then logged at error level.
                    json.put("ERROR_MESSAGE", ex.getMessage());
                    logger.log(StatusCode.LOG_ERROR, json);
                    return true;
                }
                return true;
            }
        };
        proxy.subscribe(subscriber);
    }
}
