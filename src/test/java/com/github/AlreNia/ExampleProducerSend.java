package com.github.AlreNia;

import java.util.Properties;

/**
 * <p>
 * Example: sends each message given after the settings.
 *
 * @summary
 *      <p>
 *          args: server port topic clientid message...
 *
 */
public class ExampleProducerSend {
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        properties.put("server", args[0]);
        properties.put("port", args[1]);
        properties.put("topic", args[2]);
        properties.put("clientid", args[3]);
        //Send Str
        RocksmqProducer producer = new RocksmqProducer(properties);
        for (int i = 4; i < args.length; i++) {
            producer.send(args[i]);
        }
    }

}
