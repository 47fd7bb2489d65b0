package unnamed;

public final class UnhandledErrorHandler extends ScopedJob {
    /**
     * Always false, so this job never handles an exception itself.
     */
    @Override
    public final boolean handlesException(Throwable th) {
        return false;
    }

    public UnhandledErrorHandler(ResumeHandle resumeHandle, ExecutionContext executionContext) {
        super(resumeHandle, executionContext);
    }
}
