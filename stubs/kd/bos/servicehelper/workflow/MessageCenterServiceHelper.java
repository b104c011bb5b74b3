package kd.bos.servicehelper.workflow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.LoggerFactory;

import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * Stand-in for the host platform's message center: a plain stand-in that delivers nothing. It
 * keeps and logs what is sent.
 */
public class MessageCenterServiceHelper {

    private static final List<MessageInfo> SENT = new CopyOnWriteArrayList<>();

    public static void sendMessage(MessageInfo message) {
        SENT.add(message);
        LoggerFactory.getLogger(MessageCenterServiceHelper.class)
                .info("message to users {}: {} - {}", message.getUserIds(), message.getTitle(), message.getContent());
    }

    /**
     * The host's side: what has been sent so far.
     */
    public static List<MessageInfo> getSentMessages() {
        return SENT;
    }
}
