package app.message;

import com.google.protobuf.l0_2;
import com.google.protobuf.n0_2;

/**
 * Builder for {@link NameVersion}.
 */
public final class NameVersionBuilder
    extends l0_2 {
  // Construct using NameVersion.newBuilder()
  public NameVersionBuilder(n0_2 defaultInstance) {
    super(defaultInstance);
  }
}
