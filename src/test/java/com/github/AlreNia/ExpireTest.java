package com.github.AlreNia;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class ExpireTest {

    @Test(timeout = 20000)
    public void heartbeatRegistersAgainAfterServerRestart() throws Exception {
        Properties properties = StandIn.start("t0");
        RocksmqConsumer consumer = new RocksmqConsumer(properties);
        RocksmqProducer producer = new RocksmqProducer(properties);
        // The server loses every registration while the consumer waits in recvString, whose
        // SUB socket only subscribes again on the new connection while it is in a call.
        new Thread(() -> {
            try {
                // Lets the first heartbeat be answered first.
                Thread.sleep(1000);
                StandIn.server.stop();
                StandIn.restart();
                // The next heartbeat, within 5 seconds, gets :resub and registers again.
                Thread.sleep(6000);
                producer.send("after");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
        assertEquals("after", consumer.recvString());
    }
}
