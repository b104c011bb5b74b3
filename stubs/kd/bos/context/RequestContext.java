package kd.bos.context;

/**
 * Stand-in for the host platform: the context of the request being served, here one for the
 * whole run. The host sets the current user when a request comes in.
 */
public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
