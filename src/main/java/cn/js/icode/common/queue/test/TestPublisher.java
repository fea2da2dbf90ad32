/*
 * Manual check for publishing: builds a queue proxy, gets a publisher for member_register and
 * sends one string message with its sender, type and data set.
 */
package cn.js.icode.common.queue.test;

import cn.js.icode.common.queue.Message;
import cn.js.icode.common.queue.Publisher;
import cn.js.icode.common.queue.QueueProxy;

/**
 * 消息发布测试
 */
public class TestPublisher {
    public static void main(String[] args) {
        QueueProxy proxy = new QueueProxy();
        Publisher p = proxy.createPublisher("member_register");
        Message<String> msg = new Message<>();
        msg.setSender("书店静默注册");
        msg.setType("注册");
        msg.setData("爱唱歌的小狐狸");
        p.send(msg);
    }
}
