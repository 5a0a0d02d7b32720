package com.torvatec.craftleague;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: records what the Unity stand-in prints (one "UnitySendMessage OBJECT METHOD JSON" line a call)
 * while still passing it to standard output.
 */
public class UnityMessages {
    private static final String PREFIX = "UnitySendMessage UnityGameObject4Platform OnMessageFromPlatform2Unity ";
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    /**
     * Captured at construction and put back by close, so instances must be closed in reverse order
     * of creation.
     */
    private final PrintStream original = System.out;

    public UnityMessages() {
        // Autoflush is on, so each line reaches the original stream as it is printed.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                // Locked because callbacks can print from other threads while json() copies the
                // buffer.
                synchronized (recorded) {
                    recorded.write(b);
                }
                original.write(b);
            }
        }, true));
    }

    /** The JSON of every callback sent to Unity so far, in order. */
    public List<String> json() {
        List<String> list = new ArrayList<>();
        String text;
        synchronized (recorded) {
            text = recorded.toString();
        }
        // Lines without the prefix, such as log output, are dropped.
        for (String line : text.split("\n")) {
            if (line.startsWith(PREFIX)) {
                list.add(line.substring(PREFIX.length()));
            }
        }
        return list;
    }

    /** The iMsgId of every callback sent to Unity so far, in order. */
    public List<Integer> ids() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String json : json()) {
            // Throws if a recorded line is not JSON or has no iMsgId.
            ids.add(new org.json.JSONObject(json).getInt("iMsgId"));
        }
        return ids;
    }

    public void close() {
        System.setOut(original);
    }
}
