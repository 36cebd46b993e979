package com.sylator.accompany.eventbus;

/**
 * Event posted on EventBus: a message name, optional content, and an optional target receiver.
 */
public class EventBusFlag {
    private String message;
    private Object content;
    private Object target;

    public EventBusFlag(String message) {
        this.message = message;
    }

    public EventBusFlag(String message, Object target) {
        this.message = message;
        this.target = target;
    }

    public String getMessage() {
        return message;
    }

    public void addContent(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    /**
     * true when no target was given or the target is obj.
     */
    public boolean isReallyEventFor(Object obj) {
        return target == null || target == obj;
    }
}
