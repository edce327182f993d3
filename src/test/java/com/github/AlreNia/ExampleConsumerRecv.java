package com.github.AlreNia;

import java.util.Properties;

/**
 * <p>
 * Example: prints each message received.
 *
 * @summary
 *      <p>
 *          args: server port topic clientid
 *
 */
public class ExampleConsumerRecv {
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        properties.put("server", args[0]);
        properties.put("port", args[1]);
        properties.put("topic", args[2]);
        properties.put("clientid", args[3]);
        //Recv Str
        RocksmqConsumer consumer = new RocksmqConsumer(properties);
        while (true) {
            System.out.println(consumer.recvString());
        }
    }

}
