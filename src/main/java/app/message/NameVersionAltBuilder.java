package app.message;

import com.google.protobuf.l0_2;
import com.google.protobuf.n0_2;

/**
 * Builder that starts from a message's default instance.
 */
public final class NameVersionAltBuilder
    extends l0_2 {
  public NameVersionAltBuilder(n0_2 defaultInstance) {
    super(defaultInstance);
  }
}
