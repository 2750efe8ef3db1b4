/* libffmpeg stand-in: empty; MonitorView only loads it. */
