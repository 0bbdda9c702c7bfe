package com.priratec.mimsconsult.home.item;

import com.priratec.mimsconsult.home.MiddlewareType;

/**
 * Pairs a name with a MiddlewareType. There are no setters, so both keep their constructed values.
 */
public class ChannelEntry extends BaseModel {
    private String name;
    private MiddlewareType channel;

    public ChannelEntry(String name, MiddlewareType channel) {
        this.name = name;
        this.channel = channel;
    }

    public final String getName() {
        return this.name;
    }

    public final MiddlewareType getChannel() {
        return this.channel;
    }
}
