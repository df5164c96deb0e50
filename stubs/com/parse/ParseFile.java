// Stand-in for the Parse Android SDK (in-memory): ParseFile. Saving writes the bytes to a temporary file,
// whose file: URL getUrl() gives, so URL readers (Picasso...) load them back.
package com.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParseFile {
    private final String name;
    private final byte[] data;
    private String url;

    public ParseFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public synchronized String getUrl() {
        return url;
    }

    public byte[] getData() throws ParseException {
        return data;
    }

    public synchronized void save() throws ParseException {
        if (url != null) {
            return;
        }
        try {
            File file = File.createTempFile("parse-", "-" + name);
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            url = file.toURI().toString();
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    public void saveInBackground(SaveCallback callback) {
        Parse.inBackground(() -> {
            save();
            return null;
        }, (result, e) -> callback.done(e));
    }
}
