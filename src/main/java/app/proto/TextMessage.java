package app.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextMessage extends GeneratedMessageLite<TextMessage, TextMessage.TextMessageBuilder> implements TextMessageOrBuilder {
  public String text_ = "";
  private int memoizedSize = -1;

  @Override
  public int getSerializedSize() {
    // memoizedSize caches the size. -1 means it is not yet computed, so the size is worked out
    // only once.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // An empty text_ is neither counted nor written, so a default message serializes to 0 bytes.
    if (!text_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(1, text_);
    }
    memoizedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if (!text_.isEmpty()) {
      output.writeString(1, text_);
    }
  }

  public static final class TextMessageBuilder extends
      GeneratedMessageLite.Builder<
        TextMessage, TextMessageBuilder> implements
        TextMessageOrBuilder {
    private TextMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      case NEW_MUTABLE_INSTANCE: {
        return new TextMessage();
      }
      case NEW_BUILDER: {
        return new TextMessageBuilder();
      }
      case BUILD_MESSAGE_INFO: {
        // One proto3 string field, number 1 (tag 10), read as UTF-8 into text_.
        Object[] objects = new Object[] {"text_"};
        String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so other threads see the instance fully
        // built.
        if (PARSER == null) {    synchronized (TextMessage.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<
                  TextMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }
public static final TextMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new TextMessage();
    registerDefaultInstance(TextMessage.class, DEFAULT_INSTANCE);
  }

  public static volatile Parser<TextMessage> PARSER;
}
