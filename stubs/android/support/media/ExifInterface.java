// Stand-in for the support library's exifinterface (com.android.support:exifinterface, served only outside Maven
// Central), which Picasso 2.71828 reads a file's orientation with: the members Picasso calls, over AndroidX's
// ExifInterface, as Jetifier maps it on a device build.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final androidx.exifinterface.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
