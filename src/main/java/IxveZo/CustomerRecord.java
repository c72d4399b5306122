package IxveZo;

/**
 * CustomerQuery under the name the customer helper uses.
 */
class CustomerRecord extends CustomerQuery {
}
