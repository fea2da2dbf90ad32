/*
 * Passes publishing and subscribing to a RabbitMQ or Kafka manager chosen from the spring.mq
 * setting, and keeps a set of subscriber ids per topic so counts can be read statically. The ids
 * live in a Redis set when RedisUtil.HAS_REDIS is true, otherwise in a process-wide map shared by
 * all instances.
 */
package cn.js.icode.common.queue;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.queue.kafka.KafkaManager;
import cn.js.icode.common.queue.rabbit.RabbitManager;
import cn.js.icode.common.redis.RedisUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 消息队列客户端 代理类 ,可以根据配置 适配 底层的 不同消息中间件
 */
public class QueueProxy {
	private static Map<String,Set<String>> subscribers = new HashMap<String,Set<String>>();
	private static final String KEY_PREFIX = "SUBSCRIBER_UNDER_TOPIC:";
	private IManager manager = null;
	/**
	 * A blank setting means rabbit; any value other than rabbit or kafka leaves manager null, so
	 * every method returns false or null.
	 */
	public QueueProxy() {
		//根据配置 锁定 底层消息队列中间件的实现管理器
		String mq = Config.getProperty("spring.mq");
		if(mq==null||mq.trim().length()==0) {
			mq = "rabbit";// rabbit or kafka
		}
		mq = mq.trim();
		if(mq.equalsIgnoreCase("rabbit")) {
			manager = new RabbitManager();
		}
		
		if(mq.equalsIgnoreCase("kafka")) {
			manager = new KafkaManager();
		}
	}
	
	public boolean subscribe(Subscriber subscriber) {
		if(manager ==null) {
			return false;
		}
		if(!manager.subscribe(subscriber)) {
			return false;
		}
		//订阅者记录少量的辅助信息
		String key = KEY_PREFIX+subscriber.getTopic();
		if(RedisUtil.HAS_REDIS) {
			RedisUtil.addIntoSet(key, String.valueOf(subscriber.getId()));
		} else {
			Set<String> s = subscribers.get(key);
			if(s==null||s.isEmpty()) {
				s = new HashSet<String>();
				subscribers.put(key, s);
			}
		    s.add(String.valueOf(subscriber.getId()));
		}
		return true;
	}
		
	public boolean remove(Subscriber subscriber) {
		if(manager ==null) {
			return false;
		}
		// The id leaves the registry even when the backend removal fails; the backend's result is
		// what is returned.
		boolean removed = manager.remove(subscriber);
		String key = KEY_PREFIX+subscriber.getTopic();
		if(RedisUtil.HAS_REDIS) {
			RedisUtil.removeFromSet(key, String.valueOf(subscriber.getId()));
		} else {
			Set<String> s = subscribers.get(key);
			if(s!=null&&!s.isEmpty()) {
				s.remove(String.valueOf(subscriber.getId()));
			}
		}
		return removed;
	}	
	
	public Publisher createPublisher(String topic) {
		if(manager ==null) {
			return null;
		}
		
		return manager.createPublisher(topic);
	}
	
	public static int getSubscriberCount(String topic) {
		String key = KEY_PREFIX+topic;
		if(RedisUtil.HAS_REDIS) {
			Set<String> s = RedisUtil.getSet(key);
			return s==null?0:s.size();
		} else {
			Set<String> s =  subscribers.get(key);
			return s==null?0:s.size();
		}
	}
}
