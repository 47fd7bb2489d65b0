/*
 * Runs one navigation step on a Navigator when invoked, chosen by kind. Kinds 0, 12, 14, 15, 17
 * and 19 hand a short key (home, locations or support) to SharedHelpers.sendPayloadTo. Kinds 3 to
 * 10 and 20 to 22 call Navigator.navigateTo with a settings or locations path. Every branch
 * returns Unit.
 */
package unnamed;



import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * kind selects the action, and most kinds open a fixed route. Some kinds repeat: 12 and 15, and
 * 14, 17 and 19 each behave alike. Kinds 1, 2, 11, 13, 16 and 18 read members of other classes
 * R8 merged in (a toggle, a route list, a store link) that no built class has; they wait in
 * NavigateActionRest.java.
 */
public final class NavigateAction implements Function0<Unit> {
    public final byte kind;
    /**
     * Read once per invoke and passed unchanged to whichever call the kind selects.
     */
    public Navigator navigator;

    public NavigateAction(byte b) {
        this.kind = b;
    }

    @Override
    public final Unit invoke() {
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        Navigator navigator = this.navigator;
        // A kind with no case of its own, for example 23, falls to default and sends "home"
        // exactly as kind 0 does.
        switch (b) {
            case 0:
                // Keys sent this way go through the SharedHelpers singleton, while path routes go
                // through the static Navigator.navigateTo, so the two groups of kinds reach the
                // navigator differently.
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "home");
                return unit;
            case 3:
                Navigator.navigateTo(navigator, "settings/ad-blocking");
                return unit;
            case 4:
                Navigator.navigateTo(navigator, "settings/apps");
                return unit;
            case 5:
                Navigator.navigateTo(navigator, "settings/logs");
                return unit;
            case 6:
                Navigator.navigateTo(navigator, "settings/subscription-logs");
                return unit;
            case 7:
                Navigator.navigateTo(navigator, "settings/about");
                return unit;
            case 8:
                Navigator.navigateTo(navigator, "settings/account");
                return unit;
            case 9:
                Navigator.navigateTo(navigator, "settings/network");
                return unit;
            case 10:
                Navigator.navigateTo(navigator, "settings/routing");
                return unit;
            case 12:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "locations");
                return unit;
            case 14:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "support");
                return unit;
            case 15:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "locations");
                return unit;
            case 17:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "support");
                return unit;
            case 19:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "support");
                return unit;
            case 20:
                Navigator.navigateTo(navigator, "locations/groups");
                return unit;
            case 21:
                Navigator.navigateTo(navigator, "settings/routing/rules");
                return unit;
            case 22:
                Navigator.navigateTo(navigator, "settings/scan");
                return unit;
            default:
                SharedHelpers.INSTANCE.sendPayloadTo(navigator, "home");
                return unit;
        }
    }
}
