package unnamed;

/**
 * Adds no members to Interaction.
 */
public interface ComponentMarker extends androidx.compose.foundation.interaction.Interaction {
}
