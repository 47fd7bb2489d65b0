package unnamed

/** Why a routing-rule edit was refused. */
enum class RoutingRuleError { GROUP_NOT_FOUND, GROUP_NAME_TAKEN, INVALID_GROUP_NAME }

/** A refused routing-rule edit; the message is the error's name. */
class RoutingRuleException(message: String) : Exception(message) {
    @JvmField
    var error: RoutingRuleError? = null
}

/** A rule set the config uses is not in the cache; code is the rule set's URL. */
class MissingRuleSetException(val code: String) : Exception("Rule set not downloaded: $code")

/** The app-level form of MissingRuleSetException, keeping its code. */
class MissingRuleSetError(val code: String) : Exception("Rule set not downloaded: $code")

/** The server offers no outbound the engine config can use. */
class UnsupportedProtocolException(message: String) : Exception(message)

/** The tunnel config could not be built. */
object ConfigBuildException : Exception("The tunnel configuration could not be built.") {
    private fun readResolve(): Any = ConfigBuildException
}

/** The selected server is unknown or cannot be used. */
object UnsupportedServerException : Exception("The selected server is not supported.") {
    private fun readResolve(): Any = UnsupportedServerException
}

/** The running tunnel refused a new configuration, so the change was not applied. */
class ReloadFailedException : Exception("The running tunnel did not accept the new configuration.")

/** More rules than the engine config takes (routing_supports_up_to_entries). */
class TooManyRulesException(@JvmField val limit: Int) : ServiceError("Routing supports up to $limit entries.")

/** More engine rules after merging than the config takes (routing_supports_up_to_rule_groups). */
class TooManyGroupsException(@JvmField val limit: Int) : ServiceError("Routing supports up to $limit rule groups.")

/** Rocket configuration text with no rule, group or FINAL line that could be read. */
class RocketConfigParseException : Exception("The rocket configuration could not be read.")
