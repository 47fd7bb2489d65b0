package unnamed

/** TunnelController's name for the settings store (vpx_settings). */
typealias ControlPreferences = PreferencesStore
