package com.github.AlreNia;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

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

    @Test(timeout = 20000)
    public void heartbeatAcceptsSingleTopicReRegistration() throws Exception {
        // Plays the server's registration port itself, which answers with the single-topic codes.
        try (ZContext context = new ZContext()) {
            ZMQ.Socket reg = context.createSocket(SocketType.REP);
            Properties properties = new Properties();
            properties.put("server", "127.0.0.1");
            properties.put("port", reg.bindToRandomPort("tcp://127.0.0.1") + "");
            properties.put("topic", "test");
            properties.put("clientid", "t1");
            String pubport = context.createSocket(SocketType.PUB).bindToRandomPort("tcp://127.0.0.1") + "";
            new Thread(() -> new RocksmqConsumer(properties)).start();
            reg.setReceiveTimeOut(10000);
            // The next heartbeat only comes if the re-registration did not end the process.
            String[][] exchanges = {{":regtopic", ":subsingletopic_accessing"}, {":expire", ":resub"},
                    {":regtopic", ":subsingletopic_exsit"}, {":expire", ":ok"}};
            for (String[] exchange : exchanges) {
                assertEquals(exchange[0], reg.recvStr());
                while (reg.hasReceiveMore()) {
                    reg.recv();
                }
                if (exchange[0].equals(":regtopic")) {
                    reg.sendMore(exchange[1]);
                    reg.send(pubport);
                } else {
                    reg.send(exchange[1]);
                }
            }
        }
    }
}
