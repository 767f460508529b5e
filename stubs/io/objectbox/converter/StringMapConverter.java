// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.converter;

import java.io.*;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stores a Map<String, String> as bytes: the entry count, then each key and value. */
public class StringMapConverter implements PropertyConverter<Map<String, String>, byte[]> {
    @Override
    public byte[] convertToDatabaseValue(Map<String, String> map) {
        if (map == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(map.size());
            for (Map.Entry<String, String> e : map.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue() == null ? "" : e.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<String, String> convertToEntityProperty(byte[] value) {
        if (value == null) return null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
            Map<String, String> map = new LinkedHashMap<>();
            for (int n = in.readInt(); n > 0; n--) map.put(in.readUTF(), in.readUTF());
            return map;
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a stored string map", e);
        }
    }
}
