/*
 * Base holder for a work id, its WorkSpec and a set of tags, all fixed at construction.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

public abstract class WorkRequestSpec {
    public final UUID workId;
    public final WorkSpec state;
    public final Set tags;

    public WorkRequestSpec(UUID workId, WorkSpec state, Set tags) {
        this.workId = workId;
        this.state = state;
        this.tags = tags;
    }
}
