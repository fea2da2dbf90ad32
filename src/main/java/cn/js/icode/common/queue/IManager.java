/*
 * Contract for a message-queue backend: create publishers, and add and remove subscribers.
 */
package cn.js.icode.common.queue;

public interface IManager {
	public Publisher createPublisher(String topic);
	public boolean subscribe(Subscriber subscriber);
	public boolean remove(Subscriber subscriber);
}
