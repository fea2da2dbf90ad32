package cn.js.icode.common.queue;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * A Kafka broker on 127.0.0.1:9092 (spring.kafka.bootstrap-servers), for the tests and for trying
 * TestSubscriber and TestPublisher with spring.mq=kafka.
 */
public class KafkaBroker {
	private static EmbeddedKafkaBroker broker = null;

	public static synchronized void start() {
		if (broker == null) {
			// One broker with one partition, member_register pre-created and fixed on port 9092;
			// it starts only once, because a second broker would clash on that port.
			broker = new EmbeddedKafkaBroker(1, false, 1, "member_register").kafkaPorts(9092);
			broker.afterPropertiesSet();
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("Kafka broker on " + broker.getBrokersAsString());
	}
}
