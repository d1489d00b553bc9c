package com.evvolin.livemidroll.evvolinPlayerManager;

/*
    EvvolinLoadListener Interface: It listens the loading of the config. if loaded, performs further operations
*/
public interface EvvolinLoadListener {

    /// Respective callback when the configuration data loaded & initialized...
    void onLoadFinished();

}
