package app.proto;

import c.g.h.z;

/**
 * Declares nothing beyond what it inherits from z.
 */
public interface SecondaryMessageOrBuilder extends
    z {

}
