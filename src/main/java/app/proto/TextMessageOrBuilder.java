package app.proto;

import c.g.h.z;

/**
 * TextMessage and its builder both implement this to share read access.
 */
public interface TextMessageOrBuilder extends
    z {
}
