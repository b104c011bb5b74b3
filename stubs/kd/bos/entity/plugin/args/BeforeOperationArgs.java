package kd.bos.entity.plugin.args;

/**
 * Stand-in for the host platform: the event before the operation's transaction, which may cancel
 * it.
 */
public class BeforeOperationArgs {

    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
