package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * TextMessage and its builder both implement this to share read access.
 */
public interface TextMessageOrBuilder extends
    MessageLiteOrBuilder {
}
