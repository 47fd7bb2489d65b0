/*
 * A cancellation exception that records the Job it relates to. equals, hashCode and toString each
 * substitute NonCancellable.INSTANCE for a null job, so a null job and NonCancellable are treated
 * as the same. Two instances are equal when their message, job and cause all match, and the hash
 * combines those same three parts in that order. Stack trace capture is replaced, so creating one
 * does not walk the stack.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonCancellable;
import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    public final transient Job job;

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            return true;
        }
        if (obj instanceof JobCancellationException) {
            JobCancellationException jobCancellationException = (JobCancellationException) obj;
            if (SharedHelpers.INSTANCE.safeEquals(jobCancellationException.getMessage(), getMessage())) {
                Object otherJob = jobCancellationException.job;
                if (otherJob == null) {
                    otherJob = NonCancellable.INSTANCE;
                }
                Object ownJob = this.job;
                if (ownJob == null) {
                    ownJob = NonCancellable.INSTANCE;
                }
                if (otherJob.equals(ownJob) && SharedHelpers.INSTANCE.safeEquals(jobCancellationException.getCause(), getCause())) {
                    result = true;
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Setting an empty trace and returning this replaces the normal capture, so getStackTrace
        // yields an empty array.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        // Needs a non-null message. With message hash m and a null cause, the result is (m*31 +
        // jobHash)*31 + 0.
        int hashCode = message.hashCode() * 31;
        Object obj = this.job;
        if (obj == null) {
            obj = NonCancellable.INSTANCE;
        }
        int hashCode2 = (obj.hashCode() + hashCode) * 31;
        Throwable cause = getCause();
        return hashCode2 + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("; job=");
        Object obj = this.job;
        if (obj == null) {
            obj = NonCancellable.INSTANCE;
        }
        sb.append(obj);
        return sb.toString();
    }

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        // initCause is called only for a non-null cause, and the cause stays unset otherwise.
        if (cause != null) {
            initCause(cause);
        }
    }
}
