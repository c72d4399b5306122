package IxveZo;

/**
 * A store of data for a StoreHolder; it adds nothing of its own.
 */
class DataStore {
}
