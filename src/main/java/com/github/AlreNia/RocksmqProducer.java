/*
 * Publishes messages to one topic through the broker. The constructor reads server, port, topic
 * and clientid from Properties and exits if any is empty. It asks the registration port for a send
 * port with a ":serverport" request, then connects a second REQ socket to that port. Each send
 * call pushes one four-frame message on that socket and waits for a one-frame reply. The sockets
 * and settings are static, so a later constructor call replaces what every instance sends through.
 */
package com.github.AlreNia;

import java.util.Properties;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * <p>
 * send class
 *
 * @summary
 *      <p>
 *          send class
 *          
 *
 */

public class RocksmqProducer {

    private Properties properties;
    private static ZMQ.Socket _reqsocket;
    private static ZContext _context;

    private static String _topic;
    private static String _port;
    private static String _server;
    private static String _sendserver;
    private static String _clientid;

    private static ZMQ.Socket _sendsocket;
    private static ZContext _sendcontext;


    //
    //--
    // constructor & initializer 
    //--
    //

    /**
     * <h2>Method</h2>Constructor
     */
    public RocksmqProducer(Properties config) {
        properties = config;
        //Get Properties
        _server = (String) properties.get("server");
        _port = (String) properties.get("port");
        _topic = (String) properties.get("topic");
        _clientid = (String) properties.get("clientid");
        // Empty values print the settings and end the process with status 0 before any socket is
        // opened.
        if (_server.isEmpty() || _port.isEmpty() || _topic.isEmpty() || _clientid.isEmpty()) {
            System.out.println("server:" + _server + "," + "port:" + _port + "," + "topic:" + _topic + ","
                    + "clientid:" + _clientid);
            System.exit(0);
        }

        //Register Send
        _context = new ZContext();
        _reqsocket = _context.createSocket(SocketType.REQ);
        _reqsocket.connect("tcp://" + _server + ":" + _port);
        _reqsocket.sendMore(":serverport".getBytes(ZMQ.CHARSET));
        _reqsocket.sendMore(_clientid.getBytes(ZMQ.CHARSET));
        // The request frames are the command, the client id and a fixed client tag; the reply is a
        // status frame followed by the send port.
        _reqsocket.send("JAVA-PRJ".getBytes(ZMQ.CHARSET), 0);
        // recv reply
        String rep = _reqsocket.recvStr();
        String sendport = _reqsocket.recvStr();
        if (":serverport".equals(rep)) {
            _sendserver = "tcp://" + _server + ":" + sendport;
        } else {
            System.out.println(rep + "," + sendport);
            System.exit(0);
        }

        //Send Init
        _sendcontext = new ZContext();
        _sendsocket = _sendcontext.createSocket(SocketType.REQ);
        _sendsocket.connect(_sendserver);

    }

    //
    //--
    // API
    //--
    //

    /**
    *
    *
    [== Example ==]
    *

<code>

//Send Str
public class ExampleProducerSend {
 public static void main(String[] args) throws Exception {
    Properties properties = new Properties();
    properties.put("server","172.18.0.4");
    properties.put("port","18999");
    properties.put("topic","test");
    properties.put("clientid","t0");
    //Send Str
    new RocksmqProducer(properties).send("sendvalue"); 
  }
  
}

</code>
    *
    * @summary
    *      <p>
    */

    public void send(String data) {
        // Counts the bytes the payload is sent as: "sendvalue" gives "9".
        String len = data.getBytes(ZMQ.CHARSET).length+"";

        // The frames are the command, the topic, the payload length in decimal and then the
        // payload.
        _sendsocket.sendMore(":producersend".getBytes(ZMQ.CHARSET));
        _sendsocket.sendMore(_topic.getBytes(ZMQ.CHARSET));
        _sendsocket.sendMore(len.getBytes(ZMQ.CHARSET));
        _sendsocket.send(data.getBytes(ZMQ.CHARSET), 0);
        // recv reply
        String rep = _sendsocket.recvStr();

        // A REQ socket must read a reply before its next send, so the reply is always read; any
        // answer other than ":reply" is only printed, and the call returns normally.
        if (!rep.equals(":reply")) {
            System.out.println("Send Err,Please Check Rocksmq is Startting...");
        }

    }

    public void send(byte[] data) {
        // The length is the array size, so a 3-byte array sends "3", and the bytes are sent as
        // given.
        String len = data.length+"";

        _sendsocket.sendMore(":producersend".getBytes(ZMQ.CHARSET));
        _sendsocket.sendMore(_topic.getBytes(ZMQ.CHARSET));
        _sendsocket.sendMore(len.getBytes(ZMQ.CHARSET));
        _sendsocket.send(data, 0);
        // recv reply
        String rep = _sendsocket.recvStr();

        if (!rep.equals(":reply")) {
            System.out.println("Send Err,Please Check Rocksmq is Startting...");
        }

    }

    
    
}
