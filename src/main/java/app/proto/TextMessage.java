package app.proto;

import c.g.h.b0;
import c.g.h.l_2;
import c.g.h.n;

import java.io.IOException;

public final class TextMessage extends c.g.h.n<TextMessage, TextMessage.TextMessageBuilder> implements TextMessageOrBuilder {
  public String text_ = "";

  @Override
  public int a() {
    // d caches the serialized size. -1 means it is not yet computed, so the size is worked out
    // only once.
    int size = d;
    if (size != -1) {
      return size;
    }
    size = 0;
    // An empty text_ is neither counted nor written, so a default message serializes to 0 bytes.
    if (!text_.isEmpty()) {
      size += c.g.h.j_2.b(1, text_);
    }
    d = size;
    return size;
  }

  @Override
  public void a(c.g.h.j_2 output) throws IOException {
    if (!text_.isEmpty()) {
      output.a(1, text_);
    }
  }

  public static final class TextMessageBuilder extends
      c.g.h.n.b_2<
        TextMessage, TextMessageBuilder> implements
        TextMessageOrBuilder {
    private TextMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  public final Object a(
      n.j_2 preMethodToInvoke,
      Object arg0, Object arg1) {
    switch (preMethodToInvoke) {
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_MUTABLE_INSTANCE: {
        return new TextMessage();
      }
      case NEW_BUILDER: {
        return new TextMessageBuilder();
      }
      case VISIT: {
        n.k_2 visitor = (n.k_2) arg0;
        TextMessage other = (TextMessage) arg1;
        text_ = visitor.a(
            !text_.isEmpty(), text_,
            !other.text_.isEmpty(), other.text_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        c.g.h.i_2 input = (c.g.h.i_2) arg0;
        l_2 extensionRegistry = (l_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.m();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
              case 10: {
                String s = input.l();

                text_ = s;
                break;
              }
              default:
                // A false return from input.e(tag) ends the loop; otherwise reading goes on.
                if (!input.e(tag)) {
                  done = true;
                }
                break;
            }
          }catch (c.g.h.s e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new c.g.h.s(e.getMessage()));
          } finally {
          }
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so other threads see the instance fully
        // built.
        if (PARSER == null) {    synchronized (TextMessage.class) {
            if (PARSER == null) {
              PARSER = new n.c_2<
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
    DEFAULT_INSTANCE.i();
  }

  public static volatile b0<TextMessage> PARSER;
}
