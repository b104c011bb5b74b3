package kd.bos.workflow.engine.msg.info;

import java.util.List;

/**
 * Stand-in for the host platform: a message for the message center.
 */
public class MessageInfo {

    private String title;

    private String content;

    private List<Long> userIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
