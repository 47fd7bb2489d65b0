/*
 * A target that pairs a balancer name with a subscription server. It has value equality on both
 * fields, and both must be non-null for hashCode and equals.
 */
package unnamed;

public final class TargetServer {

	public String balancer;

	public SubscriptionServer server;

	@Override
	public final String toString() {
		return "TargetServer(balancer=" + balancer + ", server=" + server + ")";
	}

	@Override
	public final int hashCode() {
		int result = balancer.hashCode();
		return 31 * result + server.hashCode();
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof TargetServer)) return false;
		TargetServer that = (TargetServer) other;
		return balancer.equals(that.balancer) && server.equals(that.server);
	}

}
