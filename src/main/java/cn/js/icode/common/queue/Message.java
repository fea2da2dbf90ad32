package cn.js.icode.common.queue;

/**
 * 消息, 以 JSON 格式传送
 * @param <T> 数据类型
 */
public class Message<T> {
	private String sender = null;//发送者
	private String type = null;//消息类型
	private T data = null;//消息数据

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
