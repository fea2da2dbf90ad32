/*
 * Sends one message; the implementations shown return false rather than throwing when sending
 * fails.
 */
package cn.js.icode.common.queue;

/**
 * 消息发布者
 */
public interface Publisher {
	public boolean send(Message<?> message);
}
