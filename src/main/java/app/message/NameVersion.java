/*
 * Defines a message with a string name (field 1) and an m2_2 version (field 2) on top of n0_2.
 * Static setters write the fields of a given instance directly. The method o answers
 * MethodToInvoke requests: new instances and builders, field info, the shared default instance and
 * a lazily created parser. One DEFAULT_INSTANCE is created at class initialization, handed to
 * n0_2.z, and used by newBuilder, the builder case and the parser.
 */
package app.message;

import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.m0_2;
import com.google.protobuf.m2_2;
import com.google.protobuf.n0_2;
import com.google.protobuf.v1_2;
import com.google.protobuf.z1_2;

/**
 * A message, which consists of a name and a version
 */
public final class NameVersion extends
    n0_2 {
  // Use NameVersion.newBuilder() to construct.
  public NameVersion() {
    // Starts as empty rather than null, so getName returns a non-null string before any set.
    name_ = "";
  }

  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  /**
   * Protobuf field {@code name}
   */
  public final String getName() {
    return name_;
  }
  public static void setName(NameVersion message, String value) {
    // Null is rejected here, which keeps name_ non-null.
    if (value == null) {
    throw new NullPointerException();
  }
  
    message.name_ = value;
  }

  public static final int VERSION_FIELD_NUMBER = 2;
  private m2_2 version_;
  /**
   * Protobuf field {@code version}
   */
  public final m2_2 getVersion() {
    // An unset field (null) yields m2_2.E() in its place.
    return version_ == null ? m2_2.E() : version_;
  }
  /**
   * Protobuf field {@code version}
   */
  public static void setVersion(NameVersion message, m2_2 value) {
  // Unlike setName, this accepts null, which leaves the field unset so that getVersion falls back
  // to m2_2.E().
  message.version_ = value;
  }

  public static NameVersionBuilder newBuilder() {
    // The cast throws ClassCastException unless n() on the default instance returns a
    // NameVersionBuilder.
    return (NameVersionBuilder) DEFAULT_INSTANCE.n();
  }

  @Override
  public final Object o(GeneratedMessageLite$MethodToInvoke method) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new NameVersion();
      }
      case NEW_BUILDER: {
        return new NameVersionBuilder(
            DEFAULT_INSTANCE);
      }
        // Get field information
      case BUILD_MESSAGE_INFO: {
          // Lists the private fields in field-number order, with name_ as 1 and version_ as 2.
          Object[] objects = new Object[] {
            "name_",
            "version_"
          };
          String info =
              "";
          return new z1_2(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Reads the volatile PARSER, locks only if it is unset, and re-checks under the lock, so
        // concurrent first calls create just one m0_2.
        v1_2 parser = PARSER;
        if (parser == null) {
          synchronized (app.message.NameVersion.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new m0_2(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Returns 1 every time without inspecting any field.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        // Nothing is stored, so this case has no effect.
        return null;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  private static final NameVersion DEFAULT_INSTANCE = new NameVersion();
  static {
    // Runs once, after DEFAULT_INSTANCE exists.
    n0_2.z(NameVersion.class, DEFAULT_INSTANCE);
  }
  public static NameVersion getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Stays null until the first GET_PARSER request.
   */
  private static volatile v1_2 PARSER;
}
