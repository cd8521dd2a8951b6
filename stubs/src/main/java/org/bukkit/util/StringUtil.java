// Stand-in for the Bukkit API (stubs/): tab-completion helpers.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to collection each of originals that starts with token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String s : originals)
            if (s.regionMatches(true, 0, token, 0, token.length()))
                collection.add(s);
        return collection;
    }
}
