/*
 * Answers registration, heartbeat and send requests on three loopback ports from one polling loop,
 * run in its own thread by start() and ended by stop(). Registrations are keyed by topic and
 * client id and dropped after 15 seconds without a heartbeat. Each payload whose length frame
 * matches its size is published once per registered client of its topic, under the topic joined
 * with that client id.
 */
package stubs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

/**
 * <p>
 * Stand-in for the Rocksmq server, which can't be had here: written from what RocksmqProducer,
 * RocksmqConsumer and RocksmqExpire send and read, for the tests and the example, on 127.0.0.1 only.
 *
 * @summary
 *      <p>
 *          args: [registration port (18999)] [send port (+1)] [publish port (+2)]
 *
 */
public class RocksmqServerStub implements Runnable {

    private final int _regport;
    private final int _sendport;
    private final int _pubport;
    private volatile boolean _running = true;
    private Thread _thread;

    // (topic, clientid) -> time of the last registration or heartbeat
    private final Map<List<String>, Long> _registrations = new HashMap<>();

    public RocksmqServerStub(int regport, int sendport, int pubport) {
        _regport = regport;
        _sendport = sendport;
        _pubport = pubport;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18999;
        int sendport = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        int pubport = args.length > 2 ? Integer.parseInt(args[2]) : port + 2;
        System.out.println("stand-in on 127.0.0.1:" + port + "," + sendport + "," + pubport);
        new RocksmqServerStub(port, sendport, pubport).run();
    }

    public void start() {
        _thread = new Thread(this);
        _thread.start();
    }

    public void stop() throws InterruptedException {
        _running = false;
        _thread.join();
    }

    @Override
    public void run() {
        try (ZContext context = new ZContext()) {
            ZMQ.Socket reg = context.createSocket(SocketType.REP);
            reg.bind("tcp://127.0.0.1:" + _regport);
            ZMQ.Socket send = context.createSocket(SocketType.REP);
            send.bind("tcp://127.0.0.1:" + _sendport);
            ZMQ.Socket pub = context.createSocket(SocketType.PUB);
            pub.bind("tcp://127.0.0.1:" + _pubport);
            ZMQ.Poller poller = context.createPoller(2);
            poller.register(reg, ZMQ.Poller.POLLIN);
            poller.register(send, ZMQ.Poller.POLLIN);

            while (_running) {
                poller.poll(100);
                long now = System.currentTimeMillis();
                // A registration with no heartbeat for 15 seconds is dropped.
                _registrations.values().removeIf(time -> now - time > 15000);
                if (poller.pollin(0)) {
                    ZMsg request = ZMsg.recvMsg(reg);
                    String command = request.popString();
                    // clientid, then topic (or label): the key is (topic, clientid)
                    List<String> key = List.of(request.peekLast().getString(ZMQ.CHARSET), request.popString());
                    if (":serverport".equals(command)) {
                        reg.sendMore(":serverport");
                        reg.send(_sendport + "");
                    } else if (":regtopic".equals(command)) {
                        reg.sendMore(_registrations.put(key, now) == null ? ":subtopic_accessing" : ":subtopic_exsit");
                        reg.send(_pubport + "");
                    } else if (":expire".equals(command) && _registrations.containsKey(key)) {
                        _registrations.put(key, now);
                        reg.send(":ok");
                    } else {
                        reg.send(":resub");
                    }
                }
                if (poller.pollin(1)) {
                    // :producersend, topic, length, payload
                    ZMsg request = ZMsg.recvMsg(send);
                    request.pop();
                    String topic = request.popString();
                    // The length frame must give the payload's size in bytes.
                    boolean sized = Integer.parseInt(request.popString()) == request.getLast().size();
                    byte[] payload = request.getLast().getData();
                    for (List<String> key : _registrations.keySet()) {
                        if (sized && key.get(0).equals(topic)) {
                            pub.sendMore(topic + key.get(1));
                            pub.send(payload, 0);
                        }
                    }
                    send.send(sized ? ":reply" : ":err");
                }
            }
        }
    }
}
