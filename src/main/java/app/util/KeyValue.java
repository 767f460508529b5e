/*
 * Mutable holder that pairs a string key with a string value, reachable through public fields or
 * accessors.
 */
package app.util;

public class KeyValue {
   public String key;
   public String value;

   public String getValue() {
      return this.value;
   }

   public String getKey() {
      return this.key;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public void setKey(String key) {
      this.key = key;
   }
}
