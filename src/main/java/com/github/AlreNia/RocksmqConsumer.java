/*
 * Subscribes a client to a topic on a ZeroMQ broker and hands it received messages. The
 * constructor reads server, port, topic and clientid from Properties and registers over a REQ
 * socket with a three-frame ":regtopic" request. It then starts a RocksmqExpire heartbeat thread
 * and opens a SUB socket on the port named in the reply's second frame. recvByte and recvString
 * each read one topic frame and one payload frame from that SUB socket. All sockets and settings
 * are static, so every instance shares whatever the latest constructor set, and RockmqRegSub
 * reuses the registration socket.
 */
package com.github.AlreNia;

import java.util.Properties;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * <p>
 * subscribe class
 *
 * @summary
 *      <p>
 *          subscribe class
 *          
 *
 */

public class RocksmqConsumer {

    private Properties properties;
    private static ZMQ.Socket _reqsocket;
    private static ZContext _context;

    private static String _topic;
    private static String _port;
    private static String _server;
    private static String _subtopic;
    private static String _clientid;

    private static ZMQ.Socket _recvsocket;
    private static ZContext _recvcontext;
    
    //
    //--
    // Register topic auto 
    //--
    //

    static synchronized public void RockmqRegSub(String tid){
        // The method is static and synchronized so that callers on other threads, such as the
        // heartbeat thread, cannot interleave request frames on the shared REQ socket.
        _reqsocket.sendMore(":regtopic".getBytes(ZMQ.CHARSET));
        _reqsocket.sendMore(tid.getBytes(ZMQ.CHARSET));
        _reqsocket.send(_topic.getBytes(ZMQ.CHARSET),0);
        //recv reply
        String rep = _reqsocket.recvStr();
        // Here the second reply frame is only printed; in the constructor it carries the subscribe
        // port.
        String rep2 = _reqsocket.recvStr();

            // Any reply other than the four codes the constructor accepts ends the whole process.
            if (!":subtopic_accessing".equals(rep) && !":subtopic_exsit".equals(rep)
                    && !":subsingletopic_accessing".equals(rep) && !":subsingletopic_exsit".equals(rep)) {
                //topic err, exit.
                System.out.println(rep + "," + rep2);
                System.exit(0);
            }
    };

    //
    //--
    // constructor & initializer 
    //--
    //

    /**
     * <h2>Method</h2>Constructor
     */
    public RocksmqConsumer(){}

    public RocksmqConsumer(Properties config) {
        properties = config;
        //Get Properties
        _server = (String)properties.get("server");
        _port = (String)properties.get("port");
        _topic = (String)properties.get("topic");
        _clientid = (String)properties.get("clientid");
        if (_server.isEmpty() || _port.isEmpty() || _topic.isEmpty() || _clientid.isEmpty()){
            System.out.println("server:" + _server + "," + "port:" + _port + "," + "topic:" + _topic + "," +"clientid:"+_clientid);
            System.exit(0);
        };

        //register topic
        _context = new ZContext();
        _reqsocket = _context.createSocket(SocketType.REQ);
        _reqsocket.connect("tcp://" + _server + ":" + _port);
        _reqsocket.sendMore(":regtopic".getBytes(ZMQ.CHARSET));
        _reqsocket.sendMore(_clientid.getBytes(ZMQ.CHARSET));
        _reqsocket.send(_topic.getBytes(ZMQ.CHARSET),0);
        //recv reply
        String rep = _reqsocket.recvStr();
        String rep2 = _reqsocket.recvStr();

        // Single-topic and plain-topic replies both lead to the same subscription prefix, and any
        // other code prints both frames and ends the process.
        if (!":subsingletopic_accessing".equals(rep) && !":subsingletopic_exsit".equals(rep)) {
            if (!":subtopic_accessing".equals(rep) && !":subtopic_exsit".equals(rep)) {
                System.out.println(rep + "," + rep2);
                System.exit(0);
            }else{
                _subtopic = _topic + _clientid;
            }
        }else{
            // ZeroMQ subscriptions match by prefix, so topic "test" with clientid "t0" gives
            // "testt0", and only messages whose first frame begins with that arrive.
            _subtopic = _topic + _clientid;
        }

        //start expire thread            
        RocksmqExpire rocksmqExpire = new RocksmqExpire(_topic, _clientid, _server, _port);
        // The thread loops without end, sending an ":expire" heartbeat every five seconds on its
        // own REQ socket and calling RockmqRegSub when it gets ":err" or ":resub".
        Thread t0 = new Thread(rocksmqExpire);
		t0.start();

        //Register Topic Subscription
        _recvcontext = new ZContext();
        _recvsocket = _recvcontext.createSocket(SocketType.SUB);
        // rep2 is the port from the registration reply, not the configured registration port.
        _recvsocket.connect("tcp://" + _server + ":" + rep2);
        _recvsocket.subscribe(_subtopic.getBytes(ZMQ.CHARSET));
    }


    //API
    public byte[] recvByte(){
        byte[] returnData = new byte[0];
        //recv something
        String topic = _recvsocket.recvStr();
        // Each message is read as two frames, the topic and then the payload; a null topic frame
        // yields an empty array instead of the payload.
        byte[] text = _recvsocket.recv();

        if (topic != null) {
        returnData = text;
        }

        return returnData;

    }

    public String recvString(){
        String returnData = "";
        //recv something
        String topic = _recvsocket.recvStr();
        byte[] text = _recvsocket.recv();

        if (topic != null) {
            // The payload is decoded with ZMQ.CHARSET, the same charset used to encode outgoing
            // frames.
            returnData = new String(text, ZMQ.CHARSET);
        }

        return returnData;

    }

    
}
