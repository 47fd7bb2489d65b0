package unnamed;

import java.util.Set;
import java.util.UUID;

/**
 * Fields keep the constructor arguments as passed, and the tags set is held by reference.
 */
public abstract class WorkRequestSpec {
    public final UUID workId;
    public final pb4 state;
    public final Set tags;

    public WorkRequestSpec(UUID workId, pb4 state, Set tags) {
        this.workId = workId;
        this.state = state;
        this.tags = tags;
    }
}
