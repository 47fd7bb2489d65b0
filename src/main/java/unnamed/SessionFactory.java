/*
 * Declares ways to obtain a ContextProvider: from the current session, by key, by index, by tag
 * map or by destination collection, plus close and a keyed fetch. The one member with a body,
 * createDefault, routes through createWithScope with SessionScopes.DEFAULT_OPTIONS.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public interface SessionFactory {

    ContextProvider getSession();

    ContextProvider connectWith(SessionKey key, Map headers);

    ContextProvider reconnect();

    ContextProvider connectAt(int index);

    ContextProvider createWithType(Map tag, ConfigType destinations, SessionScope options);

    /** Shorthand for {@link #createWithScope} with the default scope. */
    static ContextProvider createDefault(SessionFactory factory, Map tag) {
        ConfigType destination = ConfigType.SESSION_CONFIG;
        SessionScope scope = SessionScopes.DEFAULT_OPTIONS;
        return factory.createWithScope(tag, scope);
    }

    ContextProvider createWithScope(Map tag, SessionScope options);

    ContextProvider connect(LinkedHashSet destinations, boolean options);

    ContextProvider connectAll(List destinations);

    void close();

    Object fetch(en3 key);
}
