package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares nothing beyond what it inherits from MessageLiteOrBuilder.
 */
public interface SecondaryMessageOrBuilder extends
    MessageLiteOrBuilder {

}
