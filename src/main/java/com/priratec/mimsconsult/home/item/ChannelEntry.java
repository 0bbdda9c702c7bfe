package com.priratec.mimsconsult.home.item;

import com.priratec.mimsconsult.home.ServerType;

/**
 * Pairs a name with a ServerType. There are no setters, so both keep their constructed values.
 */
public class ChannelEntry extends BaseModel {
    private String name;
    private ServerType channel;

    public ChannelEntry(String name, ServerType channel) {
        this.name = name;
        this.channel = channel;
    }

    public final String getName() {
        return this.name;
    }

    public final ServerType getChannel() {
        return this.channel;
    }
}
