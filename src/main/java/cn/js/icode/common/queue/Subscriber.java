/*
 * Base for message consumers: each instance is bound to one topic and takes an id from
 * CommonMPI.generateSequenceId() when created, and subclasses decide in consume whether each
 * message's JSON was handled.
 */
package cn.js.icode.common.queue;

import cn.js.icode.common.CommonMPI;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息订阅者
 */
public abstract class Subscriber {
	private final String topic;
	private final long id = CommonMPI.generateSequenceId();

	public Subscriber(String topic) {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}

	public long getId() {
		return id;
	}

	/**
	 * 消费消息
	 * @param json 消息的 JSON
	 * @return 是否消费成功
	 */
	public abstract boolean consume(JSONObject json);
}
