package IxveZo;

/**
 * The bean that owns an entity core (the core keeps it as its container).
 */
interface QbContainer {
}
