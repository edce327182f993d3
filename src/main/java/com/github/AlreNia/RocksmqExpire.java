package com.github.AlreNia;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * <p>
 * Expire Run for keeping alive
 *
 * @summary
 *      <p>
 *          Expire Run for keeping alive
 *          
 *
 */
class RocksmqExpire implements Runnable{
    /**
     * Per instance, so each consumer's thread heartbeats on its own REQ socket.
     */
    private String _topic;
    private String _tid;
    private String _server;
    private String _port;
    private ZMQ.Socket _reqsocket;
    private ZContext _context;

    public RocksmqExpire(String topic,String tid,String server,String port){
        _topic = topic;
        _tid = tid;
        _server = server;
        _port = port;
        _context = new ZContext();
        // Uses its own context and REQ socket, kept apart from the consumer's registration socket.
        _reqsocket = _context.createSocket(SocketType.REQ);
        _reqsocket.connect("tcp://" + _server + ":" + _port);
    };

    @Override
    public void run(){
        // Sends one heartbeat every five seconds forever; an interrupt is only printed and the
        // loop goes on.
        while(true){
        _reqsocket.sendMore(":expire".getBytes(ZMQ.CHARSET));
        _reqsocket.sendMore(_tid.getBytes(ZMQ.CHARSET));
        _reqsocket.send(_topic.getBytes(ZMQ.CHARSET),0);
        //recv reply
        String rep = _reqsocket.recvStr();
        
            if (!":ok".equals(rep)) {
                //subscrition expired
                if (":err".equals(rep) || ":resub".equals(rep)) {
                    //ReReg
                    RocksmqConsumer.RockmqRegSub(_tid);
                };
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }  
    }
}
