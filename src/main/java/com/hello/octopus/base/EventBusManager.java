package com.hello.octopus.base;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot EventBus): screens register for @Subscribe onEvent(...) and
 * adapters post wrapped beans (AddressWrap, GoodsOrderWrap).
 */
public class EventBusManager {

    private static EventBusManager instance;

    private final EventBus bus = EventBus.getDefault();

    private EventBusManager() {
    }

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
