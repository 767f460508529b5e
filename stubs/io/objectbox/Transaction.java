// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox;

/** One write of a box; the stand-in's boxes write under the store's lock, so this only names the store. */
public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
