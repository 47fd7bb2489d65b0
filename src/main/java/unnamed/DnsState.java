/*
 * A mutable holder for a requested and a resolved DNS value, with value-based equality: equals
 * compares both fields through SharedHelpers.safeEquals, and hashCode combines the same two
 * fields, treating a null field as 0.
 */
package unnamed;

public final class DnsState
{
    public ProxySource requestedDns;
    public ResolvedProxy resolvedDns;

    @Override
    public final boolean equals(
            final Object other)
    {
        if (this == other)
            return true;

        if (!(other instanceof DnsState))
            return false;

        final DnsState that = (DnsState) other;

        if (!SharedHelpers.INSTANCE.safeEquals(this.requestedDns, that.requestedDns))
            return false;

        if (!SharedHelpers.INSTANCE.safeEquals(this.resolvedDns, that.resolvedDns))
            return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        // This is the standard multiply-by-31 combination. With requestedDns hashing to 5 and
        // resolvedDns to 7, the result is 31*5+7 = 162.
        int result = requestedDns == null ? 0 : requestedDns.hashCode();
        result = 31 * result + (resolvedDns == null ? 0 : resolvedDns.hashCode());


        return result;
    }

    @Override
    public final String toString()
    {
        return "RocketConfigurationDNSState(" + "requestedDNS=" + requestedDns + ", " + "resolvedDNS=" + resolvedDns + ")";
    }

}
