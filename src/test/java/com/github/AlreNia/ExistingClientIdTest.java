/*
 * Checks that a consumer whose clientid is already registered on its topic still gets messages: a
 * raw REQ socket registers "t0" on "test" first, the consumer then registers the same pair, and a
 * message sent after that must reach recvString.
 */
package com.github.AlreNia;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class ExistingClientIdTest {

    @Test(timeout = 10000)
    public void consumerWithHeldClientIdStillSubscribes() throws Exception {
        Properties properties = StandIn.start("t0");
        // Registers "t0" on "test" first, as a consumer that was stopped and started again.
        try (ZContext context = new ZContext()) {
            ZMQ.Socket reqsocket = context.createSocket(SocketType.REQ);
            reqsocket.connect("tcp://127.0.0.1:" + StandIn.ports[0]);
            reqsocket.sendMore(":regtopic");
            reqsocket.sendMore("t0");
            reqsocket.send("test");
            assertEquals(":subtopic_accessing", reqsocket.recvStr());
        }
        RocksmqConsumer consumer = new RocksmqConsumer(properties);
        RocksmqProducer producer = new RocksmqProducer(properties);
        Thread.sleep(500);
        producer.send("again");
        assertEquals("again", consumer.recvString());
    }
}
