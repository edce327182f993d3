package com.github.AlreNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsumerTest {

    static RocksmqConsumer consumer;
    static RocksmqProducer producer;

    @BeforeClass
    public static void subscribe() throws Exception {
        Properties properties = StandIn.start("t0");
        consumer = new RocksmqConsumer(properties);
        producer = new RocksmqProducer(properties);
        // A PUB drops what it sends before the SUB has joined.
        Thread.sleep(500);
    }

    // Surefire runs this JVM with a default charset that is not UTF-8.
    @Test(timeout = 10000)
    public void sendStringReachesRecvStringInOrder() {
        producer.send("first");
        producer.send("h\u00e9llo");
        assertEquals("first", consumer.recvString());
        assertEquals("h\u00e9llo", consumer.recvString());
    }

    @Test(timeout = 10000)
    public void sendByteReachesRecvByte() {
        byte[] data = {0, -1, 7, 'a'};
        producer.send(data);
        assertArrayEquals(data, consumer.recvByte());
    }
}
