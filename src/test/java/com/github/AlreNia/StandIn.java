package com.github.AlreNia;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import stubs.RocksmqServerStub;

/**
 * <p>
 * Starts the stand-in server in-process on free loopback ports, topic "test".
 *
 */
class StandIn {

    static final int[] ports = new int[3];
    static RocksmqServerStub server;

    static Properties start(String clientid) throws Exception {
        ServerSocket[] sockets = new ServerSocket[ports.length];
        for (int i = 0; i < ports.length; i++) {
            sockets[i] = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            ports[i] = sockets[i].getLocalPort();
        }
        for (ServerSocket socket : sockets) {
            socket.close();
        }
        restart();
        Properties properties = new Properties();
        properties.put("server", "127.0.0.1");
        properties.put("port", ports[0] + "");
        properties.put("topic", "test");
        properties.put("clientid", clientid);
        return properties;
    }

    // Starts the stand-in again on the same ports, with no registrations.
    static void restart() {
        server = new RocksmqServerStub(ports[0], ports[1], ports[2]);
        server.start();
    }
}
