/*
 * Numeric channel IDs; MessageMaster passes 1 for the googlePlay flavor channel, else 0.
 */
package com.torvatec.craftleague.base;

public class ChannelMessage {
    public static final int CHANNEL_GOOGLEPLAY = 1;
}
