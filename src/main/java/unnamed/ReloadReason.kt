package unnamed

/** Why the running tunnel is asked to take a new configuration; label goes to the tunnel log. */
enum class ReloadReason(val label: String) {
    SAVED_CONFIGURATION("saved configuration"),
    LOCATION_SWITCH("location switch"),
    SETTINGS_CHANGE("settings change"),
    SUBSCRIPTION_REFRESH("subscription refresh"),
    ROLLBACK("rollback"),
}

typealias ConfigSource = ReloadReason
