package com.fendatro.plugin;

import com.fendatro.PluginFactory;
import com.fendatro.sdk.log.Log;

/**
 * The channel's pay adapter (com.fendatro.third.TPay) on a third-party channel build; a build
 * without one keeps paying through the SDK's own pay sheet.
 */
public class PayPlugin {

    private static PayPlugin instance;
    private Object payPlugin;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void init() {
        payPlugin = PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_PAY);
        Log.i("fendatro", "pay plugin : " + payPlugin);
    }
}
