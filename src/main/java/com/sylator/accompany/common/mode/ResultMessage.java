package com.sylator.accompany.common.mode;

/**
 * Envelope {"s": status, "m": message, "d": data} of service.example; callers parse "d" themselves.
 */
public class ResultMessage {
    private int s;
    private String m;

    public int getS() {
        return s;
    }

    public String getM() {
        return m;
    }
}
