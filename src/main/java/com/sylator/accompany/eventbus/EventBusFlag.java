package com.sylator.accompany.eventbus;

/**
 * Event posted on EventBus: a message name and optional content.
 */
public class EventBusFlag {
    private String message;
    private Object content;

    public EventBusFlag(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void addContent(Object content) {
        this.content = content;
    }

    /**
     * true: no poster names a receiver, so every event is for every subscriber.
     */
    public boolean isReallyEventFor(Object obj) {
        return true;
    }
}
