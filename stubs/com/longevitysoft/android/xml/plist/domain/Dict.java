// Replacement for the longevitysoft plist parser's Dict (not served by any registry), with the
// members the code calls; the XML parsing is handed to dd-plist.
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;

public class Dict {
    private final NSDictionary dict;

    private Dict(NSDictionary dict) {
        this.dict = dict;
    }

    /** Parses a plist whose root is a dict. */
    public static Dict parse(InputStream plist) throws Exception {
        return new Dict((NSDictionary) PropertyListParser.parse(plist));
    }

    /** The nested dict under key, or null. */
    public Object getConfigurationObject(String key) {
        NSObject o = dict.objectForKey(key);
        return o instanceof NSDictionary ? new Dict((NSDictionary) o) : null;
    }

    /** The value under key, or null. */
    public Value getConfiguration(String key) {
        NSObject o = dict.objectForKey(key);
        return o == null ? null : new Value(o.toJavaObject().toString());
    }

    public static class Value {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
